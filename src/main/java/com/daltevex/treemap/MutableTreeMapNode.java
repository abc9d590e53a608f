package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Shape;

/**
 * A node whose size, colour and shapes the model and the layout algorithms write.
 */
public interface MutableTreeMapNode extends TreeMapNode {
    /**
     * Layouts share out the area in proportion to the size they read back from each node.
     */
    void setSize(double size);

    void setColor(Color color);

    /**
     * A null shape means the node got no room.
     */
    void setShape(Shape shape);

    void setNestedShape(Shape shape);
}
