/*
 * Animates the "transform" property of an element. It exposes translate, scale and rotation as
 * separate setters, each of which rebuilds the Transform held as the animated value.
 */
package calrotor.shared.command;

import calrotor.shared.ui.base.Transform;

public class TransformCommand extends AnimatePropertyCommand
{
    public TransformCommand() {
        // The start value has NaN in all five components. Each setter replaces it with a new
        // Transform built from the current one.
        setValue(new Transform(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN));
        setName("transform");
    }

    /**
     * The cast assumes the value is a Transform, so setting any other value type makes every
     * setter below throw ClassCastException.
     */
    protected Transform getTransform() {
        return (Transform) getValue();
    }

    public void setTranslateX(float translateX) {
        setValue(getTransform().builder().translateX(translateX).build());
    }

    public void setTranslateY(float translateY) {
        setValue(getTransform().builder().translateY(translateY).build());
    }

    public void setScaleX(float scaleX) {
        setValue(getTransform().builder().scaleX(scaleX).build());
    }

    public void setScaleY(float scaleY) {
        setValue(getTransform().builder().scaleY(scaleY).build());
    }

    /**
     * Sets scaleX and scaleY to the same number in a single rebuild; for example, 2 gives both
     * axes 2.
     */
    public void setScale(float scale) {
        setValue(getTransform().builder().scaleX(scale).scaleY(scale).build());
    }

    public void setRotation(float rotation) {
        setValue(getTransform().builder().rotation(rotation).build());
    }
}
