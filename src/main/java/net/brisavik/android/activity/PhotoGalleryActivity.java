/*
 * Shows a hotel's photos as a grid and, after one is picked, as a full-screen pager. A
 * ViewSwitcher holds both, with child 0 the grid and child 1 the pager. Each adapter gets its own
 * cursor from a PhotoGalleryStore opened with the "persistent_key" extra. Tapping a photo fades
 * the action bar and caption in or out, Back in the pager returns to the grid, and the action
 * button shares the current photo. The cursors are released in onDestroy.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import activity.lifecycle.ActivityTracker;

import net.brisavik.android.R;
import net.brisavik.android.adapter.PhotoGalleryListener;
import net.brisavik.android.adapter.PhotoPagerAdapter;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import app.database.PhotoGalleryStore;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.PhotoGridView;
import net.brisavik.android.util.ActivityHelper;

/** フォトギャラリー画面（ホテル） */
public final class PhotoGalleryActivity extends AbstractFragmentActivity
        implements PhotoGalleryListener, ActionBarListener {

    private PhotoGalleryStore persistentStore;
    /** ActionBar */
    ActionBar actionBar;
    /**
     * Stays null when page.isKaigai() is true, which is why every use checks for null first.
     */
    private ImageButton actionButton;
    /** ViewSwitcher */
    ViewSwitcher viewSwitcher;
    /** 写真一覧 */
    PhotoGridView photoGrid;
    /** 写真一覧のアダプター */
    private PhotoGridAdapter gridAdapter;
    /** コンテナー */
    View pagerContainer;
    /** ページャー */
    ViewPager photoPager;
    /** ページャのアダプター */
    PhotoPagerAdapter pagerAdapter;
    /** 見出し */
    TextView captionText;
    /** 画面ヒット用ページ */
    private Page page;

    /**
     * Any pending fade is cleared before the new one starts, so a quick second tap replaces the
     * first. Every value other than VISIBLE gets the fade-out, and BarFadeListener receives the
     * target visibility.
     */
    private void animateActionBar(int visibility) {
        actionBar.clearAnimation();
        Animation anim;
        switch (visibility){
            case View.VISIBLE:
                anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                break;

            default:
                anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                break;
        }
        anim.setAnimationListener(new BarFadeListener(this, visibility));
        actionBar.startAnimation(anim);
    }

    /**
     * Works like animateActionBar; onPhotoClick hides the caption as INVISIBLE rather than GONE,
     * so it keeps its layout space.
     */
    private void animateCaption(int visibility) {
        captionText.clearAnimation();
        Animation anim;
        switch (visibility){
            case View.VISIBLE:
                anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                break;
            default:
                anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
                break;
        }
        anim.setAnimationListener(new CaptionFadeListener(this, visibility));
        captionText.startAnimation(anim);
    }

    @Override
    public void onPhotoClick() {
        // The action bar and caption are flipped independently, each from its own current
        // visibility.
        int newActionBarVisibility =
                actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        animateActionBar(newActionBarVisibility);
        int newCaptionVisibility =
                captionText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        animateCaption(newCaptionVisibility);
    }

    /**
     * The grid position is offset by the column count, and positions before the first photo are
     * ignored. With 3 columns, position 5 opens pager item 2 with subtitle "3 / N".
     */
    void showPhoto(int position) {
        int pos = position - photoGrid.getNumberOfColumns();
        if (pos >= 0) {
            photoPager.setCurrentItem(pos, false);
            Cursor cursor = pagerAdapter.getCursor();
            // The caption is replaced only when the cursor can reach the row; otherwise the
            // previous caption stays.
            if (cursor.moveToPosition(pos)) {
                captionText.setText(cursor.getString(3));
            }
            actionBar.setSubtitle(pos + 1 + " / " + pagerAdapter.getCount());
            if (actionButton != null) {
                actionButton.setEnabled(true);
            }
            // The photo is set and labeled before the pager child is shown, and a caption hidden
            // by an earlier tap is faded back in.
            viewSwitcher.setDisplayedChild(1);
            if (captionText.getVisibility() != View.VISIBLE) {
                animateCaption(View.VISIBLE);
            }
        }
    }

    /**
     * Returns to the grid, clears the subtitle and disables sharing; a hidden action bar is faded
     * back in, while the caption is left for showPhoto to restore.
     */
    void hidePhoto() {
        actionBar.setSubtitle((CharSequence) null);
        if (actionButton != null) {
            actionButton.setEnabled(false);
        }
        viewSwitcher.setDisplayedChild(0);
        if (actionBar.getVisibility() != View.VISIBLE) {
            animateActionBar(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down Back while the pager is shown is consumed; every other event,
        // including Back on the grid, goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (viewSwitcher.getDisplayedChild() == 1) {
                        hidePhoto();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActionButtonClick(View v) {
        final int id = v.getId();
        if (id == R.id.home) {
            ActivityHelper.of(this).goToTop();

        } else if (v.equals(actionButton)) {
            // The pager's current item is the cursor row, and columns 3 and 2 are shared with the
            // hotel name and code extras; nothing is shared when the move fails.
            Cursor cursor = pagerAdapter.getCursor();
            if (cursor.moveToPosition(photoPager.getCurrentItem())) {
                ActivityHelper.of(this).shareYadText(
                        getIntent().getStringExtra("hotel_name"),
                        getIntent().getStringExtra("hotel_code"),
                        cursor.getString(3),
                        cursor.getString(2));
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers with ActivityTracker here, and onRestart asks it to restore
        // state.
        ActivityTracker.register(this);

        final Intent intent = getIntent();
        // The page is derived from the caller's "page" extra and used both for the kaigai check
        // and for analytics.
        page = Page.getPhotoGalleryPage((Page) intent.getParcelableExtra("page"));
        persistentStore = new PhotoGalleryStore(this.getApplicationContext(),
                intent.getStringExtra("persistent_key"));
        setContentView(2130903082);
        actionBar = ((ActionBar) findViewById(R.id.action_bar));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getTitle());
        actionBar.setActionListener(this);
        if (page.isKaigai()) {
            actionBar.setBackgroundResource(2130837512);
        } else {
            // Only non-kaigai pages get the share button; it starts disabled until showPhoto
            // enables it.
            actionButton = actionBar.addImageButton(2130838334);
            actionButton.setEnabled(false);
        }
        // An alpha of 192 out of 255 leaves the bar about 75% opaque over the photos.
        actionBar.getBackground().setAlpha(192);

        viewSwitcher = ((ViewSwitcher) findViewById(R.id.view_switcher));
        viewSwitcher.setDisplayedChild(0);
        photoGrid = (PhotoGridView) findViewById(R.id.grd_photo);
        pagerContainer = findViewById(R.id.cnt_pager);

        photoPager = ((ViewPager) findViewById(R.id.vwp_photo));
        photoPager.setPageMargin(getResources().getDimensionPixelSize(2131230790));
        captionText = ((TextView) findViewById(R.id.txt_caption));

        // queryAll is called once per adapter, so the grid and pager each own a separate cursor
        // that onDestroy releases separately.
        gridAdapter = new PhotoGridAdapter(this, this, persistentStore.queryAll());
        photoGrid.setAdapter(gridAdapter);
        pagerAdapter = new PhotoPagerAdapter(this, persistentStore.queryAll(), this);
        photoPager.setAdapter(pagerAdapter);

        photoGrid.setOnItemClickListener(new PhotoGridItemClickListener(this));
        photoPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
    }

    @Override
    public void onDestroy() {
        // Cursors are released whenever the activity goes, also when it is recreated: each
        // onCreate opens its own.
        gridAdapter.changeCursor(null);
        pagerAdapter.closeCursor();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Restores from ActivityTracker whatever it holds for this activity, which registered
        // itself in onCreate.
        ActivityTracker.get(this).restore(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the action bar each time the screen resumes.
        actionBar.requestFocus();
    }
}
