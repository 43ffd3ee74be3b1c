/*
 * Binds a keyword search fragment's views. The constructor looks up the keyword edit field and the
 * prefecture text in source, sends debounced clicks on the area button to
 * target.onClickAreaButton, and loads a string resource into target.mNationwide. unbind clears
 * those fields and the listener, and may run only once per binding.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.brisavik.android.R;

public class DpKeywordSearchFragment_ViewBinding implements Unbinder {
    public DpKeywordSearchFragment target;

    /**
     * Keeps the area button so unbind can detach its click listener.
     */
    public View view2131296608;

    @UiThread
    public DpKeywordSearchFragment_ViewBinding(final DpKeywordSearchFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description goes into the exception thrown when the id is missing from
        // source.
        target.mKeywordEdit = Utils.findRequiredViewAsType(source, R.id.dpks_keyword_edit, "field 'mKeywordEdit'", EditText.class);
        target.mPrefectureText = Utils.findRequiredViewAsType(source, R.id.dpks_prefecture_text, "field 'mPrefectureText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dpks_area_button, "method 'onClickAreaButton'");
        view2131296608 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAreaButton();
            }
        });
        Context context = source.getContext();
        target.mNationwide = context.getResources().getString(R.string.text_nationwide);
    }

    @Override
    @CallSuper
    public void unbind() {
        DpKeywordSearchFragment target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mKeywordEdit = null;
        target.mPrefectureText = null;

        // Removing the listener drops the button's reference to the anonymous listener, which
        // holds target.
        view2131296608.setOnClickListener(null);
        view2131296608 = null;
    }
}
