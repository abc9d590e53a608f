/*
 * Walks a model's tree from the root level by level: first the root, then all its children, then
 * all grandchildren, each group in the order getChildren returns it. A FIFO queue of child
 * iterators drives the walk. next takes a node from the oldest iterator and queues that node's
 * children iterator at the back.
 */
package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class DepthFirstIterator<T, Row, Column> implements Iterator<T> {
    private final TreeMapModel<T, Row, Column> model;
    private final Queue<Iterator<T>> pending;

    public DepthFirstIterator(TreeMapModel<T, Row, Column> model, T root) {
        this.model = model;
        List<T> initList = new ArrayList<T>(1);
        initList.add(root);
        pending = new Queue<Iterator<T>>();
        pending.add(initList.iterator());
    }

    /**
     * The head iterator is never exhausted, because next drops spent iterators and never queues
     * empty ones, so checking the head alone is enough.
     */
    public boolean hasNext() {
        return !pending.isEmpty() && pending.peek().hasNext();
    }

    public T next() {
        // Throws NoSuchElementException from the queue once the walk is finished.
        Iterator<T> iterator = pending.peek();
        T node = iterator.next();
        Iterator<T> childrenIterator = model.getChildren(node).iterator();

        if (!iterator.hasNext()) {
            pending.poll();
        }

        if (childrenIterator.hasNext()) {
            pending.add(childrenIterator);
        }

        return node;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * A singly linked FIFO; poll unlinks the removed node and clears tail when the queue empties.
     */
    final class Queue<O> {
        Node<O> head;
        Node<O> tail;

        public void add(O value) {
            if (head == null) {
                head = tail = new Node<O>(value, null);
            } else {
                tail.next = new Node<O>(value, null);
                tail = tail.next;
            }
        }

        public O poll() {
            if (head == null) {
                throw new NoSuchElementException("No more elements");
            }
            O result = head.value;
            Node<O> temp = head;
            head = head.next;
            if (head == null) {
                tail = null;
            } else {
                temp.next = null;
            }
            return result;
        }

        public O peek() {
            if (head == null) {
                throw new NoSuchElementException("No more elements");
            }
            return head.value;
        }

        public boolean isEmpty() {
            return head == null;
        }
    }

    final class Node<O> {
        public final O value;
        public Node<O> next;

        public Node(O value, Node<O> next) {
            this.value = value;
            this.next = next;
        }
    }
}
