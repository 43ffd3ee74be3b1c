/*
 * Shows one search-history entry as a row with stay date, people count and area name, plus a
 * delete button. newInstance packs the five values into arguments that onCreateView reads back, so
 * the fragment must be created through it. Taps are reported to a HistoryListener given through
 * setListener: a row tap passes the hash and area selection, and a delete tap passes the hash and
 * then removes this fragment.
 */
package net.brisavik.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.brisavik.android.R;

/**
 * 検索履歴fragment
 *
 */
public final class SearchHistoryFragment extends Fragment {

    /**
     * 検索履歴イベントのリスナ
     */
    public interface HistoryListener {
        /**
         * 履歴を選択したときのイベント
         *
         * @param hash        履歴ファイル名
         * @param areaSelect area_selectの値
         */
        void onHistoryClicked(String hash, String areaSelect);

        /**
         * 履歴を削除したときのイベント
         *
         * @param hash 履歴ファイル名
         */
        void onHistoryRemoved(String hash);
    }

    /**
     * Not kept in the arguments, so a newly created instance needs setListener again; while null,
     * only the delete button's removal still happens.
     */
    private HistoryListener listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listener field across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View layout = inflater.inflate(R.layout.fragment_search_area_history_item, container, false);
        final Bundle args = getArguments();
        // getArguments is assumed non-null, which holds for instances built by newInstance.
        final String hash = args.getString("key_hash");
        final String bookingDate = args.getString("key_stay_date");
        final String bookingPeople = args.getString("key_people");
        final String serviceName = args.getString("key_area");

        TextView bookingDateTextView = (TextView) layout.findViewById(R.id.history_booking_date);
        TextView bookingPeopleTextView = (TextView) layout.findViewById(R.id.history_booking_people);
        TextView serviceNameTextView = (TextView) layout.findViewById(R.id.history_service_name);
        ImageView deleteButton = (ImageView) layout.findViewById(R.id.button_delete);
        LinearLayout historyLayout = (LinearLayout) layout.findViewById(R.id.search_area_history_container);

        final String areaSelection = args.getString("key_area_selection");

        // fragmentをタップしたときに呼ばれるリスナ
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onHistoryClicked(hash, areaSelection);
                }
            }
        });

        // 削除ボタンをタップしたときに呼ばれるリスナ
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onHistoryRemoved(hash);
                }
                // The listener is told first, and then this row removes itself in its own
                // transaction.
                getFragmentManager().beginTransaction().remove(SearchHistoryFragment.this).commit();
            }
        });

        bookingDateTextView.setText(bookingDate);
        bookingPeopleTextView.setText(bookingPeople);
        serviceNameTextView.setText(serviceName);

        return layout;
    }

    /**
     * ファクトリーメソッド
     *
     * @param hash        履歴ファイル名
     * @param bookingDate 宿泊日
     * @param people      人数
     * @param area        エリア名
     * @param areaSelect  area_selectの値
     * @return fragment
     */
    public static SearchHistoryFragment newInstance(@NonNull final String hash,
            @NonNull final String bookingDate,
            @NonNull final String people,
            @NonNull final String area,
            @NonNull final String areaSelect) {

        final SearchHistoryFragment fragment = new SearchHistoryFragment();
        final Bundle args = new Bundle();
        // These keys must match the ones onCreateView reads.
        args.putString("key_hash", hash);
        args.putString("key_stay_date", bookingDate);
        args.putString("key_people", people);
        args.putString("key_area", area);
        args.putString("key_area_selection", areaSelect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 検索履歴リスナーを設定する
     *
     * @param listener 検索履歴リスナー
     */
    public void setListener(final HistoryListener listener) {
        this.listener = listener;
    }
}
