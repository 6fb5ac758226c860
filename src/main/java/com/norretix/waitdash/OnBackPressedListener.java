/*
 * Callback contract with one method that lets an implementer handle a back press.
 */
package com.norretix.waitdash;

public interface OnBackPressedListener {
    public void onBackPressed();
}
