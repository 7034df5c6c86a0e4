/*
 * A DynamicObject subtype that adds no members of its own.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.core.dynamic.DynamicObject;

public class UpdateObject extends DynamicObject {

}
