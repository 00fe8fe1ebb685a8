/*
 * Callbacks reporting the position that became selected or deselected.
 */
package com.drarafen.app;

public interface OnSelectionListener {
    void onSelected(int position);

    void onDeselected(int position);
}
