package com.daltevex.treemap;

import java.awt.Shape;

/**
 * Takes a margin off a parent's shape before its children are laid out inside it.
 */
public interface Nesting<N, Row, Column> {
    /**
     * Returns what is left of shape once margin is taken off, for the node's children.
     */
    Shape subtract(TreeMapModel<N, Row, Column> model, Shape shape, N node, double margin);
}
