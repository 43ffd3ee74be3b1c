/*
 * Shows a single-choice list of card names in an alert dialog and reports the index of the tapped
 * card back to the caller. newInstance stores the names and the preselected index in the fragment
 * arguments, onAttach copies them into fields, and onCreateDialog builds the list from those
 * fields, so the arguments must be set before the fragment is attached. The result goes through
 * OnCardSelectListener to the target fragment when one was given, otherwise to the hosting
 * activity.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * カードの選択ダイアログ
 */
public final class CardSelectDialogFragment extends BetterDialogFragment {

    private static final String KEY_CARD_NAME_LIST = "key_card_name_list";
    private static final String KEY_SELECTED_INDEX = "key_selected_index";

    private ListView listView;

    // 選択可能なカードの情報一覧
    private ArrayList<String> cardNames;
    // すでに選択済のカードの情報
    private int selectedIndex;

    /**
     * targetFragment may be null; then no target is set and the click handler falls back to the
     * activity, which must then implement OnCardSelectListener.
     */
    public static CardSelectDialogFragment newInstance(Fragment targetFragment, ArrayList<String> cardNames, int selectedIndex) {
        CardSelectDialogFragment fragment = new CardSelectDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_CARD_NAME_LIST, cardNames);
        args.putInt(KEY_SELECTED_INDEX, selectedIndex);
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Filled on every attach, so the fields are ready before onCreateDialog reads cardNames
        // and selectedIndex.
        cardNames = getArguments().getStringArrayList(KEY_CARD_NAME_LIST);
        selectedIndex = getArguments().getInt(KEY_SELECTED_INDEX);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.better_list_dialog, null);

        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whichever receiver is chosen must implement OnCardSelectListener, or the cast
                // throws ClassCastException.
                OnCardSelectListener listener;
                if (getTargetFragment() != null) {
                listener = (OnCardSelectListener) getTargetFragment();
                } else {
                listener = (OnCardSelectListener) getActivity();
                }
                // Subtracting the header count turns the list row back into a 0-based index into
                // cardNames; with no headers, tapping the third row reports 2.
                if (listener != null)
                listener.onCardSelected(position-listView.getHeaderViewsCount());

                dismiss();
            }
        });

        // アダプタを設定
        ArrayList<String> arrayList = new ArrayList<String>(cardNames.size() + 1);
        for (String cardName : cardNames) {
            arrayList.add(cardName);
        }
        ChoiceListAdapter adapter = new ChoiceListAdapter(getActivity().getApplicationContext(), R.layout.custom_spinner_item, arrayList, 86);
        listView.setAdapter(adapter);

        // 選択されているカードを設定
        listView.setItemChecked(selectedIndex+listView.getHeaderViewsCount(), true);
        listView.setSelection(selectedIndex+listView.getHeaderViewsCount());

        AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity()).setTitle("クレジットカードを指定").setView(contentView).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public interface OnCardSelectListener {
        // selectedIndex 選択したカードのインデックス 0はじまり
        void onCardSelected(int selectedIndex);
    }

}
