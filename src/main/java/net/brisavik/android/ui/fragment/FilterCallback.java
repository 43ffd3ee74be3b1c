/*
 * Declares a callback pair: an apply action and a readiness query.
 */
package net.brisavik.android.ui.fragment;

public interface FilterCallback {
    public void onApply();
    public boolean isReady();
}
