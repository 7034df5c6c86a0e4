/*
 * Pairs a constraint type with an optional target name, which is null when the one-argument
 * constructor is used. It also sorts the type by axis.
 */
package calrotor.shared.ui.layout;

public class Constraint {

	private ConstraintType mConstraintType;
	private String mTargetName;

	public Constraint(ConstraintType constraintType) {
		mConstraintType = constraintType;
	}

	public Constraint(ConstraintType constraintType, String targetName) {
		mConstraintType = constraintType;
		mTargetName = targetName;
	}

	public ConstraintType getConstraintType() {
		return mConstraintType;
	}

	public String getTargetName() {
		return mTargetName;
	}

	/**
	 * Parent-alignment and centering types are neither horizontal nor vertical, so isSibling
	 * returns false for them.
	 */
	public boolean isHorizontal() {
		return mConstraintType == ConstraintType.LEFT_OF || mConstraintType == ConstraintType.RIGHT_OF || mConstraintType == ConstraintType.ALIGN_LEFT
				|| mConstraintType == ConstraintType.ALIGN_RIGHT;
	}

	public boolean isVertical() {
		return mConstraintType == ConstraintType.ABOVE || mConstraintType == ConstraintType.BELOW || mConstraintType == ConstraintType.ALIGN_TOP
				|| mConstraintType == ConstraintType.ALIGN_BOTTOM;
	}

	public boolean isSibling() {
		return isHorizontal() || isVertical();
	}

}
