/*
 * Shows a hotel's photos grouped into categories, one horizontal image row per category, and opens
 * PhotoGalleryDetailActivity when a photo is tapped. onCreate calls loadCategories first, which
 * fills categoryStack either from a serialized "key_photo_gallery" extra or from the rows of a
 * PhotoGalleryStore cursor. Only after that does it build HotelImageListAdapter over
 * categoryStack. The store path also rebuilds photoGalleries in the same "name"/"photos" map shape
 * as the extra, so the detail screen gets the same structure either way. A nonzero "dp_carrier_id"
 * switches the page and page-view tracking to the DP variants and turns off photo-tap and
 * category-display tracking. When "pv_log" is true, an ApiTask request is started with the
 * parameters from buildRequestParams.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import app.search.SearchCondition2;
import app.search.ViewUtils;
import app.search.IntentExtras;

import app.xml.StatusMessageHandler;
import app.xml.ApiTask;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.ImageHorizontialListView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.MotionableListView;

import app.adapter.HotelImageListAdapter;

import app.database.PhotoGalleryStore;

import app.net.NetworkUtils;

public final class PhotoGalleryListActivity extends AbstractFragmentActivity {
    public JalanActionBar actionBar;
    public MotionableListView listView;
    /**
     * Handle to the latest background request, kept so cancelPhotoTask can stop it before a new
     * fetch and in onDestroy.
     */
    public ApiTask<StatusMessageHandler> photoTask;
    public LinkedHashMap<String, String> requestParams;
    public HotelImageListAdapter adapter;
    /**
     * Category names already reported as displayed, so trackCategoryDisplay sends each name at
     * most once per activity instance.
     */
    public final List<String> trackedCategories = new ArrayList<>();

    /**
     * Defaults to the plain gallery page. onCreate switches it to the day-use page for day-use
     * intents and then to the DP page when a carrier id is present, so DP wins when both apply.
     */
    public Page page = Page.PHOTOGALLERY;
    /**
     * One SearchCondition2 per category in the order found. Stack extends Vector, so elementAt(i)
     * walks them in push order, not reversed.
     */
    public final Stack<SearchCondition2> categoryStack = new Stack<>();
    /**
     * Category maps holding "name" and "photos", where each photo is a map with "url" (plus
     * "caption" when built from the store). The whole list is handed to the detail screen.
     */
    public ArrayList<HashMap<String, Object>> photoGalleries = new ArrayList();
    /**
     * 0 means the default carrier (see isDefaultCarrier); any other value selects the DP page and
     * DP page-view tracking.
     */
    public int carrierId;
    public boolean dpCartChange;

    /**
     * cancel(true) also interrupts a running worker. It is called before each new fetch and on
     * destroy, so an old request is asked to stop once its screen is replaced or finished.
     */
    public void cancelPhotoTask() {
        if (photoTask != null && !photoTask.isCancelled()) {
            photoTask.cancel(true);
        }
    }

    /**
     * Insertion-ordered map of the fixed screen id and the "hotel_code" extra. It must run before
     * fetchPhotos, which passes requestParams to the task; onCreate calls them in that order.
     */
    public final void buildRequestParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("screenId", "SPA3401");
        params.put("yadNo", getIntent().getStringExtra("hotel_code"));
        requestParams = params;
    }

    /**
     * Which source is used depends on whether the intent carries "key_photo_gallery". In both
     * paths each category's SearchCondition2 ends up with its photo URLs as area codes and its
     * photo count as offset.
     */
    public final void loadCategories(Intent intent) {
        if (intent.hasExtra("key_photo_gallery")) {
            // Each map must hold a String "name" and a "photos" list of maps with a String "url";
            // a missing list throws at photos.size().
            photoGalleries = (ArrayList) intent.getSerializableExtra("key_photo_gallery");
            // Running count of photos in earlier categories, passed as each condition's start
            // position: categories of 3 and 2 photos start at 0 and 3.
            int offset = 0;
            int i = 0;
            for (HashMap<String, Object> category : photoGalleries) {
                String categoryName = (String) category.get("name");
                SearchCondition2 categoryCondition = new SearchCondition2(offset, categoryName, i++);
                ArrayList<HashMap<String, Object>> photos = (ArrayList) category.get("photos");
                String[] areaCodeArray = new String[photos.size()];
                for (int j = 0; j < photos.size(); ++j) {
                    areaCodeArray[j] = (String) photos.get(j).get("url");
                    ++offset;
                }
                categoryCondition.setAreaCodes(areaCodeArray);
                // Replaces the start position with this category's own photo count, the same
                // meaning getOffset has in the store path.
                categoryCondition.setOffset(photos.size());
                categoryStack.push(categoryCondition);
            }
        } else {
            // Reads the rows saved under the "persistent_key" extra.
            PhotoGalleryStore db = new PhotoGalleryStore(getApplicationContext(), intent.getStringExtra("persistent_key"));
            Cursor cursor = db.queryAll();
            String previousCategory = null;
            SearchCondition2 previousCondition = null;
            int index = 0;
            int beforeFirstCount = 0;
            // A new category starts where the category value changes; rows without a category form one group
            while (cursor.moveToNext()) {
                String category = cursor.getString(cursor.getColumnIndexOrThrow("photo_gallery_category"));
                if (category == null) {
                    if (beforeFirstCount != 0) {
                        continue;
                    }
                    ++beforeFirstCount;
                } else {
                    // Only the previous group's name is compared, so a name that reappears after a
                    // different category starts a second entry with the same name.
                    if (category.equals(previousCategory)) {
                        continue;
                    }
                }
                // Row position where the new group starts; for rows A, A, B it is 0 for A and 2
                // for B.
                int offset = cursor.getPosition();
                SearchCondition2 categoryCondition = new SearchCondition2(offset, category, index++);
                if (previousCondition != null) {
                    // The previous group is closed once the next group's start is known: its
                    // offset becomes this start minus the previous condition's getCount(), and the
                    // loop below reads that offset back as the group's row count.
                    previousCondition.setOffset(offset - previousCondition.getCount());
                }
                categoryStack.push(categoryCondition);
                previousCondition = categoryCondition;
                previousCategory = category;
            }
            // The last group is closed against the total row count; with an empty cursor no
            // condition exists and categoryStack stays empty.
            if (previousCondition != null) {
                previousCondition.setOffset(cursor.getCount() - previousCondition.getCount());
            }
            // Rewinds because the next loop walks the cursor strictly in order, consuming
            // getOffset() rows for each category in stack order.
            cursor.moveToFirst();
            List<HashMap<String, Object>> categoryList = new ArrayList<>();
            // For each category, builds both the URL array for the condition and a photoGalleries
            // map with "url" and "caption" per photo, matching the shape the extra path receives.
            for (int i = 0; i < categoryStack.size(); ++i) {
                SearchCondition2 c = categoryStack.elementAt(i);
                String[] areaCodeArray = new String[c.getOffset()];
                HashMap<String, Object> h = new HashMap<>();
                h.put("name", c.getName());
                ArrayList<HashMap<String, Object>> photos = new ArrayList<>();
                for (int j = 0; j < c.getOffset(); ++j) {
                    HashMap<String, Object> photo = new HashMap<>();
                    areaCodeArray[j] = cursor.getString(cursor.getColumnIndexOrThrow("photo_gallery_url"));
                    photo.put("url", cursor.getString(cursor.getColumnIndexOrThrow("photo_gallery_url")));
                    photo.put("caption", cursor.getString(cursor.getColumnIndexOrThrow("photo_gallery_caption")));
                    photos.add(photo);
                    cursor.moveToNext();
                }
                h.put("photos", photos);
                photoGalleries.add(h);
                c.setAreaCodes(areaCodeArray);
            }
            cursor.close();
        }
    }

    /**
     * True when no DP carrier id came in the intent; gates the tap analytics and the
     * category-display scroll listener.
     */
    public final boolean isDefaultCarrier() {
        return carrierId == 0;
    }

    /**
     * Opens the detail screen at the tapped photo, passing the full photoGalleries list and the
     * condition's getLimit() value as the category number. It copies the filter flags and DP state
     * across and marks the tapped photo in its row; onRestart clears those marks.
     */
    private void openPhotoDetail(String hotelName, String hotelCode, int photoNo, SearchCondition2 condition, ImageHorizontialListView imageListView) {
        Intent intent = new Intent(this, PhotoGalleryDetailActivity.class)
                .putExtra("category_no_key", condition.getLimit())
                .putExtra("photo_no_key", photoNo)
                .putExtra("key_photo_gallery", photoGalleries);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        intent.putExtra("hotel_name", hotelName).putExtra("hotel_code", hotelCode);
        // Sharing stays hidden unless the caller explicitly passed false.
        intent.putExtra("hide_share_key", getIntent().getBooleanExtra("hide_share_key", true));
        intent.putExtra("page", page);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_is_cart_change", dpCartChange);
        imageListView.setMark(photoNo);
        imageListView.requestRelayout();
        startActivity(intent);
        if (isDefaultCarrier()) {
            AnalyticsUtils.getInstance(getApplication()).trackActionWithProp51(Action.PHOTO_GALLERY_TAP_PHOTO, condition.getDisplayName());
        }
    }

    // Tracks each category once when its title becomes visible
    private void trackCategoryDisplay(MotionableListView view, int x, int y, int oldX, int oldY) {
        // Looks only at rows currently attached to the list. The category name comes from a tag on
        // each row's text view, and ViewUtils decides whether that view counts as inside the
        // window.
        if (this.listView != null) {
            for (int i = 0; i < this.listView.getChildCount(); i++) {
                TextView categoryName = (TextView) this.listView.getChildAt(i).findViewById(R.id.text);
                String name = (String) categoryName.getTag(R.id.search_make_condition_date_time_tabs);
                if (ViewUtils.isViewInWindow(categoryName) && !this.trackedCategories.contains(name)) {
                    AnalyticsUtils.getInstance(getApplication()).trackActionWithProp51(Action.PHOTO_GALLERY_DISPLAY_CATEGORY, name);
                    this.trackedCategories.add(name);
                }
            }
        }
    }

    /**
     * Works depth-first: nested groups are emptied before their parent, image drawables are set to
     * null so the views drop their images, and removeAllViewsInLayout detaches children without
     * requesting a layout pass.
     */
    public final void recycleViews(ViewGroup group) {
        for (int j = 0; j < group.getChildCount(); j++) {
            if ((group.getChildAt(j) instanceof ViewGroup)) {
                recycleViews((ViewGroup) group.getChildAt(j));
            }
            if ((group.getChildAt(j) instanceof ImageView)) {
                ((ImageView) group.getChildAt(j)).setImageDrawable(null);
            }
        }
        group.removeAllViewsInLayout();
    }

    /**
     * Does nothing while offline. Otherwise it cancels any earlier task and runs a new ApiTask on
     * the shared thread pool instead of the serial default executor. Any exception while starting
     * it is caught and the method just returns.
     */
    public void fetchPhotos() {
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                return;
            }
            cancelPhotoTask();
            photoTask = new ApiTask(this, new StatusMessageHandler());
            photoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (IntentExtras.isDayuse(intent)) {
            page = Page.DAYUSE_PHOTOGALLERY;
        }
        carrierId = intent.getIntExtra("dp_carrier_id", 0);
        dpCartChange = intent.getBooleanExtra("dp_is_cart_change", false);
        if (carrierId != 0) {
            page = Page.DP_PHOTO_GALLERY_LIST;
        }

        // Must run before the adapter is created below, because the adapter is given categoryStack
        // and photo taps send photoGalleries.
        loadCategories(intent);

        setContentView(R.layout.activity_photo_gallery_list);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        final Resources resources = getResources();
        final int imageSize = resources.getDimensionPixelSize(R.dimen.photo_gallery_list_image_size);
        final int padding = resources.getDimensionPixelSize(R.dimen.photo_gallery_list_image_height);

        String hotelName = intent.getStringExtra("hotel_name");
        String hotelCode = intent.getStringExtra("hotel_code");
        intent.getStringExtra("persistent_key");

        List<HashMap<String, ?>> photoGallery = (ArrayList) intent.getSerializableExtra("key_photo_gallery");
        adapter = new HotelImageListAdapter(this, categoryStack, imageSize, padding, isDefaultCarrier());
        // The tap handler captures the hotel name and code read above and forwards the photo
        // number, its category condition and the row view.
        adapter.setImageClickListener((photoNo, condition, view) -> openPhotoDetail(hotelName, hotelCode, photoNo, condition, view));

        listView = (MotionableListView) findViewById(R.id.my_page_about_wannago_list);
        adapter.setListView(listView);
        listView.setAdapter(adapter);

        if (isDefaultCarrier()) {
            listView.setOnScrollViewListener(this::trackCategoryDisplay);
        }

        // The background request is sent only when the caller sets "pv_log"; its parameters are
        // built first because fetchPhotos reads them.
        if (intent.getBooleanExtra("pv_log", false)) {
            buildRequestParams();
            fetchPhotos();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the adapter and list, clears every view under the top container through
        // recycleViews, and cancels any pending request before the base teardown. Both fields are
        // nulled, so nothing may use them afterwards.
        adapter.releaseViews();
        adapter = null;
        listView.removeAllViewsInLayout();
        listView = null;
        recycleViews((ViewGroup) findViewById(net.brisavik.android.auth.R.id.top));
        cancelPhotoTask();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Clears photo marks on attached rows when the screen comes back, for example from the
        // detail screen opened by a tap.
        for (int i = 0; i < listView.getChildCount(); i++) {
            ((ImageHorizontialListView) listView.getChildAt(i).findViewById(R.id.error_image)).resetMarks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // The default carrier logs the plain gallery state; DP carriers log the chosen page with
        // the carrier id and cart-change flag.
        if (carrierId == 0) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(State.PHOTOGALLERY);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(page, carrierId, dpCartChange);
        }
    }
}
