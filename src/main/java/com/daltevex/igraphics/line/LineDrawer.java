package com.daltevex.igraphics.line;

/**
 * Walks the pixels of a line from (x1,y1) to (x2,y2) and reports each to the visitor.
 */
public interface LineDrawer {

	void drawLine(int x1, int y1, int x2, int y2, int width, int height, LineVisitor visitor, boolean processFirst);

	interface LineVisitor {
		/**
		 * Gets the integer coordinates of each pixel the line visits.
		 */
		void process(int x, int y);
	}
}
