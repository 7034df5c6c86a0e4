/*
 * Describes a property through a reflected getter and setter, either of which may be null but not
 * both. The types and the declaring class are read from those methods once, in the constructor.
 * getValue and setValue invoke the methods on a given object and rewrap reflection failures as
 * ReflectorException.
 */
package calrotor.shared.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyInfo {

	private final String mPropertyName;
	private final Method mGetter;
	private final Method mSetter;
	private final Class<?> mGetterType;
	private final Class<?> mSetterType;
	
    private final Class<?> mDeclaringClass;
	
	public PropertyInfo(String propertyName, Method getter, Method setter)
	{
		mPropertyName = propertyName;
		mGetter = getter;
		mSetter = setter;
		
		if (mGetter != null)
			mGetterType = mGetter.getReturnType();
		else
			mGetterType = null;
		
		// The setter's type is its first parameter, so a non-null setter must declare one.
		if (mSetter != null)
			mSetterType = mSetter.getParameterTypes()[0];
		else
			mSetterType = null;
		
		// The getter's class wins when both methods exist; with neither, construction fails.
		if (mGetter != null)
			mDeclaringClass = mGetter.getDeclaringClass();
		else if (mSetter != null)
			mDeclaringClass = mSetter.getDeclaringClass();
		else
			throw new IllegalArgumentException("A property must at least have a getter or a setter: " + propertyName);
	}
	
	public String getPropertyName() {
		return mPropertyName;
	}
	
	public final Class<?> getGetterType() {
		// Without a getter the message reads the setter's class, and the constructor guarantees
		// that a setter exists in that case.
		if (mGetterType == null)
			throw new IllegalStateException("Getter does not exist for property " + mPropertyName + " on " + mSetter.getDeclaringClass());
		return mGetterType;
	}
	
	public final Method getGetter() {
		return mGetter;
	}
	
	public final Method getSetter() {
		return mSetter;
	}
	
	public Class<?> getSetterType() {
		if (mSetterType == null)
			throw new IllegalStateException("Setter does not exist for property " + mPropertyName + " on " + mDeclaringClass);
		return mSetterType;
	}

	public Object getValue(Object obj) throws ReflectorException {

		if (mGetter == null)
			throw new IllegalStateException("Getter does not exist for property " + mPropertyName + " on " + mDeclaringClass);
		try {
			return mGetter.invoke(obj);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new ReflectorException("Error while calling getter method: " + e.toString(), e);
		}
	}

	public void setValue(Object obj, Object value) throws ReflectorException {
		// A missing setter raises a checked ReflectorException here, while a missing getter in
		// getValue raises an unchecked IllegalStateException.
		if (mSetter == null)
			throw new ReflectorException("Setter does not exist for property " + mPropertyName + " on " + mDeclaringClass);
		try {
			mSetter.invoke(obj, value);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new ReflectorException("Error while calling setter method: " + e.toString(), e);
		}
	}
}
