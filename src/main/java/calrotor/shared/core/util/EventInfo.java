/*
 * Describes an event by its name and the reflected add and remove listener methods, and calls
 * those methods on a target object. Access failures and exceptions thrown inside the called
 * methods are rewrapped as ReflectorException, with the original kept as cause.
 */
package calrotor.shared.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EventInfo {

	private String mEventName;
	private Method mAddMethod;
	private Method mRemoveMethod;

	public EventInfo(String eventName, Method addMethod, Method removeMethod) {
		mEventName = eventName;
		mAddMethod = addMethod;
		mRemoveMethod = removeMethod;
	}

	public String getEventName() {
		return mEventName;
	}

	/**
	 * Reads the add method's first parameter type, so the add method must declare at least one
	 * parameter.
	 */
	public Class<?> getListenerType() {
		return getAddMethod().getParameterTypes()[0];
	}

	public Method getAddMethod() {
		return mAddMethod;
	}

	public Method getRemoveMethod() {
		return mRemoveMethod;
	}
	
	public void addEventListener(Object obj, Object listener) throws ReflectorException {
		try {
			mAddMethod.invoke(obj, listener);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new ReflectorException("Error while calling add event method: " + e.toString(), e);
		}
	}
	
	public void removeEventListener(Object obj, Object listener) throws ReflectorException {
		try {
			mRemoveMethod.invoke(obj, listener);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new ReflectorException("Error while calling remove event method: " + e.toString(), e);
		}
	}
}
