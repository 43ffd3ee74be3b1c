/*
 * Shows a single-choice list of three travel modes with OK and cancel buttons, and reports the
 * chosen index to the hosting activity if that activity implements RouteSearchTypeListener. The
 * current choice lives in mRouteSearchType, which each list tap writes. OK passes that value, or
 * the value from the saved bundle, to the listener and then dismisses. The cancel handler is
 * empty, so closing is left to the AlertDialog's default button behaviour.
 */
package net.brisavik.android.ui.dialog;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.R;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

public final class RouteSearchDialogFragment extends BetterDialogFragment {
	/** 選択された移動手段の保存用キー */
	private static final String KEY_ROUTE_SEARCH_TYPE = "key_route_search_type";
	/**
	 * -1 means nothing chosen. Otherwise the value is the item index: 0 for car, 1 for public
	 * transport and 2 for walking, in the order the list is built in onCreateDialog.
	 */
	private int mRouteSearchType = -1;

	public static RouteSearchDialogFragment newInstance() {
		return new RouteSearchDialogFragment();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so a choice made before recreation survives. After recreation onCreateDialog restores
		// this field, and onPositiveClick falls back to the saved value.
		outState.putInt(KEY_ROUTE_SEARCH_TYPE, mRouteSearchType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mRouteSearchType = savedInstanceState.getInt(KEY_ROUTE_SEARCH_TYPE, -1);
		}
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return super.onCreateDialog(savedInstanceState);
		}
		AlertDialog.Builder builder = AlertDialogFactory.newBuilder(activity);
		// The list always starts with no item checked (index -1), so a value restored from saved
		// state is not shown as checked.
		builder.setTitle("移動手段")
				.setSingleChoiceItems(new CharSequence[] {"車", "公共交通機関", "徒歩" },
						-1, this::selectRouteType)
				.setPositiveButton(android.R.string.ok,
						(dialog, which) -> onPositiveClick(savedInstanceState, dialog, which))
				.setNegativeButton(R.string.dialog_negative_button_title,
						(dialog, which) -> onNegativeClick(dialog, which))
				.setCancelable(true);
		return builder.create();
	}

	private void selectRouteType(@NonNull final DialogInterface dialog, final int which) {
		// which is the tapped item's index, in the range 0 to 2.
		mRouteSearchType = which;
	}

	private void onPositiveClick(@Nullable Bundle savedInstanceState, @NonNull final DialogInterface dialog, final int which) {
		FragmentActivity activity = getActivity();
		if (activity instanceof RouteSearchTypeListener) {
			RouteSearchTypeListener routeSearchTypeListener = ((RouteSearchTypeListener) activity);
			// Example: after a tap on walking the field is 2, and 2 is passed on. With no tap
			// since recreation, the saved bundle's value is used. With neither, -1 reaches the
			// listener.
			if (mRouteSearchType != -1) {
				routeSearchTypeListener.onRouteSearchTypeSelected(mRouteSearchType);
			} else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ROUTE_SEARCH_TYPE)) {
				routeSearchTypeListener.onRouteSearchTypeSelected(savedInstanceState.getInt(KEY_ROUTE_SEARCH_TYPE));
			} else {
				routeSearchTypeListener.onRouteSearchTypeSelected(mRouteSearchType);
			}
		}
		// The dialog is dismissed whether or not the activity implements the listener.
		dismiss();
	}

	private static void onNegativeClick(@NonNull final DialogInterface dialog, final int which) {
	}

	public interface RouteSearchTypeListener {
		/**
		 * 移動手段が選択された時に呼ばれるメソッド
		 * @param selectedType 選択された移動手段（列挙型ではなく、ダイアログで選択されたindexが渡されることに注意）
		 */
		void onRouteSearchTypeSelected(int selectedType);
	}
}
