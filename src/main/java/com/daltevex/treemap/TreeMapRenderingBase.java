/*
 * Base renderer whose nodes to visit are the model's preorder enumeration from the given node, at
 * any level.
 */
package com.daltevex.treemap;

abstract class TreeMapRenderingBase<C, N, Row, Column> implements NodeLayerRenderer<C, N, Row, Column> {

    @Override
    public Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N node, int level) {
        return view.getModel().preorderEnumeration(node);
    }

}
