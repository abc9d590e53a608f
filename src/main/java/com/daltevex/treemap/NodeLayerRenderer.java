package com.daltevex.treemap;

/**
 * A {@link NodePainter} that paints one layer of the tree map, so that a
 * {@link LevelTreeMapRenderer} can run it level by level.
 */
interface NodeLayerRenderer<C, N, Row, Column> extends NodePainter<C, N, Row, Column> {
}
