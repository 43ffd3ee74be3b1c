/*
 * Listeners that connect the photo gallery screen's widgets to the activity, each holding the
 * PhotoGalleryActivity and reading its fields (actionBar, captionText, pagerAdapter) at call time,
 * so those fields must be set before any listener fires. Two fade listeners make the action bar or
 * the caption visible while a fade runs and leave it at a fixed visibility when the fade ends. A
 * grid click opens the tapped position's photo. A pager listener writes the selected photo's
 * caption and its place in the subtitle.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

/** The hotel photo gallery's listeners. */
abstract class FadeEndListener implements Animation.AnimationListener {
    final PhotoGalleryActivity activity;
    /**
     * The value passed to setVisibility when the animation ends, whatever it was at the start.
     */
    final int visibility;

    FadeEndListener(PhotoGalleryActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    /**
     * The view the fade acts on, read from an activity field at each callback rather than kept.
     */
    abstract View view();

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible first so the animated view is drawn from the fade's first frame, even if it
        // was hidden before.
        view().setVisibility(View.VISIBLE);
    }

    /** The faded view keeps the visibility the fade was for. */
    @Override
    public void onAnimationEnd(Animation animation) {
        view().setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

final class BarFadeListener extends FadeEndListener {
    BarFadeListener(PhotoGalleryActivity activity, int visibility) {
        super(activity, visibility);
    }

    @Override
    View view() {
        return activity.actionBar;
    }
}

final class CaptionFadeListener extends FadeEndListener {
    CaptionFadeListener(PhotoGalleryActivity activity, int visibility) {
        super(activity, visibility);
    }

    @Override
    View view() {
        return activity.captionText;
    }
}

/** A thumbnail opens its photo in the pager. */
final class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoGalleryActivity activity;

    PhotoGridItemClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showPhoto(position);
    }
}

/** Paging shows the photo's caption and its place ("3 / 8"). */
final class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PhotoGalleryActivity activity;

    PhotoPageChangeListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // moveToPosition returns false past the cursor's end, and the caption then keeps its
        // previous text; column 3 holds the caption.
        if (activity.pagerAdapter.getCursor().moveToPosition(position)) {
            activity.captionText.setText(activity.pagerAdapter.getCursor().getString(3));
        }
        // position + 1 is added as numbers before the string joins, so position 2 of 8 pages shows
        // "3 / 8"; the total comes from the adapter.
        activity.actionBar.setSubtitle(position + 1 + " / " + activity.pagerAdapter.getCount());
    }
}
