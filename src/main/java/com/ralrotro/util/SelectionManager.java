/*
 * Keeps selected objects in a doubly linked chain of SelectionState cells. Only insertBefore and
 * unlink rewrite the links, and they keep first, last and size in step. Each structural change
 * bumps the inherited modCount, so an iterator from listIterator throws
 * ConcurrentModificationException after a change made outside it. A cell's manager field records
 * ownership, which lets remove refuse foreign or removed cells. AbstractSequentialList builds get,
 * set and remove by index on listIterator, so each of them walks from the head.
 */
package com.ralrotro.util;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A list of selected objects kept as a chain of {@link SelectionState}
 * cells. Adding an attributed object returns its cell, which removes it
 * again in constant time.
 */
public class SelectionManager extends AbstractSequentialList implements Serializable {

    private SelectionState first;

    private SelectionState last;

    private int size;

    /**
     * Appends the object and returns the cell that holds it.
     */
    public SelectionState add(TSAttributedObject object) {
        // Overloads are chosen by static type: a TSAttributedObject passed as Object goes to
        // add(Object), and its cell is not returned.
        return insertBefore(null, object);
    }

    /**
     * Appends the object; always <code>true</code>.
     */
    public boolean add(Object object) {
        insertBefore(null, object);
        return true;
    }

    /**
     * Removes the given cell, as returned by {@link #add(TSAttributedObject)}.
     *
     * @return <code>false</code> if the cell is not in this manager.
     */
    public boolean remove(SelectionState state) {
        // A cell removed earlier or dropped by clear has a null manager and is refused here, as is
        // a cell of another manager.
        if (state == null || state.manager != this) {
            return false;
        }
        unlink(state);
        return true;
    }

    /**
     * Returns the first cell, or <code>null</code> if the manager is empty.
     */
    public SelectionState firstState() {
        return first;
    }

    /**
     * The same as {@link #firstState()}.
     */
    public SelectionState firstCell() {
        return first;
    }

    /**
     * Returns the number of objects held.
     */
    public int size() {
        return size;
    }

    /**
     * Removes every object; the cells handed out no longer belong to this manager.
     */
    public void clear() {
        // Only ownership is cut. The old cells keep their links, so a caller holding one can still
        // walk next() through the dropped chain.
        for (SelectionState state = first; state != null; state = state.next) {
            state.manager = null;
        }
        first = null;
        last = null;
        size = 0;
        modCount++;
    }

    /**
     * A null successor appends after last. Example: in A,B, insertBefore(B, X) takes A as
     * predecessor, links A, X, B and leaves first and last unchanged.
     */
    private SelectionState insertBefore(SelectionState successor, Object object) {
        SelectionState state = new SelectionState(this, object);
        SelectionState predecessor = successor == null ? last : successor.previous;

        state.previous = predecessor;
        state.next = successor;
        if (predecessor == null) {
            first = state;
        } else {
            predecessor.next = state;
        }
        if (successor == null) {
            last = state;
        } else {
            successor.previous = state;
        }
        size++;
        modCount++;
        return state;
    }

    private void unlink(SelectionState state) {
        if (state.previous == null) {
            first = state.next;
        } else {
            state.previous.next = state.next;
        }
        if (state.next == null) {
            last = state.previous;
        } else {
            state.next.previous = state.previous;
        }
        // With its links nulled, a removed cell returns null from next() and no longer keeps its
        // neighbours reachable.
        state.manager = null;
        state.previous = null;
        state.next = null;
        size--;
        modCount++;
    }

    /**
     * Returns an iterator over the objects, starting at the index, that can change the manager.
     */
    public ListIterator listIterator(final int index) {
        // index == size is allowed and places the cursor past the last object.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }

        return new ListIterator() {
            // nextState is the cell that next() returns, null at the end, and nextIndex is its
            // position. lastReturned is null whenever remove and set are not allowed.
            SelectionState nextState = first;
            SelectionState lastReturned;
            int nextIndex;
            int expectedModCount = modCount;

            {
                while (nextIndex < index) {
                    nextState = nextState.next;
                    nextIndex++;
                }
            }

            public boolean hasNext() {
                return nextIndex < size;
            }

            public Object next() {
                check();
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                lastReturned = nextState;
                nextState = nextState.next;
                nextIndex++;
                return lastReturned.object;
            }

            public boolean hasPrevious() {
                return nextIndex > 0;
            }

            public Object previous() {
                check();
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                // At the end nextState is null, so stepping back starts at last.
                nextState = nextState == null ? last : nextState.previous;
                lastReturned = nextState;
                nextIndex--;
                return lastReturned.object;
            }

            public int nextIndex() {
                return nextIndex;
            }

            public int previousIndex() {
                return nextIndex - 1;
            }

            public void remove() {
                check();
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                // After previous(), lastReturned is the cursor cell, so the cursor moves on before
                // unlink nulls its next. After next(), the cell lay behind the cursor, so the
                // index drops instead. Example: in A,B,C, two next() calls give index 2, and
                // removing B leaves A,C with index 1 at C.
                if (lastReturned == nextState) {
                    nextState = nextState.next;
                } else {
                    nextIndex--;
                }
                unlink(lastReturned);
                lastReturned = null;
                expectedModCount = modCount;
            }

            public void set(Object object) {
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                // This is no structural change, so modCount stays the same and other iterators
                // keep working.
                check();
                lastReturned.object = object;
            }

            public void add(Object object) {
                check();
                // The new object goes before the cursor, so a following previous() returns it.
                // Clearing lastReturned makes remove and set wait for a new next() or previous().
                insertBefore(nextState, object);
                nextIndex++;
                lastReturned = null;
                expectedModCount = modCount;
            }

            private void check() {
                if (modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }
            }
        };
    }
}
