package com.daltevex.selection;

/**
 * Tells that a selection changed; listeners ask the selection again.
 */
public class SelectionEvent<E> {
}
