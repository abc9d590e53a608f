/*
 * Checks two line drawers by collecting the pixels each one visits as "x,y" strings in visiting
 * order. The Bresenham drawer is checked against exact pixel lists, including whether the start is
 * reported and what a zero-length line gives. Both drawers also run through a sweep of lines, each
 * checked for pixel count, no repeats, both ends, and nearness to the ideal line.
 */
package com.daltevex.igraphics.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class LineDrawerTest {

	private static List<String> visit(LineDrawer drawer, int x1, int y1, int x2, int y2, boolean processFirst) {
		final List<String> pixels = new ArrayList<String>();
		drawer.drawLine(x1, y1, x2, y2, 100, 100, new LineDrawer.LineVisitor() {
			@Override
			public void process(int x, int y) {
				pixels.add(x + "," + y);
			}
		}, processFirst);
		return pixels;
	}

	/** Every line from (2,1) to a point around it: one pixel a step along the major axis, each within half a pixel of the line. */
	private static void checkLines(LineDrawer drawer) {
		// Targets in a square around (2,1) cover every direction and lengths of up to 11 steps.
		for (int x2 = -9; x2 <= 13; x2++) {
			for (int y2 = -10; y2 <= 12; y2++) {
				int dx = x2 - 2, dy = y2 - 1;
				if (dx == 0 && dy == 0) {
					continue;
				}
				List<String> pixels = visit(drawer, 2, 1, x2, y2, true);
				// One pixel for each step along the larger axis, plus the start.
				int steps = Math.max(Math.abs(dx), Math.abs(dy));
				String line = drawer.getClass().getSimpleName() + " to " + x2 + "," + y2 + ": " + pixels;
				assertEquals(line, steps + 1, pixels.size());
				// Equal sizes of list and set mean that no pixel is visited twice.
				assertEquals(line, steps + 1, new HashSet<String>(pixels).size());
				assertTrue(line, pixels.contains("2,1") && pixels.contains(x2 + "," + y2));
				for (String p : pixels) {
					int x = Integer.parseInt(p.split(",")[0]) - 2, y = Integer.parseInt(p.split(",")[1]) - 1;
					// distance along the minor axis from the ideal line, times steps
					double off = Math.abs(dx) >= Math.abs(dy) ? y * (double) dx - x * (double) dy : x * (double) dy - y * (double) dx;
					// On the major axis x, off is dx times the minor-axis gap, so off <= steps/2
					// means a gap of at most half a pixel: a line to (6,2) has dx = 4, dy = 1, and
					// offset (2,1) gives off = 4 - 2 = 2, an exact tie that is allowed. The second
					// test keeps every pixel on the end's side of the start.
					assertTrue(line, Math.abs(off) <= steps / 2.0 && (Math.abs(dx) >= Math.abs(dy) ? x * dx : y * dy) >= 0);
				}
			}
		}
	}

	@Test
	public void bresenhamVisitsThePixelsOfALine() {
		BresenhamLineDrawer drawer = new BresenhamLineDrawer();
		// At x = 2 the ideal y is exactly 0.5, and this drawer is expected to take y = 1.
		assertEquals(Arrays.asList("0,0", "1,0", "2,1", "3,1", "4,1"), visit(drawer, 0, 0, 4, 1, true));
		assertEquals(Arrays.asList("1,0", "2,1", "3,1", "4,1"), visit(drawer, 0, 0, 4, 1, false));
		checkLines(drawer);
		assertEquals(Arrays.asList("3,3"), visit(drawer, 3, 3, 3, 3, true));
		// A zero-length line without processFirst is expected to report nothing.
		assertEquals(Arrays.asList(), visit(drawer, 3, 3, 3, 3, false));
	}

	@Test
	public void twoStepVisitsThePixelsOfALine() {
		TwoStepLineDrawer drawer = new TwoStepLineDrawer();
		checkLines(drawer);
		// a zero-length line reports only its point, once for each end
		assertEquals(Arrays.asList("3,3", "3,3"), visit(drawer, 3, 3, 3, 3, true));
	}
}
