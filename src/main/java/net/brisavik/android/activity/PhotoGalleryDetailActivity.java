/*
 * Shows a categorized photo gallery as one pager over every photo in order, a horizontal thumbnail
 * strip for the current category and a scrolling row of category tabs. onCreate flattens the
 * intent's categories into one photo list for the pager. It keeps one SearchCondition2 per
 * category, whose getCount() is used as the pager index of the category's first photo, getOffset()
 * as its photo count and getPlanCodes() as its captions. Setup that needs a focused, laid-out
 * window waits for onWindowFocusChanged, which picks the starting category before attaching the
 * page-change listener. Tab touches, arrows, thumbnail taps and page swipes all go through
 * scrollPagerTo and switchCategory, which keep categoryIndex, photoIndex, pageIndex and
 * currentCategory in step.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import util.DisplayUtils;
import app.search.IntentExtras;
import app.search.SearchCondition2;

import app.adapter.PhotoGridAdapter;
import app.adapter.PhotoPagerAdapter;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

public class PhotoGalleryDetailActivity extends AbstractFragmentActivity {
    /**
     * Extra holding a list of category maps, each with "name" and a "photos" list of maps with
     * "url" and "caption".
     */
    public static final String
            KEY_PHOTO_GALLERY = "key_photo_gallery";
    /**
     * Starting category and photo-within-category, both defaulting to 0; they are read in onCreate
     * but applied in onWindowFocusChanged.
     */
    public static final String KEY_CATEGORY_NO = "category_no_key";
    public static final String KEY_PHOTO_NO = "photo_no_key";

    /**
     * Replaced in onCreate by the day-use page or the DP page, with the DP page winning when both
     * apply.
     */
    private Page page = Page.PHOTOGALLERY_DETAIL;
    private JalanActionBar actionBar;
    private int dpCarrierId;
    private boolean dpIsCartChange;

    private ViewPager photoPager;
    private RecyclerView thumbList;
    private LinearLayout tabLayout;
    private HorizontalScrollView tabScroll;
    private TextView[] tabViews;
    private int[] tabOffsets; // scroll coordinates for the center of each tab

    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Every photo of every category in intent order, so a pager position indexes straight into
     * this list.
     */
    private ArrayList<HashMap<String, String>> photoList = new ArrayList<HashMap<String,String>>();
    /**
     * Used as an indexed list through elementAt; push order equals intent order, so the element
     * index is the category number.
     */
    private final Stack<SearchCondition2> categories = new Stack<SearchCondition2>();

    /**
     * Set while switchCategory is moving the pager and rebuilding views, so nested switchCategory
     * calls made meanwhile return at once.
     */
    private Boolean updating = false;

    private int categoryIndex;
    /**
     * Global pager position, unlike photoIndex, which counts from the start of the current
     * category.
     */
    private int pageIndex;
    private int photoIndex;

    /**
     * Shorter side of the display in pixels, see readScreenWidth.
     */
    private int screenWidth;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbSpacing;

    /**
     * -1 until the first highlightTab call, so there is no previous tab to reset.
     */
    private int selectedTab = -1;

    /**
     * Set by a thumbnail tap so the next page selection does not auto-scroll the thumbnail strip.
     */
    private boolean jumping = false;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * True from the end of onCreate until the first onWindowFocusChanged finishes; while true,
     * switchCategory ignores non-zero deltas.
     */
    private boolean initializing;

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (IntentExtras.isDayuse(intent)) {
            page = Page.DAYUSE_PHOTOGALLERY_DETAIL;
        }

        dpCarrierId = intent.getIntExtra("dp_carrier_id", 0);
        dpIsCartChange = intent.getBooleanExtra("dp_is_cart_change", false);
        // A non-zero carrier id also sends page views through trackDpPageView in onResume instead
        // of the plain page view.
        if (dpCarrierId != 0) {
            page = Page.DP_PHOTO_GALLERY_DETAIL;
        }

        ArrayList<HashMap<String, Object>> photoGalleryList = (ArrayList<HashMap<String, Object>>)
                intent.getSerializableExtra(KEY_PHOTO_GALLERY);
        // name_offset is the running global index of each category's first photo and super_offset
        // the category number; with categories of 3 and 4 photos the second is built with (3,
        // name, 1).
        int name_offset = 0, super_offset = 0;
        for (HashMap<String, Object> category : photoGalleryList) {
            String catName = (String) category.get("name");
            SearchCondition2 searchCond = new SearchCondition2(name_offset, catName, super_offset);

            ArrayList<HashMap<String, Object>> photoCat = (ArrayList<HashMap<String, Object>>) category
                    .get("photos");

            String[] urls = new String[photoCat.size()];
            String[] captions = new String[photoCat.size()];

            for (int i = 0; i < photoCat.size(); i++) {
                HashMap<String, Object> data = photoCat.get(i);
                urls[i] = (String) data.get("url");
                captions[i] = (String) data.get("caption");
                // Flattening here is what makes pager position = category start + photo index.
                photoList.add((HashMap) data);
                name_offset++;
            }

            searchCond.setAreaCodes(urls);
            searchCond.setPlanCodes(captions);
            // Stores the photo count, which later code reads back through getOffset() as the
            // category size.
            searchCond.setOffset(photoCat.size());
            categories.push(searchCond);
            super_offset++;
        }

        setContentView(R.layout.activity_photo_gallery_detail);

        // Must run before the tab widths and spacer views are computed, since they are derived
        // from screenWidth.
        readScreenWidth();
        thumbWidth = getResources().getDimensionPixelSize(R.dimen.photo_gallery_detail_thumb_width);
        thumbHeight = getResources().getDimensionPixelSize(R.dimen.photo_gallery_detail_thumb_height);
        thumbSpacing = getResources().getDimensionPixelSize(R.dimen.photo_gallery_detail_thumb_spacing);

        // Set up the action bar.
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(getTitle());

        // The share button is added when this extra is true or absent.
        if (getIntent().getBooleanExtra("hide_share_key", true)) {
        	actionBar.addImageButton(R.drawable.actionbar_ico_share, this::onShareClick);
        }

        // Set up the pager.
        photoPager = (ViewPager) findViewById(R.id.photo_pager);
        pagerAdapter = new PhotoPagerAdapter(this, photoList);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.photo_pager_page_margin));

        photoPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            		@Override
                    public void onGlobalLayout() {
            			int width = photoPager.getMeasuredWidth();
            			// Layout can report 0 before measuring; keep the listener until a real
            			// width arrives.
            			if (width == 0) return;
                        android.view.ViewGroup.LayoutParams lp = photoPager
                                .getLayoutParams();
                        // Forces a 4:3 pager, e.g. a width of 1080 gives a height of 810.
                        lp.height = width * 3 / 4;
                        photoPager.setLayoutParams(lp);
                        // Removed after one resize, since setLayoutParams triggers another layout
                        // and would call this again.
                        DisplayUtils.removeGlobalLayoutListener(photoPager, this);
                    }
                });

        thumbList = (RecyclerView) findViewById(net.brisavik.android.analytics.R.id.recycler_view);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.HORIZONTAL);
        thumbList.setLayoutManager(lm);

        // Calculate size of tabs, including spaces before and after the list, such that the screen
        // can scroll until each tab is in the center. Spaces have a width of screenWidth/2 each.

        // Determine maximum category length - note that the minimum is 2 because of the total-
        // number display.
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);

        View leftSpace = createSpacerView();
        tabLayout.addView(leftSpace);

        // Float.MIN_VALUE is the smallest positive float, so any category replaces it; with no
        // categories the floor of 6.5 below applies.
        float maxlen = Float.MIN_VALUE;
        for (int i = 0; i < categories.size(); i++) {
            float newlen = 2f + categories.elementAt(i).getDisplayName().length();
            if (maxlen < newlen) {
                maxlen = newlen;
            }
        }
        maxlen = Math.max(maxlen, 6.5f);

        // Choose coefficient such that the widest tab would be half the screen size.
        final float pxPerPoint = (float)(screenWidth*0.5f)/maxlen;

        // Running left edge of the next tab, starting after the half-screen spacer. With
        // screenWidth 1080 and a longest name of 8 chars, maxlen is 10 and each label char gets 54
        // px; a 10-char first label is 540 px wide, so its centering offset is 270 + 540 - 540 =
        // 270.
        int totallen = leftSpace.getLayoutParams().width;
        tabOffsets = new int[categories.size()];
        tabViews = new TextView[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            tabViews[i] = new TextView(this);
            String label = getString(
                    R.string.format_photo_gallery_tab,
                    categories.elementAt(i).getDisplayName(),
                    categories.elementAt(i).getOffset());
            tabViews[i].setText(label);
            tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tabViews[i].setTextColor(ContextCompat.getColor(this, R.color.temp_photogallery_dark2));
            tabViews[i].setPadding(0, 0, 0, 0);

            // Width comes from the whole formatted label, including the photo count, not only the
            // name used for maxlen.
            int newlen = (int) (label.length() * pxPerPoint);

            tabViews[i].setLayoutParams(new LinearLayout.LayoutParams(newlen, LinearLayout.LayoutParams.MATCH_PARENT));
            tabViews[i].setGravity(Gravity.CENTER);
            tabLayout.addView(tabViews[i]);

            // Left edge plus half the tab width, minus half the screen width, is the scrolling
            // offset at which the tab is in the center of the screen.
            tabOffsets[i] = newlen / 2 + totallen - screenWidth / 2;
            totallen += newlen;
        }

        View rightSpace = createSpacerView();
        tabLayout.addView(rightSpace);

        tabScroll = (HorizontalScrollView) findViewById(R.id.tab_scroll);
        // Intercepts every event so tab scrolling snaps to tabs and a short tap selects the tapped
        // tab instead of a free scroll.
        tabScroll.setOnTouchListener(new View.OnTouchListener() {
            private float prevTouchX = -1;
            private long prevTouchTime;
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    prevTouchX = event.getX();
                    prevTouchTime = System.currentTimeMillis();
                }
                // While dragging, the tab nearest the center is highlighted before any category
                // change.
                if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                    int tab = getCurrentTabIndex();
                    highlightTab(tab);
                    // A drag longer than a third of the screen snaps to the nearest tab and is not
                    // passed to the scroll view.
                    if (Math.abs(prevTouchX - event.getX()) > 1f*screenWidth/3) {
                        tabScroll.smoothScrollTo(tabOffsets[tab], 0);
                        return true;
                    }
                }
                // ACTION_UP is never passed to the scroll view, so there is no fling; a category
                // switch is always requested instead.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - prevTouchTime < 2000
                            && Math.abs(prevTouchX - event.getX()) < screenWidth*0.055f ) {
                        // Converts the touch x into the scroll offset that would center that
                        // point, e.g. scrollX 300 and x 900 on a 1080 screen gives 660, then finds
                        // the tab with the closest offset.
                        int tab = findNearestTab((int)(tabScroll.getScrollX()+event.getX())-screenWidth/2);
                        switchCategory(tab - categoryIndex, 0);
                    }
                    else {
                        // Not a tap: select whichever tab is now nearest the center; a delta of 0
                        // only snaps the row back to the current tab.
                        int tab = getCurrentTabIndex();
                        switchCategory(tab - categoryIndex, 0);
                    }
                    return true;
                }
                // Down events and short moves go to the scroll view for normal scrolling.
                tabScroll.onTouchEvent(event);
                return true;
            }
        });

        prevButton = (ImageView) findViewById(R.id.photo_gallery_detail_prev);
        prevButton.setOnClickListener(this::onPrevClick);

        nextButton = (ImageView) findViewById(R.id.photo_gallery_detail_next);
        nextButton.setOnClickListener(this::onNextClick);

        initializing = true;
        categoryIndex = intent.getIntExtra(KEY_CATEGORY_NO, 0);
        photoIndex = intent.getIntExtra(KEY_PHOTO_NO, 0);

        // With one category no tab-change path runs, so the only tab is highlighted here.
        if (categories.size() <= 1) {
            highlightTab(0);
        }

        if (dpCarrierId == 0) {
            // このページビューは DP の一部とはみなさない
            AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
        }
    }

    @Override
    public void onDestroy() {
        // Views are cleared and fields dropped before the generic recycle of the remaining
        // hierarchy.
        photoPager.removeAllViews();
        photoPager = null;
        tabLayout.removeAllViews();
        tabLayout = null;
        recycleViews((ViewGroup) findViewById(net.brisavik.android.auth.R.id.top));
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        if (dpCarrierId == 0) {
            // このページビューは DP の一部とはみなさない
            AnalyticsUtils.getInstance(getApplication()).trackPageView(State.PHOTOGALLERY_DETAIL);
        } else {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(page, dpCarrierId, dpIsCartChange);
        }
    }

    private void onShareClick(View v) {
        shareCurrentPhoto();
    }

    private void onPrevClick(View v) {
        scrollPagerTo(pageIndex - 1);
    }

    private void onNextClick(View v) {
        scrollPagerTo(pageIndex + 1);
    }

    /**
     * selectedPos is within the current category, so the category's start index is added to get
     * the pager position.
     */
    private void onThumbnailTap(int selectedPos) {
        jumping = true;
        scrollPagerTo(selectedPos + currentCategory.getCount());
    }

    /**
     * Null until the first switchCategory call from onWindowFocusChanged; most methods below read
     * it.
     */
    private SearchCondition2 currentCategory;

    private void shareCurrentPhoto() {
        // pageIndex is global, so it indexes the flattened photoList directly.
        HashMap<String, String> e = photoList.get(pageIndex);
        ActivityHelper.of(this).shareYadText(
                getIntent().getStringExtra("hotel_name"),
                getIntent().getStringExtra("hotel_code"),
                e.get("caption"),
                e.get("url"));

        AnalyticsUtils.getInstance(getApplication()).trackEvent(
                Action.PHOTOGALLERY_DETAIL_TAP_SHARE, Event.PHOTOGALLERY_DETAIL_SHARE);
    }

    /**
     * Depth-first: child groups are emptied first, image drawables are cleared, then each group
     * drops its children without requesting a layout pass.
     */
    public void recycleViews(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup) {
                recycleViews((ViewGroup) vg.getChildAt(i));
            }
            if (vg.getChildAt(i) instanceof ImageView) {
                ((ImageView)vg.getChildAt(i)).setImageDrawable(null);
            }
        }
        vg.removeAllViewsInLayout();
    }

    private void updateNavButtons() {
        // Previous is shown unless this is the first photo of the first category (start index 0
        // and photoIndex 0).
        if (currentCategory.getCount() > 0 || photoIndex > 0) {
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.INVISIBLE);
        }
        // Next is shown unless this is the last photo (index count - 1) of the last category.
        if (photoIndex < currentCategory.getOffset() - 1 || categoryIndex < categories.size() - 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * pageIndex here is the index within the current category; text is the caption, if any, then
     * e.g. "3/7" for index 2 of 7 photos.
     */
    private void updateCounter(int pageIndex) {
        StringBuilder sb = new StringBuilder();
        if (currentCategory.getPlanCodes()[pageIndex] != null) {
            sb.append(currentCategory.getPlanCodes()[pageIndex]);
        }
        sb.append("\n").append(pageIndex + 1);
        sb.append("/").append(currentCategory.getOffset());
        ((TextView)findViewById(R.id.photo_gallery_detail_counter)).setText(sb);
    }

    private void switchCategory(int delta, int photoNo) {
    	// Re-entry guard: moving the pager below can lead back here through the page-change
    	// listener.
    	if (updating) {
            return;
        }
        // Out-of-range targets are ignored, so swiping past the first or last tab changes nothing.
        if (categoryIndex + delta >= 0
                && categoryIndex + delta < categories.size()) {
            // Tab gestures before initial setup finishes must not switch categories.
            if (delta != 0 && initializing) {
                return;
            }
            categoryIndex = categoryIndex + delta;
            // A full switch happens for a real category change or for the initial delta-0 call;
            // otherwise delta 0 only re-centers the current tab.
            if (initializing || delta != 0) {
            	updating = true;
            } else {
            	tabScroll.smoothScrollTo(tabOffsets[categoryIndex], 0);
            	return;
            }

            // photoNo is relative to the new category: 0 when moving forward, the last index when
            // moving back from the pager.
            photoIndex = photoNo;
            currentCategory = categories.elementAt(categoryIndex);
            // Pager position is the category's start index plus photoNo.
            scrollPagerTo(photoIndex + currentCategory.getCount());

            // A fresh adapter per switch shows only the new category's thumbnails with photoIndex
            // pre-selected.
            thumbList.setAdapter(new PhotoGridAdapter(this, currentCategory, thumbWidth, thumbHeight, photoIndex, this::onThumbnailTap));

            updateCounter(photoIndex);
            updateNavButtons();
            highlightTab(categoryIndex);
            tabScroll.smoothScrollTo(tabOffsets[categoryIndex], 0);
            // Cleared only on the full-switch path; the early returns above leave it unchanged, as
            // they never set it.
            updating = false;
        }
    }

    private void readScreenWidth() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter side so tab and thumbnail math is the same in portrait and landscape.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }
    }

    private void scrollPagerTo(int item) {
        // Jumps without animation; pager page selection then drives category and counter updates.
        photoPager.setCurrentItem(item, false);
    }

    private View createSpacerView() {
        View v = new View(this);
        // Half a screen wide so the first and last tabs can still scroll to the screen center; 1
        // px high.
        v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, 1));
        return v;
    }

    /**
     * Restores the previous tab to 16dip normal dark text and shows the new one at 18dip bold
     * white.
     */
    private void highlightTab(int tab) {
        if (selectedTab >= 0) {
            tabViews[selectedTab].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tabViews[selectedTab].setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tabViews[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.temp_photogallery_dark2));
        }
        selectedTab = tab;
        tabViews[selectedTab].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tabViews[selectedTab].setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        tabViews[selectedTab].setTextColor(ContextCompat.getColor(this, R.color.temp_photogallery_white));
    }

    private int getCurrentTabIndex() {
        return findNearestTab(tabScroll.getScrollX());
    }

    /**
     * Returns the tab whose centering offset is closest; ties go to the lower index because of the
     * strict comparison, and -1 if there are no tabs.
     */
    private int findNearestTab(int centerOffset) {
        int ret = -1;
        int distMin = Integer.MAX_VALUE;
        for (int i = 0;i < tabOffsets.length;i++) {
            int distance = Math.abs(centerOffset - tabOffsets[i]);
            if (distance < distMin) {
                distMin = distance;
                ret = i;
            }
        }
        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs its setup only once, on the first focus change after onCreate.
        if (!initializing) {
            return;
        }

        // Shows the starting category and photo; the listener is attached afterwards, so this
        // first pager move does not reach it.
        switchCategory(0, photoIndex);
        // Global position of the starting photo, e.g. start index 3 plus photo 2 gives 5.
        pageIndex = currentCategory.getCount() + photoIndex;

        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            // Called for every page change; crossing a category boundary switches category before
            // the counter and thumbnails are updated.
            public synchronized void onPageSelected(int position) {
                pageIndex = position;

                boolean toFirstPage = false, toLastPage = false;

                // Position past the current category's last photo: move to the next category
                // starting at its first photo.
                if (position >= currentCategory.getOffset()
                        + currentCategory.getCount()) {
                    switchCategory(1, 0);
                    toFirstPage = true;
                    toLastPage = false;

                } else if (position < currentCategory.getCount()) {
                    // Position before the current category's start: move to the previous category,
                    // at its last photo.
                    switchCategory(-1, categories.elementAt(
                            categoryIndex - 1).getOffset() - 1);
                    toLastPage = true;
                    toFirstPage = false;
                }

                // Computed after any switch, so it is relative to the category now current.
                int photoIndex = position - currentCategory.getCount();

                updateCounter(photoIndex);

                // The strip is rebuilt on category change, so the selection and scroll are applied
                // to the adapter now attached.
                if (thumbList.getAdapter() != null) {
                	((PhotoGridAdapter) thumbList.getAdapter()).setSelectedPosition(photoIndex);
                    if (toFirstPage) {
                        thumbList.scrollToPosition(0);
                    } else if (toLastPage) {
                        thumbList.scrollToPosition(photoIndex);
                    } else if (!jumping) {
                        // Thumbnail n spans n*(width+spacing) to (n+1)*(width+spacing); e.g. width
                        // 200, spacing 20, index 5 gives 1100 to 1320, past a right edge of 1080
                        // at offset 0.
                        int rightEdge = (int) (thumbList.computeHorizontalScrollOffset() + screenWidth);
                        int thumbLeft = (photoIndex + 0) * (thumbWidth + thumbSpacing);
                        int thumbRight = (photoIndex + 1) * (thumbWidth + thumbSpacing);
                        if (thumbLeft < thumbList.computeHorizontalScrollOffset()) {
                            thumbList.smoothScrollBy(thumbLeft - thumbList.computeHorizontalScrollOffset(), 0);
                        } else if (thumbRight > rightEdge) {
                            // Both branches scroll so the thumbnail's left edge sits at the
                            // strip's left edge, e.g. by 1100 px in the example above.
                            thumbList.smoothScrollBy(thumbLeft - thumbList.computeHorizontalScrollOffset(), 0);
                        }
                    }
                    // Stores the new index in the field, which the local variable shadows here.
                    PhotoGalleryDetailActivity.this.photoIndex = photoIndex;
                    thumbList.getAdapter().notifyDataSetChanged();
                }

                // Reset after each selection, so a thumbnail tap skips auto-scroll only once.
                jumping = false;
                updateNavButtons();
            }
        });

        // Scroll the strip only if the starting thumbnail's right edge would lie past the screen
        // width.
        if ((thumbWidth + thumbSpacing) * (photoIndex + 1) > screenWidth) {
            thumbList.scrollToPosition(photoIndex);
        }

        // From here on switchCategory accepts tab changes and later focus changes are ignored.
        initializing = false;
    }
}
