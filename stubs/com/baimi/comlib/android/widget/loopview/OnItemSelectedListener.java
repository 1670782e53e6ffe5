// Stand-in for com.baimi.comlib's loopview OnItemSelectedListener (the maker's library is not available).
package com.baimi.comlib.android.widget.loopview;

/** Told the index the wheel settled on after the user scrolled it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
