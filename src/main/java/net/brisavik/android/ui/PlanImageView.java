/*
 * Shows a main plan photo above three thumbnails, with heights derived from screen width so each
 * image is three quarters as tall as it is wide. After ButterKnife binds the fields, init sizes
 * the main image and thumbnails. setPlanImages loads up to three URLs into the thumbnails and
 * clicks the first. A thumbnail click clears every frame, loads that URL into the main image,
 * frames the clicked thumbnail and updates the caption.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import util.DisplayUtils;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.R;

public class PlanImageView extends LinearLayout {

    @BindView(R.id.plan_main_image)
    PicassoImageView mPlanMainImage;

    @BindView(R.id.caption)
    TextView mCaption;

    @BindView(R.id.gradation_image)
    ImageView mGradationImage;

    @BindView(R.id.plan_thumbnail_image_left)
    ThumbnailView mPlanThumbnailImageLeft;

    @BindView(R.id.plan_thumbnail_image_center)
    ThumbnailView mPlanThumbnailImageCenter;

    @BindView(R.id.plan_thumbnail_image_right)
    ThumbnailView mPlanThumbnailImageRight;

    public ArrayList<ThumbnailView> thumbnailViews;

    public Context context;

    public PlanImageView(Context context) {
        super(context);
        init(context);
    }

    public PlanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The caption is replaced only when non-empty, so a photo without one keeps the previous
     * caption.
     */
    private void onThumbnailClicked(String mainImageUrl, ThumbnailView view, String caption, View v) {
        resetThumbnails();
        mPlanMainImage.setImageUrl(mainImageUrl);
        view.showFrame();
        if (!TextUtils.isEmpty(caption)) {
            mCaption.setText(caption);
        }
    }

    public final void resetThumbnails() {
        for (ThumbnailView v : thumbnailViews) {
            v.hideFrame();
        }
    }

    /**
     * Each image's width is the screen width minus the 20dp margin, divided by imageCount; the
     * height is three quarters of that, truncated. For example, a 1080 px screen with a 60 px
     * margin gives 1020. With imageCount 3 that is 340 wide and 255 high; with 1 it is 765 high.
     */
    public final int calculateHeight(int imageCount) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 左右のマージン分を引く
        int mergin = DisplayUtils.dpToPx(context, 20.0F);
        int imageWidth = screenWidth - mergin;
        // 1枚分の幅の4分の3を高さにする
        double mainImageHeightRate = 0.75;
        return (int) ((double) imageWidth / imageCount * mainImageHeightRate);
    }

    /**
     * context is stored before the setup calls because calculateHeight reads it. ButterKnife.bind
     * must precede them because they use the bound fields.
     */
    public final void init(Context context) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_plan_image, this);
        ButterKnife.bind(this);
        setupMainImage();
        setupThumbnails();
    }

    public final void setupMainImage() {
        int imageCount = 1;
        mPlanMainImage.setNoImage(R.drawable.no_lodging_photo);

        ViewGroup.LayoutParams mainImageParams = mPlanMainImage.getLayoutParams();
        mainImageParams.height = calculateHeight(imageCount);

        mPlanMainImage.setLayoutParams(mainImageParams);
    }

    public final void setupThumbnails() {
        // Left, center, right is the order in which setPlanImages assigns photo list entries.
        thumbnailViews = new ArrayList<>(Arrays.asList(
                mPlanThumbnailImageLeft,
                mPlanThumbnailImageCenter,
                mPlanThumbnailImageRight
        ));

        int thumbnailCount = 3;
        int height = calculateHeight(thumbnailCount);
        for (ThumbnailView thumbnailView : thumbnailViews) {
            thumbnailView.hideFrame();
            thumbnailView.setNoImage(R.drawable.no_lodging_photo);
            ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
            params.height = height;
            thumbnailView.setLayoutParams(params);
        }
    }

    /**
     * An empty list clears the main image and hides the gradation overlay and all thumbnails.
     * Otherwise, entries past the third are ignored, and slots past the list's end are cleared and
     * get no listener. An entry with an empty URL keeps its old image but loses its click
     * listener.
     */
    public void setPlanImages(@NonNull ArrayList<NameValueBean> photoUrlList) {
        if (photoUrlList.isEmpty()) {
            mPlanMainImage.setImageUrl(null);
            mGradationImage.setVisibility(View.GONE);
            for (ThumbnailView view : thumbnailViews) {
                view.setVisibility(View.GONE);
            }
            return;
        } else {
            mGradationImage.setVisibility(View.VISIBLE);
            for (ThumbnailView view : thumbnailViews) {
                view.setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < thumbnailViews.size(); i++) {
            if (i < photoUrlList.size()) {
                final String url = photoUrlList.get(i).value;

                final String caption = photoUrlList.get(i).name;

                ThumbnailView thumbnailView = thumbnailViews.get(i);
                if (!TextUtils.isEmpty(url)) {
                    thumbnailView.setImageUrl(url);
                    thumbnailView.setOnClickListener(v -> onThumbnailClicked(url, thumbnailView, caption, v));
                } else {
                    thumbnailView.setOnClickListener(null);
                }
            } else {
                thumbnailViews.get(i).setImageUrl(null);
                thumbnailViews.get(i).setOnClickListener(null);
            }
        }

        // Selects the first thumbnail so the main image and caption show the first photo. If the
        // first URL was empty, it has no listener and the main image stays as it was.
        thumbnailViews.get(0).performClick();
    }

}
