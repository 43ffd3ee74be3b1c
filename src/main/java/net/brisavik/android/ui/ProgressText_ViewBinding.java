/*
 * Looks up four child views of a ProgressText inside a source view and stores them in the target's
 * fields. unbind clears those fields again, and the binding holds the target until then.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.auth.R;

import butterknife.internal.Utils;

public class ProgressText_ViewBinding implements Unbinder {

	public ProgressText target;

	@UiThread
	public ProgressText_ViewBinding(
		ProgressText target,
		View source)
	{
		this.target = target;
		// Each lookup throws an exception naming the field if the id is missing or has another
		// type, so the layout must contain all four views.
		target.mLeftText = Utils.findRequiredViewAsType(
			source,
			R.id.left_text,
			"field 'mLeftText'",
			TextView.class);
		target.mCenterText = Utils.findRequiredViewAsType(
			source,
			R.id.center_text,
			"field 'mCenterText'",
			TextView.class);
		target.mRightText = Utils.findRequiredViewAsType(
			source,
			R.id.right_text,
			"field 'mRightText'",
			TextView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(
			source,
			R.id.progress_bar,
			"field 'mProgressBar'",
			ProgressBar.class);
	}

	@Override
	public void unbind() {
		ProgressText target = this.target;
		// A second unbind returns here because the target reference is cleared before the fields.
		if (target == null) {
			return;
		}
		this.target = null;
		target.mLeftText = null;
		target.mCenterText = null;
		target.mRightText = null;
		target.mProgressBar = null;
	}

}
