package com.daltevex.treemap.voronoi.smoothing;

/**
 * A unit step between pixel corners, in screen coordinates (y grows downwards).
 */
public enum Direction {
	/**
	 * Each constant is a quarter turn counterclockwise on screen from the one before.
	 */
	East(1, 0),
	North(0, -1),
	West(-1, 0),
	South(0, 1);

	/** The step in x. */
	public final int screenX;

	/** The step in y. */
	public final int screenY;

	Direction(int screenX, int screenY) {
		this.screenX = screenX;
		this.screenY = screenY;
	}
}
