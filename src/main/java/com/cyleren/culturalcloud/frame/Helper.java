/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.cyleren.culturalcloud.frame;

public interface Helper {

}
