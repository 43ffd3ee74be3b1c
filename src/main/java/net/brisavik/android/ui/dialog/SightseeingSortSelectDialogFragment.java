/*
 * Shows a single-choice list of sort options in a dialog. The "wanna go" mode gets one set of
 * options and the general list gets another. A tap reports the option text and its position to the
 * target fragment through SortSelectListener and then dismisses. In "wanna go" mode, choosing the
 * recommend option without an access token launches a login activity first. A successful login
 * result then reports the recommend sort at position 0. The checked position and the mode are read
 * from the arguments in onAttach, before onCreateDialog uses them.
 */
package net.brisavik.android.ui.dialog;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.brisavik.android.R;
import app.adapter.CheckableArrayAdapter;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import app.search.LoginLauncher;

/**
 * 観光スポットの並び順選択ダイアログ
 */
public final class SightseeingSortSelectDialogFragment extends BetterDialogFragment {
    
    /**
     * The index that starts checked. It should name a listed option: 0 or 1 in "wanna go" mode, 0
     * to 3 otherwise.
     */
    private int checkedPosition;
    private boolean wannaGo;
    /**
     * Fetched again from the target fragment each time it is needed. The cast throws if the target
     * does not implement SortSelectListener.
     */
    private SortSelectListener listener;
    
    public interface SortSelectListener {
        void onSortSelected(String sort, int position);
    }

    public static SightseeingSortSelectDialogFragment newInstance(int checkedPosition, boolean wannaGo) {
        SightseeingSortSelectDialogFragment fragment = new SightseeingSortSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_sort_checked_position", checkedPosition);
        args.putBoolean("key_wanna_go", wannaGo);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on the arguments that newInstance sets.
        checkedPosition = getArguments().getInt("key_sort_checked_position");
        wannaGo = getArguments().getBoolean("key_wanna_go");
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_route_sort_select_base, null);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SightseeingSortSelectDialogFragment self = SightseeingSortSelectDialogFragment.this; 
                listener = (SortSelectListener) self.getTargetFragment();
                if (listener != null) {
                    // The login check applies only in "wanna go" mode, and only to the item whose
                    // text equals the recommend label. Every other item is reported at once.
                    if(wannaGo && // 行ってみたい から 既にログイン済みかどうかをチェック
                        parent.getItemAtPosition(position).equals(getString(R.string.label_wanna_go_sort_recommend))) {
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Without a token, login starts and the method returns without dismissing,
                        // so the dialog stays open until onActivityResult runs.
                        if(!JalanAuth.isAccessTokenAvailable(activity)) {
                            startLogin();
                            return;
                        }
                    }
                    listener.onSortSelected((String) parent.getItemAtPosition(position), position);
                }
                // Also reached when there is no target fragment, in which case the tap only closes
                // the dialog.
                dismiss();
            }
        });

        // The order of the options sets the reported positions. In "wanna go" mode, recommend is 0
        // and recent is 1. Otherwise the order is guest count, recommend, shortest distance,
        // farthest distance (0 to 3).
        ArrayList<String> sortOptions = new ArrayList<>();
        if (wannaGo) {
            sortOptions.add(getString(R.string.label_wanna_go_sort_recommend));
            sortOptions.add(getString(R.string.label_sort_recent));
        } else {
            sortOptions.add(getString(R.string.label_basic_sort_rank_guest_num));
            sortOptions.add(getString(R.string.label_basic_sort_rank_recommend));
            sortOptions.add(getString(R.string.label_basic_sort_distance_short));
            sortOptions.add(getString(R.string.label_basic_sort_distance_far));
        }
        listView.setAdapter(new CheckableArrayAdapter(getActivity(), 0, sortOptions));
        // Checks the position passed in. ListView.CHOICE_MODE_SINGLE keeps only one row checked at
        // a time.
        listView.setItemChecked(checkedPosition, true);
        
        AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle(getString(R.string.dialog_route_sort))
                .setView(contentView)
                .create();
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }
    
    private void startLogin() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = LoginLauncher.create(activity).createLoginIntent();
        // The fragment's own startActivityForResult is used, so the result comes back to this
        // fragment's onActivityResult, which looks for request code 10001.
        startActivityForResult(intent, 10001);
    } 
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request 10001 syncs the login and reports the sort. That case then falls
        // through to the default case, which only breaks.
        switch (resultCode) {
        case Activity.RESULT_OK:
            if (requestCode == 10001) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    LoginLauncher.syncCapId((Context) activity);
                }
                listener = (SortSelectListener) getTargetFragment();
                if (listener != null) {
                    // Reports the label_sort_recommend string with position 0, which is the
                    // recommend option's index in "wanna go" mode.
                    listener.onSortSelected(getString(R.string.label_sort_recommend), 0);
                }
            }
        default:
            break;
        }
        // The dialog closes for every result code and every request code, including a cancelled
        // login.
        dismiss();
    }
}
