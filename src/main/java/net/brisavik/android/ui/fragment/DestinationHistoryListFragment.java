/*
 * Shows the user's destination-search history as a cursor-backed list and lets them pick or delete
 * entries. onAttach casts the host activity to both listener interfaces, reads launch flags from
 * its intent and builds the history store from those flags. onActivityCreated then attaches the
 * adapter and starts loader 0; onCreateLoader picks one of the store's loaders from the host type
 * and the intent's search mode. A tap forwards the row's _id to the host, a long press confirms
 * and deletes one row through the store, and the delete menu item asks the host for dialog 1.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.adapter.DestinationCursorAdapter;
import app.database.DestinationHistoryStore;
import app.search.DialogFactory;
import util.DisplayUtils;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.OnsenActivity;
import net.brisavik.android.analytics.Page;

/**
 * 履歴用目的地リスト
 */
public final class DestinationHistoryListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Host activity, cast in onAttach; receives the _id of a tapped history row.
     */
    public TrainLineSelectedListener trainLineListener;

    // リストアダプタ
    public DestinationCursorAdapter historyAdapter;

    // オプションメニュー
    public DestinationHistoryOptionMenuListener optionMenuListener;

    /**
     * True when the launch intent carries from_area_vacant_rooms; it narrows the store and makes a
     * vacant-rooms search load large-area history instead of prefecture history.
     */
    public boolean fromVacantRooms;

    // クーポン等から起動されたか？
    public boolean fromOffers;

    /**
     * Read from the launch intent's page extra; null when that extra is absent.
     */
    public Page page;

    /**
     * False for a DestinationActivity host on the sightseeing page or a launch from vacant rooms
     * or offers, true otherwise; passed to the store constructor.
     */
    public boolean showAllHistory;

    /**
     * Created in onAttach; every loader in onCreateLoader and every single-row delete go through
     * it.
     */
    public DestinationHistoryStore historyRepository;


    /**
     * Id of the delete-all item; onCreateOptionsMenu adds the item only if no item with this id
     * exists yet, so a rebuilt menu does not get a second one.
     */
    private static final int MENU_ITEM_DELETE = Menu.FIRST;

    /**
     * Must be implemented by the host activity, or onAttach throws ClassCastException.
     */
    public interface TrainLineSelectedListener {
        void onHistorySelected(int id);
    }

    /**
     * Also implemented by the host; its tab state decides whether the delete item shows, and it
     * handles the dialog request.
     */
    public interface DestinationHistoryOptionMenuListener {
        void onDialogRequested(int dialogId);
        boolean isHistoryTabSelected();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A host lacking either interface fails here at attach time, with a message naming the
        // missing interface, instead of on the first tap.
        try {
            trainLineListener = (TrainLineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnTrainLineSelectedListener");
        }

        try {
            optionMenuListener = (DestinationHistoryOptionMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnDestinationHistoryOptionMenuListener");
        }

        fromVacantRooms = getActivity().getIntent().getBooleanExtra("from_area_vacant_rooms", false);
        fromOffers = getActivity().getIntent().getBooleanExtra("from_offers", false);

        // 観光地ページ、大エリア空室、オファーのいずれからの起動でもなければ true
        final boolean isSightseeing = (activity instanceof DestinationActivity) && Page.SIGHTSEEING.equals(((DestinationActivity) activity).getCurrentPage());
        // Example: a DestinationActivity on Page.SIGHTSEEING, or any host launched with
        // from_offers=true, gives false; a plain launch with neither flag on a non-sightseeing
        // page gives true.
        if (((activity instanceof DestinationActivity) && isSightseeing) || fromVacantRooms || fromOffers) {
            showAllHistory = false;
        } else {
            showAllHistory = true;
        }

        // Must come after the flags above, which are constructor arguments; the store gets the
        // application context rather than the activity.
        historyRepository = new DestinationHistoryStore(getActivity().getApplicationContext(), showAllHistory, fromOffers, isSightseeing);

        page = getActivity().getIntent().getParcelableExtra("page");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A retained instance keeps its fields across configuration changes, but onAttach still
        // runs for each new activity and rebuilds the flags and store.
        setRetainInstance(true);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu.findItem(MENU_ITEM_DELETE) == null) {
            MenuItem deleteMenu = menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, getString(R.string.label_menu_option_delete));
            deleteMenu.setIcon(android.R.drawable.ic_menu_delete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView lv = view.findViewById(android.R.id.list);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setSelector(R.drawable.refactor_list_selector);
        lv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.refactor_common_background));
        // Adds 16dp to the existing bottom padding and turns off clipping, so the last row can
        // scroll clear of the bottom edge.
        lv.setPaddingRelative(lv.getPaddingStart(), lv.getPaddingTop(), lv.getPaddingEnd(), lv.getPaddingBottom() + DisplayUtils.dpToPx(getContext(), 16F));
        lv.setClipToPadding(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // リストアダプタを作成
        historyAdapter = new DestinationCursorAdapter(getActivity());
        setListAdapter(historyAdapter);
        // The list stays hidden until onLoadFinished delivers a cursor.
        setListShown(false);

        setEmptyText(getActivity().getString(R.string.message_destination_history_search_warning));

        // リストアイテム長押し
        getListView().setOnItemLongClickListener((parent, view, position, id) -> showDeleteConfirm(parent, view, position, id));

        // initLoader with id 0 reuses a loader that already exists under that id instead of
        // creating another.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void setEmptyText(CharSequence text) {
        super.setEmptyText(text);

        // Casts the base class's empty view to TextView, then places the text at the top left with
        // 10px padding on every side.
        TextView emptyTextView = (TextView) getListView().getEmptyView();
        emptyTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        emptyTextView.setPadding(10, 10, 10, 10);
        emptyTextView.setText(text);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(MENU_ITEM_DELETE);
        if (item != null) {
            // Shown only while the host reports the history tab selected, and enabled only when
            // the list has at least one row; on other tabs it is hidden and disabled.
            if (optionMenuListener.isHistoryTabSelected()) {
                item.setVisible(true);
                item.setEnabled(getListView().getCount() > 0);
            } else {
                item.setVisible(false);
                item.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != MENU_ITEM_DELETE) {
            // Unhandled items return false so other handlers can take them.
            return false;
        }
        // 全件削除の確認ダイアログ
        optionMenuListener.onDialogRequested(1);
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item at the position is read as a Cursor on the tapped row; its _id column becomes
        // the destination id handed to the host.
        Cursor item = (Cursor) l.getItemAtPosition(position);
        int destinationId = item.getInt(item.getColumnIndex("_id"));
        trainLineListener.onHistorySelected(destinationId);
    }

    /**
     * Returns true immediately so the long press is consumed; the row is deleted later, and only
     * if the user taps yes.
     */
    private boolean showDeleteConfirm(final AdapterView parent, View view, final int position, long id) {
        AlertDialog.Builder alertBuilder = DialogFactory.createDialogBuilder(getActivity());
        alertBuilder.setTitle(R.string.dialog_confirm_delete_destination_message)
                .setPositiveButton(R.string.label_button_yes, ((dialog, which) -> deleteHistoryItem(parent, position, dialog, which)))
                .setNegativeButton(R.string.label_button_no, ((dialog, which) -> dismissDialog(dialog, which)))
                .show();

        return true;
    }

    /**
     * Runs on yes: re-reads the row at the saved position and deletes its _id through the store.
     * It neither touches the adapter nor restarts the loader.
     */
    private void deleteHistoryItem(AdapterView parent, int position, DialogInterface dialog, int which) {
        Cursor item = (Cursor) parent.getItemAtPosition(position);
        int destinationId = item.getInt(item.getColumnIndex("_id"));
        historyRepository.deleteById(destinationId);
        dialog.dismiss();
    }

    /**
     * Static because it uses no fragment state; wired to the no button.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null when the fragment has no activity, and is then passed as null to the
        // IntentExtras checks.
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }

        Loader<Cursor> loader;
        // Order matters: an OnsenActivity host always gets the onsen-prefecture loader whatever
        // the intent says. Otherwise the first matching search mode wins, and an intent matching
        // none falls back to the non-large-area loader.
        if (getActivity() instanceof OnsenActivity) {
            loader = historyRepository.createOnsenPrefectureLoader();
        } else if (IntentExtras.isSearchBySightseeing(intent)) {
            loader = historyRepository.createAreaLoader();
        } else if (IntentExtras.isSearchByArea(intent)) {
            // エリア検索履歴
            loader = historyRepository.createLargeAreaLoader();
        } else if (IntentExtras.isSearchByVacant(intent)) {
            // 大エリア空室から起動した場合は大エリア履歴、それ以外は都道府県履歴
            loader = fromVacantRooms ? historyRepository.createLargeAreaLoader() : historyRepository.createPrefectureLoader();
        } else if (IntentExtras.isSearchByTrain(intent)) {
            // 鉄道検索履歴
            loader = historyRepository.createStationLoader();
        } else {
            loader = historyRepository.createNonLargeAreaLoader();
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        historyAdapter.changeCursor(data);

        // リストシーンを表示する
        if (isResumed()) {
            // Animates only when resumed; a load delivered earlier, for example during creation,
            // shows the list without animation.
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // カーソルを解放する
        historyAdapter.changeCursor(null);
    }

}
