package com.daltevex.igraphics.line;

/**
 * Bresenham line walk that reports each pixel to the visitor. The stepY and stepX arguments are
 * overwritten with the step signs, so the values passed in are ignored.
 */
public final class BresenhamLineDrawer implements LineDrawer {

	@Override
	public final void drawLine(int x1, int y1, int x2, int y2,
			int stepY, int stepX, LineVisitor visitor, boolean processFirst) {
		final int dy, dx;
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
		// The deltas are doubled so the error term can start at half a step without fractions.
		dy = dyNew << 1;//times 2
		dx = dxNew << 1;//times 2
		
		if (processFirst) {
			visitor.process(x1, y1);
		}
		// When dx equals dy the y branch runs and steps diagonally. A zero-length line draws only
		// the first point, and only if processFirst is set.
		if (dx > dy) {//the x axis is the major axis
			// The error starts at dy - dx/2. For example, from (0,0) to (4,1): dy=2, dx=8,
			// error=-2.
			int error = dy - (dx >> 1);
			while (x1 != x2) {
				if (error >= 0) {
						y1 += stepY;
						error -= dx;
				}
				x1 += stepX;
				error += dy;
				visitor.process(x1, y1);
			}
		} else {
			int error = dx - (dy >> 1);
			while (y1 != y2) {
				if (error >= 0) {
					x1 += stepX;
					error -= dy;
				}
				y1 += stepY;
				error += dx;
				visitor.process(x1, y1);
			}
		}
	}

}
