/*
 * Produces candidate positions along scaled copies of a shape's outline, one ring after another,
 * each ring scaled so its width equals the current spacing and centred on the origin. Each call
 * steps a fixed fraction along the ring; after a full ring the spacing grows by half the initial
 * spacing and the step shrinks, keeping points about initialSpacing apart.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class PositionIterator {

	private double stepSize;
	private double currentDistance = 0;
	private int ringCount = 1;
	private final Rectangle2D shapeBounds;
	private final double aspectRatio;
	private double scale;
	private double spacing;
	private double initialSpacing;

	private double halfStep;

	private final LinearizedPathIterator iterator;
	private final Vector2d translation = new Vector2d();
	private Vector2d offset = new Vector2d();

	public PositionIterator(Shape shape) {
		iterator = new LinearizedPathIterator(shape);
		shapeBounds = shape.getBounds2D();
		aspectRatio = shapeBounds.getWidth() / shapeBounds.getHeight();

		resetIterator(1);
	}

	public void getNextPosition(Point2d res) {
		currentDistance += stepSize;
		if (currentDistance >= 1.0) {
			spacing += halfStep;
			ringCount++;
			currentDistance = 0;
			updateScaleAndTranslation();
			updateStepSize();
		}
		iterator.getPointOnPath(currentDistance, res);
		res.scale(scale);
		res.add(translation);
	}

	private void updateStepSize() {
		// Example: outline length 40, scale 0.5 and initial spacing 2 give a scaled outline of 20
		// and a step of 0.1, so ten positions per ring.
		stepSize = 1.0 / (iterator.getOutlineLength() * scale / initialSpacing);
	}

	public void resetIterator(double spacing) {
		halfStep = spacing / 2;
		this.spacing = spacing;
		currentDistance = 0;
		ringCount = 1;
		initialSpacing = spacing;
		updateScaleAndTranslation();
		updateStepSize();
	}

	private void updateScaleAndTranslation() {
		scale = spacing / shapeBounds.getWidth();
		translation.set(((-spacing) / 2) - shapeBounds.getX() * scale, -(spacing / aspectRatio) / 2
				- shapeBounds.getY() * scale);

	}

	public void doubleStepSize() {
		stepSize *= 2.0;
	}
}
