/*
 * Checks that a single and a multiple selection each tell their listener only about real changes,
 * by recording each event's current selection in heard. JUnit makes a new instance for each test,
 * so heard starts empty in both.
 */
package com.daltevex.selection.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SelectionsTest {
    private final List<Object> heard = new ArrayList<Object>();

    @Test
    public void singleSelectionTellsRealChanges() {
        SimpleSingleSelection<String> selection = new SimpleSingleSelection<String>();
        selection.addSingleSelectionListener(new SingleSelectionListener<String>() {
            public void selectionChanged(SingleSelectionEvent<String> event) {
                // Records the selection after the change: a, then null once cleared.
                heard.add(event.getCurrentSelection());
            }
        });
        selection.setSelected("a");
        // Selecting a again is expected to be silent, so heard holds a only once.
        selection.setSelected("a");
        assertTrue(selection.isActive());
        selection.clearSelection();
        assertFalse(selection.isActive());
        assertEquals("[a, null]", heard.toString());
    }

    @Test
    public void selectionTellsRealChanges() {
        SimpleSelection<String> selection = new SimpleSelection<String>();
        selection.addSelectionListener(new SelectionListener<String>() {
            public void selectionChanged(SelectionEvent<String> event) {
                heard.add(event.getCurrentSelection());
            }
        });
        selection.setSelectedElements("a", "b");
        // Repeating the same elements is expected to add nothing.
        selection.setSelectedElements("a", "b");
        assertTrue(selection.isSelected("b"));
        selection.clearSelection();
        // A second clear of an empty selection is expected to add nothing, so heard ends with
        // exactly one event from the set and one from the clear.
        selection.clearSelection();
        assertFalse(selection.isActive());
        assertEquals("[[a, b], []]", heard.toString());
    }
}
