package net.brisavik.android.ui.fragment;

import android.content.Intent;

/** The foreign filter's host, told of the filter closed or applied (the result's extras). */
public interface ForeignFilterListener {

    void onFilterClosed();

    void onFilterResult(Intent intent);
}
