/*
 * Shows a seven-page swipeable tutorial and keeps a title, a side icon, the navigation buttons and
 * an analytics page view in step with the selected page. onCreate first fills four parallel lists
 * indexed by page position, then inflates the layout, binds the views and click handlers, and
 * finally calls setupPages, which needs both the lists and the views. The page-change listener
 * records currentPage, which onResume and the close handler read. Selecting the last page saves a
 * preference flag saying the tutorial was shown. The back key's down event is swallowed, and in
 * this class finish is called only from the close handler on the last page.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import lib.app.core.adapter.TutorialPagerAdapter;
import net.brisavik.android.util.AppPreferences;
import app.search.UrlResolver;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AdobeAnalyticsBaseInfo;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.util.ActivityHelper;

public final class JalanTutorialActivity extends AbstractFragmentActivity {
    public TextView titleView;
    public ViewPager viewPager;
    public ImageView imageView;
    public ImageView prevButton;
    public ImageView nextButton;
    public MaterialButton shareButton;
    /**
     * Parallel lists indexed by ViewPager position, seven entries each as filled by initLists; all
     * four must keep the same length because the listener reads each one at the selected position.
     */
    public ArrayList<String> titles;
    public ArrayList<Integer> pageImages;
    public ArrayList<Integer> iconIds;
    public ArrayList<AdobeAnalyticsBaseInfo> analyticsInfos;
    /**
     * Starts at 0, matching the pager's first page, and afterwards holds the position last passed
     * to onPageSelected.
     */
    public int currentPage = 0;

    /**
     * ViewPager clamps an index below 0 to the first page, so a tap on page 0 stays there.
     */
    private void goPrevious(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * An index past the last page is clamped to the last page by ViewPager.
     */
    private void goNext(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * Resolves the site URL from a string resource, puts the fixed code in place of the vos_code
     * placeholder and lets AnalyticsUtils add its parameters; the sc_ap=1 to sc_ap=2 rewrite runs
     * on buildURL's output, so it only changes something if that pair is present there.
     */
    private void openCampaignPage(View view) {
        String url = UrlResolver.resolveSiteUrl(getApplicationContext(), getString(R.string.f_util_url_campaign_page));
        url = url.replace("vos_code", "cpsjalprocap0140403003");
        url = AnalyticsUtils.getInstance(getApplication()).buildURL(url);
        url = url.replace("sc_ap=1", "sc_ap=2");
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * On the last page (currentPage 6 of 7 pages) this finishes; on any other page it jumps
     * straight to index 6, which fires onPageSelected and so saves the tutorial-shown flag before
     * the user can leave.
     */
    private void advanceOrFinish(View view) {
        if (currentPage == pageImages.size() - 1) {
            finish();
        } else {
            viewPager.setCurrentItem(pageImages.size() - 1);
        }
    }

    /**
     * Sets up page 0 directly, because the listener is added after the adapter and handles only
     * later selections; titles.get(0) is null, which TextUtils.isEmpty treats as empty, so the
     * title starts hidden.
     */
    public final void setupPages() {
        if (!TextUtils.isEmpty(titles.get(0))) {
            titleView.setText(titles.get(0));
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The adapter gets pageImages, so that list's size is the page count the other three lists
        // must match.
        viewPager.setAdapter(new TutorialPagerAdapter(getApplicationContext(), pageImages));
        if (iconIds.get(0) > 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), iconIds.get(0)));
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Visibility is first set by position, then the title and icon checks below may hide those
        // views again: an empty title makes the title INVISIBLE and an icon id of 0 or less makes
        // the icon GONE.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    titleView.setVisibility(View.INVISIBLE);
                    prevButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                } else if (position == pageImages.size() - 1) {
                    titleView.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    AppPreferences.setTutorialShown(getApplicationContext(), true);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(titles.get(position))) {
                    titleView.setText(titles.get(position));
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }

                if (iconIds.get(position) > 0) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), iconIds.get(position)));
                } else {
                    imageView.setVisibility(View.GONE);
                }

                // Skips tracking for a null entry; initLists puts a value in every slot.
                if (analyticsInfos.get(position) != null) {
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(analyticsInfos.get(position));
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean eventConsumed;
        // Swallows the back key's down event so it never reaches the normal key handling; up
        // events and all other keys pass through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            eventConsumed = true;
        } else {
            eventConsumed = super.dispatchKeyEvent(event);
        }
        return eventConsumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists must exist before setupPages runs and before onResume reads analyticsInfos.
        initLists();
        // Window features have to be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jal_tutorial);
        titleView = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imageView = (ImageView) findViewById(R.id.image);
        prevButton = (ImageView) findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this::goPrevious);
        nextButton = (ImageView) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this::goNext);
        shareButton = (MaterialButton) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this::openCampaignPage);
        findViewById(R.id.close_button).setOnClickListener(this::advanceOrFinish);
        // Runs last because it needs both the bound views and the filled lists.
        setupPages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the page that was showing each time the activity resumes, for example after
        // returning from the campaign page; on first start this is page 0.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(analyticsInfos.get(currentPage));
    }

    /**
     * Index i of each list describes page i. Page 0 has a null title, which the checks in
     * setupPages and the listener treat as empty.
     */
    public final void initLists() {
        titles = new ArrayList<>();
        titles.add(null);
        titles.add(getString(R.string.tutorial_title_1));
        titles.add(getString(R.string.tutorial_title_2));
        titles.add(getString(R.string.tutorial_title_3));
        titles.add(getString(R.string.tutorial_title_4));
        titles.add(getString(R.string.tutorial_title_5));
        titles.add(getString(R.string.tutorial_title_6));

        pageImages = new ArrayList<>();
        pageImages.add(R.drawable.iam_gload_img01);
        pageImages.add(R.drawable.iam_gload_img02);
        pageImages.add(R.drawable.iam_gload_img03);
        pageImages.add(R.drawable.iam_gload_img04);
        pageImages.add(R.drawable.iam_gload_img05);
        pageImages.add(R.drawable.iam_gload_img06);
        pageImages.add(R.drawable.iam_gload_img07);

        iconIds = new ArrayList<>();
        iconIds.add(R.drawable.iam_gload_right00);
        iconIds.add(R.drawable.iam_gload_right02);
        iconIds.add(R.drawable.iam_gload_right03);
        iconIds.add(R.drawable.iam_gload_right04);
        iconIds.add(R.drawable.iam_gload_right05);
        iconIds.add(R.drawable.iam_gload_right06);
        iconIds.add(R.drawable.iam_gload_right07);

        analyticsInfos = new ArrayList<>();
        analyticsInfos.add(State.TUTORIAL_THANKS_INSTALL);
        analyticsInfos.add(State.TUTORIAL_SELECTION_SEARCH_WAY);
        analyticsInfos.add(State.TUTORIAL_SELECTION_SEARCH_CONDITION);
        analyticsInfos.add(State.TUTORIAL_SELECTION_YADO);
        analyticsInfos.add(State.TUTORIAL_SELECTION_PLAN);
        analyticsInfos.add(State.TUTORIAL_RESERVATION_PLAN);
        analyticsInfos.add(State.TUTORIAL_MEMBER_REGISTRATION);
    }
}
