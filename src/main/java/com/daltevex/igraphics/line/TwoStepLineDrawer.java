/*
 * Rasterizes the segment between two integer points by reporting its pixels to a LineVisitor,
 * advancing from both ends toward the middle so that one error-term test places four pixels. The
 * absolute deltas choose the major axis and the sign of d chooses the slope half, giving four
 * closely matching paths that differ in which coordinate takes the minor step. Pixels reach the
 * visitor in pairs from the two ends, not in order along the line, after the two endpoints
 * themselves.
 */
package com.daltevex.igraphics.line;

/**
 * Two-step line drawer that walks inward from both ends at once. Each loop iteration emits two
 * pixels per end, and leftover pixels are drawn after the loop. stepY and stepX are overwritten
 * with the step signs.
 */
public class TwoStepLineDrawer implements LineDrawer {

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int stepY,
			int stepX, LineVisitor visitor, boolean processFirst) {
		final int dy, dx;//dx >= 0, dy >= 0

		int dyNew = y2 - y1;
		if (dyNew < 0) {
			dyNew = -dyNew;
			stepY = -1;
		} else {
			stepY = 1;
		}
		int dxNew = x2 - x1;
		if (dxNew < 0) {
			dxNew = -dxNew;
			stepX = -1;
		} else {
			stepX = 1;
		}
		dy = dyNew;
		dx = dxNew;

		// Endpoints are reported up front, so every loop below starts one step inside each end.
		visitor.process(x1,y1);
		visitor.process(x2,y2);
		if (dx>dy) {// the x axis is the major axis
			// h counts loop passes, each covering four of the dx - 1 interior pixels, and
			// remainedSteps the 0 to 3 left over; for dx = 10, h = 2 and remainedSteps = 1, since
			// subtraction binds tighter than the shift and the mask.
			final int h = dx - 1 >> 2;
			final int remainedSteps = dx - 1 & 0x3;
			// d = 4dy - 2dx is the error change for a pair with one minor step, as each minor step
			// costs 2dx against the 4dy gained per pair.
			final int d = (dy << 2) - (dx << 1);
			if (d < 0) {//0 <= dy/dx < 1/2
				final int dy2 = dy<<1;
				final int dy2times2 = dy2 << 1;
				// Error starts at 4dy - dx: below zero the pair has no minor step, below dy2 the
				// minor step is on its second pixel, otherwise on its first. Tracing (0,0) to
				// (10,3), error 2 gives (1,0),(2,1) and mirrored (9,3),(8,2), then -6 gives
				// (3,1),(4,1),(7,2),(6,2), ending at 6.
				int error = dy2times2 - dx;
				// each iteration draws two pixels from each end of the line
				for (int i = 0; i<h ;i++) {
					// Each end moves once here and once inside the branch, so after a pass x1 and
					// x2 are the last pixels drawn.
					x1 += stepX;
					x2 -= stepX;
					if (error < 0) {
						visitor.process(x1,y1);
						x1 += stepX;
						visitor.process(x1,y1);
						// The far end replays the same moves mirrored.
						visitor.process(x2,y2);
						x2 -= stepX;
						visitor.process(x2,y2);
						error += dy2times2;
					} else if (error < dy2) {
						visitor.process(x1,y1);
						x1 += stepX;
						y1 += stepY;
						visitor.process(x1,y1);
						visitor.process(x2,y2);
						x2 -= stepX;
						y2 -= stepY;
						visitor.process(x2,y2);
						error += d;
					} else {
						y1 += stepY;
						visitor.process(x1,y1);
						x1 += stepX;
						visitor.process(x1,y1);
						y2 -= stepY;
						visitor.process(x2,y2);
						x2 -= stepX;
						visitor.process(x2,y2);
						error += d;
					}
				}
				// Leftovers are placed from the final error without moving x1 or x2, two
				// continuing from x1 and a third beside x2; in the trace error 6 is not below dy2,
				// so (5,2) completes 11 pixels, one per x.
				if (remainedSteps > 0) {
					if (error < 0) {
						visitor.process(x1 + stepX,y1);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1);
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2);
						}
					} else if (error < dy2) {
						visitor.process(x1 + stepX,y1);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + stepY);
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2);
						}
					} else {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + stepY);
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2 - stepY);
						}
					}
				}
			} else {//1/2 <= dy/dx < 1
				// Here dy2 = 2(dy - dx) is negative and error starts at 4dy - 3dx: positive means
				// two diagonal steps, below dy2 a flat step then a diagonal, otherwise a diagonal
				// then a flat one.
				final int dy2 = dy - dx << 1;
				final int dy2times2 = dy2 << 1;
				int error = dy2times2 + dx;
				for (int i = 0; i<h ;i++) {
					x1 += stepX;
					x2 -= stepX;
					if (error > 0) {
						y1 += stepY;							
						visitor.process(x1,y1);
						x1 += stepX;
						y1 += stepY;	
						visitor.process(x1,y1);
						y2 -= stepY;						
						visitor.process(x2,y2);
						x2 -= stepX;
						y2 -= stepY;	
						visitor.process(x2,y2);
						error += dy2times2 ;
					} else if (error < dy2) {
						visitor.process(x1,y1);
						x1 += stepX;
						y1 += stepY;
						visitor.process(x1,y1);
						visitor.process(x2,y2);
						x2 -= stepX;
						y2 -= stepY;
						visitor.process(x2,y2);
						error += d;
					} else {
						y1 += stepY;							
						visitor.process(x1,y1);
						x1 += stepX;
						visitor.process(x1,y1);
						y2 -= stepY;	
						visitor.process(x2,y2);
						x2 -= stepX;
						visitor.process(x2,y2);
						error += d;
					}
				}
				if (remainedSteps > 0) {
					if (error > 0) {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2 - stepY);
						}
					} else if (error < dy2) {
						visitor.process(x1 + stepX,y1);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + stepY);
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2);
						}
					} else {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + stepY);
						}
						if (remainedSteps > 2) {
							// This third leftover takes the minor step only when error is above
							// dy2.
							if (error > dy2) {
								visitor.process(x2 - stepX,y2 - stepY);
							} else {
								visitor.process(x2 - stepX,y2);
							}
						}
					}
				}
			} 
		} else if (dy > 0) {// the y axis is the major axis
			// The y-major path mirrors the x-major one with axes swapped; dy >= dx here, so dy > 0
			// excludes only a zero-length segment, which gets just the two endpoint calls.
			final int h = dy - 1 >> 2;
			final int remainedSteps = dy - 1& 0x3;
			final int d = (dx << 2) - (dy << 1);
			if (d < 0) {//0 <= dx/dy < 1/2
				final int dx2 = dx << 1;
				final int dx2times2 = dx2 << 1;
				int error = dx2times2 - dy;
				for (int i = 0; i<h ;i++) {
					y1 += stepY;
					y2 -= stepY;
					if (error < 0) {
						visitor.process(x1,y1);
						y1 += stepY;
						visitor.process(x1,y1);
						visitor.process(x2,y2);
						y2 -= stepY;
						visitor.process(x2,y2);
						error += dx2times2;
					} else if (error < dx2) {
						visitor.process(x1,y1);
						x1 += stepX;
						y1 += stepY;
						visitor.process(x1,y1);
						visitor.process(x2,y2);
						x2 -= stepX;
						y2 -= stepY;
						visitor.process(x2,y2);
						error += d;
					} else {
						x1 += stepX;	
						visitor.process(x1,y1);
						y1 += stepY;
						visitor.process(x1,y1);
						x2 -= stepX;		
						visitor.process(x2,y2);
						y2 -= stepY;	
						visitor.process(x2,y2);
						error += d;
					}
				}
				if (remainedSteps > 0) {
					if (error < 0) {						
						visitor.process(x1,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1,y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2,y2 - stepY);
						}
					} else if (error < dx2) {
						visitor.process(x1,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + stepX,y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2,y2 - stepY);
						}
					} else {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + stepX,y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2 - stepY);
						}
					}
				}
			} else {//1/2 <= dx/dy <= 1
				// dx2 = 2(dx - dy) is zero or negative and error starts at 4dx - 3dy; for dx = dy,
				// dx2 and dx2times2 are zero, so error stays at dx and every pair is two diagonal
				// steps.
				final int dx2 = dx - dy << 1;
				final int dx2times2 = dx2 << 1;
				int error = dx2times2 + dy;
				for (int i = 0; i<h ;i++) {
					y1 += stepY;
					y2 -= stepY;
					if (error > 0) {
						x1 += stepX;							
						visitor.process(x1,y1);
						y1 += stepY;	
						x1 += stepX;	
						visitor.process(x1,y1);
						x2 -= stepX;	
						visitor.process(x2,y2);
						y2 -= stepY;	
						x2 -= stepX;	
						visitor.process(x2,y2);
						error += dx2times2 ;
					} else if (error < dx2) {
						visitor.process(x1,y1);
						x1 += stepX;
						y1 += stepY;
						visitor.process(x1,y1);
						visitor.process(x2,y2);
						x2 -= stepX;
						y2 -= stepY;
						visitor.process(x2,y2);
						error += d;
					} else {
						x1 += stepX;							
						visitor.process(x1,y1);
						y1 += stepY;
						visitor.process(x1,y1);
						x2 -= stepX;	
						visitor.process(x2,y2);
						y2 -= stepY;	
						visitor.process(x2,y2);
						error += d;
					}
				}
				if (remainedSteps > 0) {
					if (error > 0) {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + (stepX << 1),y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2 - stepX,y2 - stepY);
						}
					} else if (error < dx2) {
						visitor.process(x1,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 + stepX,y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							visitor.process(x2, y2 - stepY);
						}
					} else {
						visitor.process(x1 + stepX,y1 + stepY);
						if (remainedSteps > 1) {
							visitor.process(x1 +  stepX, y1 + (stepY << 1));
						}
						if (remainedSteps > 2) {
							if (error > dx2) {
								visitor.process(x2 - stepX,y2 - stepY);
							} else {
								visitor.process(x2,y2 - stepY);
							}
						}
					}
				}
			} 
		}
	}

}
