/*
 * Station row whose data is held entirely as dynamic properties; it adds no members.
 */
package org.dorrenex.qdbus.shared.model;

import calrotor.shared.core.dynamic.DynamicObject;

public class StationObject extends DynamicObject{
}
