/*
 * Two-pane picker for a sightseeing review's visit time and price. Each list is padded with two
 * blank items (index -2) at both ends. When scrolling stops, the list snaps to the row from
 * getCenterPosition, and the item two rows below that top row is recorded as the selection.
 * Confirm writes the chosen strings into the PostSightseeingReview and returns it as "post_review"
 * with RESULT_OK. Cancel finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.search.PickerItem;

import net.brisavik.android.model.PostSightseeingReview;
import net.brisavik.android.R;

/**
 * 観光地評価: 日時、料金選択画面
 */
public final class PricePickerActivity extends Activity {
    /**
     * These hold PickerItem.index values (resource positions, or -2 for padding), not list
     * positions.
     */
    public int selectedTimeIndex;
    public int selectedPriceIndex;
    public ArrayList<PickerItem> timeItems;
    public ArrayList<PickerItem> priceItems;
    public PostSightseeingReview review;
    public ListView timeList;
    public ListView priceList;

    /**
     * Expects at least one attached child; getChildAt(0) is dereferenced directly.
     */
    public static int getCenterPosition(AbsListView listView) {
        int firstPosition = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);

        // Moves to the next row when more than half of the first row has scrolled above the top:
        // height 100 and top -60 gives -10, so it advances; top -40 gives 10, so it stays.
        if (firstChild.getHeight() / 2 + firstChild.getTop() < 0) {
            firstPosition++;
        }

        return firstPosition;
    }

    private void onConfirmClick(View view) {
        submitResult();
    }

    private void onCancelClick(View view) {
        finish();
    }

    public final void fillPriceItems() {
        // 先頭に空白挿入
        for (int i = 0; i < 2; i++) {
            priceItems.add(new PickerItem("", -2));
        }

        TypedArray priceArray = getResources().obtainTypedArray(R.array.sightseeing_review_price_items);

        for (int i = 0; i < priceArray.length(); i++) {
            // Entries that are not resource references give -1 and are skipped, but i still
            // advances, so the indices of later items keep their array positions.
            int groupItemId = priceArray.getResourceId(i, -1);
            if (-1 == groupItemId) {
                continue;
            }
            String[] groupItem = getResources().getStringArray(groupItemId);

            // The first string of each group is the label shown and matched against the review's
            // stored price.
            priceItems.add(new PickerItem(groupItem[0], i));
            if (groupItem[0].equals(review.mPrice)) {
                selectedPriceIndex = i;
            }
        }

        // 末尾に空白挿入
        for (int i = 0; i < 2; i++) {
            priceItems.add(new PickerItem("", -2));
        }
    }

    public final void fillTimeItems() {
        // 先頭に空白挿入
        for (int i = 0; i < 2; i++) {
            timeItems.add(new PickerItem("", -2));
        }

        String[] strings_array = getResources().getStringArray(R.array.sightseeing_review_time_items);

        for (int i = 0; i < strings_array.length; i++) {
            String item = strings_array[i];
            timeItems.add(new PickerItem(item, i));
            // A matching stored time preselects that item; with no match the index stays at the 0
            // set in onCreate.
            if (item.equals(review.mTime)) {
                selectedTimeIndex = i;
            }
        }

        // 末尾に空白挿入
        for (int i = 0; i < 2; i++) {
            timeItems.add(new PickerItem("", -2));
        }
    }

    public final void setupLists() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_price_picker);
        viewStub.setLayoutResource(R.layout.list_two_pane_picker);
        View listStub = viewStub.inflate();

        timeList = (ListView) listStub.findViewById(R.id.price_picker_time_list);
        priceList = (ListView) listStub.findViewById(R.id.price_picker_price_list);
        timeList.setAdapter(new ArrayAdapter<PickerItem>(this, R.layout.list_calendar_item, timeItems));
        timeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                int targetPosition = getCenterPosition(view);
                view.setSelection(targetPosition);
                // The snapped top row plus the two leading pads puts the chosen item two positions
                // further down, so its index is read from there.
                selectedTimeIndex = ((PickerItem) getTimeItems(PricePickerActivity.this).get(targetPosition + 2)).index;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        priceList.setAdapter(new ArrayAdapter<PickerItem>(this, R.layout.list_calendar_item, priceItems));
        priceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                int targetPosition = getCenterPosition(view);
                view.setSelection(targetPosition);
                selectedPriceIndex = ((PickerItem) getPriceItems(PricePickerActivity.this).get(targetPosition + 2)).index;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 項目を埋める
        fillTimeItems();
        // Sets the top row to position selectedTimeIndex. Because two pads come first, the item
        // with that index lands two rows below the top, where the scroll listener reads it: stored
        // item 3 sits at position 5 when position 3 is on top.
        timeList.setSelection(selectedTimeIndex);

        // 項目を埋める
        fillPriceItems();
        priceList.setSelection(selectedPriceIndex);
    }

    public void submitResult() {
        // An index of 0 in either list clears both values. Otherwise each index is mapped back to
        // a list position with PickerItem.positionOf, and that item's toString() is stored.
        if (0 == selectedTimeIndex || 0 == selectedPriceIndex) {
            review.mTime = null;
            review.mPrice = null;
        } else {
            // インデックスから日時文字列へ解決
            review.mTime = timeItems.get(PickerItem.positionOf(timeItems, selectedTimeIndex))
                    .toString();
            // インデックスから料金文字列へ解決
            review.mPrice = priceItems.get(PickerItem.positionOf(priceItems, selectedPriceIndex))
                    .toString();
        }

        Intent intent = new Intent();
        intent.putExtra("post_review", review);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A review in the saved state takes precedence; the intent extra is used only when none
        // was restored.
        if (null != savedInstanceState) {
            PostSightseeingReview p = (PostSightseeingReview) savedInstanceState.getParcelable("post_review");
            review = p;
        }
        if (null == review) {
            PostSightseeingReview p = (PostSightseeingReview) intent.getParcelableExtra("post_review");
            review = p;
        }

        // タイトルバーなし
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトセット
        setContentView(R.layout.activity_price_picker);

        findViewById(R.id.submit).setOnClickListener(v -> onConfirmClick(v));
        findViewById(R.id.price_picker_cancel).setOnClickListener(v -> onCancelClick(v));

        // The lists must exist before setupLists, because the adapters wrap them and the fill
        // methods add to them afterwards.
        timeItems = new ArrayList<>();
        priceItems = new ArrayList<>();

        selectedTimeIndex = 0;
        selectedPriceIndex = 0;
        setupLists();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Accessor used by the anonymous scroll listeners to read the time list from the outer
     * activity.
     */
    public static ArrayList getTimeItems(PricePickerActivity priceActivity) {
        return priceActivity.timeItems;
    }

    public static ArrayList getPriceItems(PricePickerActivity priceActivity) {
        return priceActivity.priceItems;
    }
}
