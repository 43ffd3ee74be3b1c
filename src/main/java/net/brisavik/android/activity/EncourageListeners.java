/*
 * Each listener holds the EncourageRegistrationActivity and works on its package-visible fields:
 * viewPager, pagerAdapter, tabItems and the two arrows. Paging goes through the ViewPager, and the
 * page-change listener keeps the adapter and the arrows in step with it. Every button listener
 * finishes the prompt. Register and login set RESULT_OK before they finish, and close sets
 * RESULT_CANCELED, so the caller learns whether the user went on to register or sign in.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import config.AppConfig;
import app.search.LoginLauncher;

/**
 * The member registration prompt's listeners: the arrows page through its contents, register
 * opens the registration page, login the sign-in screen, close closes the prompt.
 */
final class LeftArrowClickListener implements View.OnClickListener {
    final EncourageRegistrationActivity activity;

    LeftArrowClickListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The left arrow is hidden on page 0 by EncouragePageChangeListener, so the step to -1 is
        // normally not offered; ViewPager also clamps an item out of range.
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
    }
}

final class RightArrowClickListener implements View.OnClickListener {
    final EncourageRegistrationActivity activity;

    RightArrowClickListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hidden on the last page by the page-change listener; ViewPager clamps an item past the
        // end.
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
    }
}

final class FirstButtonClickListener implements View.OnClickListener {
    final EncourageRegistrationActivity activity;

    FirstButtonClickListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the registration path under the configured base address with ACTION_VIEW, for
        // example in a browser; Uri.Builder.path replaces any path the base already has.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                AppConfig.getInstance().getBaseUri().buildUpon().path("/member/memRegist/").build()));
        // Set before finish so the caller gets RESULT_OK, the same as for signing in.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

final class SecondButtonClickListener implements View.OnClickListener {
    final EncourageRegistrationActivity activity;

    SecondButtonClickListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // LoginLauncher builds the sign-in intent; the prompt closes as soon as that screen has
        // been started.
        activity.startActivity(LoginLauncher.create(activity).createLoginIntent());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

final class ThirdButtonClickListener implements View.OnClickListener {
    final EncourageRegistrationActivity activity;

    ThirdButtonClickListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing counts as declining, so the caller gets RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

/** The prompt's opening animation; the prompt needs nothing done around it. */
final class EncourageAnimationListener implements Animation.AnimationListener {
    final EncourageRegistrationActivity activity;

    EncourageAnimationListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/** Keeps the tabs with the pager (through its adapter) and shows an arrow only where a page lies that way. */
final class EncouragePageChangeListener implements ViewPager.OnPageChangeListener {
    final EncourageRegistrationActivity activity;

    EncouragePageChangeListener(EncourageRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is told first so the tabs follow the newly selected page.
        activity.pagerAdapter.onPageSelected(position);
        // A null tabItems counts as zero pages, which makes count - 1 equal -1 and hides the right
        // arrow.
        int count = activity.tabItems == null ? 0 : activity.tabItems.size();
        // For example, with 3 tabs, page 0 shows only the right arrow, page 1 shows both arrows,
        // and page 2 shows only the left arrow.
        activity.leftArrow.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.rightArrow.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
