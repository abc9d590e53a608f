package com.daltevex.treemap;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class LabelingTest {

    @Test
    public void areaOfATwoPartShapeIsTheSumOfItsParts() {
        Path2D path = new Path2D.Double();
        path.append(new Rectangle2D.Double(0, 0, 2, 2), false);
        path.append(new Rectangle2D.Double(10, 5, 3, 1), false);
        assertEquals(7, AbstractLabeling.getArea(path), 1e-9);
    }
}
