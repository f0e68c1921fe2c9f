/*
 * Immutable pair of float x and y coordinates for a gesture point.
 */
package com.allenia.gesture;

public class GesturePoint {
	public final float x;
	public final float y;

	public GesturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
