/*
 * Holds a countdown index that callers decrement until it runs out.
 */
package com.seldevia.xerces_2_8_0.html.dom;

class CollectionIndex {
    private int _index;

    int getIndex() {
        return this._index;
    }

    void decrement() {
        this._index--;
    }

    /**
     * Negative values also count as zero, so stepping past zero still ends the count.
     */
    boolean isZero() {
        return (this._index <= 0);
    }

    CollectionIndex(int index) {
        this._index = index;
    }
}
