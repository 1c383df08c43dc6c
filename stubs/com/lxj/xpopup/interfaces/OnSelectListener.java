/*
 * Stand-in for XPopup's OnSelectListener (the library is not served on Maven Central): told which
 * row of a list popup was chosen.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
