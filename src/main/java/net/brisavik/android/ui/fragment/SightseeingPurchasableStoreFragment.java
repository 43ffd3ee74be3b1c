/*
 * Renders one sightseeing spot as a card from the spot object in its arguments: photo, name, area,
 * rating and review summary, a marker icon and a toggle. Taps on the card and changes to the
 * toggle are reported to a SightseeingActionListener set by the host, together with the spot's ids
 * and category type. ButterKnife binds the views in onCreateView, so updateWannaGoButton and all
 * listeners need that method to have run first. On recreation the spot is read from the saved
 * state in preference to the arguments.
 */
package net.brisavik.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.search.PathJoiner;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingListResponse;
import net.brisavik.android.ui.PicassoImageView;

public class SightseeingPurchasableStoreFragment extends Fragment {
    /**
     * Keys for arguments and saved state. Only KEY_KANKO is also written to the saved state; the
     * two flags are read from the arguments alone.
     */
    private static final String KEY_KANKO            = "key_kanko";
    private static final String KEY_IS_LAST          = "key_is_last";
    private static final String KEY_WANNA_GO_REJSTED = "key_is_wanna_go_registered";

    /**
     * Host callbacks. Each call passes spotEventId and categoryType taken from the current spot.
     */
    public interface SightseeingActionListener {
        void onSpotSelected(String spotEventId, String spotEventName, String categoryType);
        void onWannaGoToggled(String spotEventId, String categoryType, boolean isToggleOn);
    }

    /**
     * Set in onCreateView. If neither saved state nor arguments hold a spot, it stays null and no
     * listener is attached.
     */
    public SightseeingListResponse.Kankou spot;
    /**
     * May stay unset; every callback checks it and does nothing when it is null.
     */
    public SightseeingActionListener listener;

    // View binding
    @BindView(R.id.sightseeing_store_main_rect)
    ViewGroup mMainRect;

    @BindView(android.R.id.icon1)
    PicassoImageView mPicture;

    @BindView(android.R.id.text1)
    TextView mSpotName;

    @BindView(android.R.id.text2)
    TextView mArea;

    // 評価項目
    @BindView(R.id.sightseeing_rating)
    TextView mRating;
    @BindView(R.id.sightseeing_rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.sightseeing_rating_count)
    TextView mRatingCount;

    // 口コミ欄
    @BindView(R.id.sightseeing_review_comment_area)
    ViewGroup mReviewCommentArea;
    @BindView(R.id.sightseeing_review_comment)
    TextView mReviewComment;
    @BindView(R.id.sightseeing_review_honorific)
    TextView mReviewHonorific;
    @BindView(R.id.sightseeing_nickname)
    TextView mNickName;

    // 行きたい
    @BindView(R.id.sightseeing_want)
    ViewGroup mWannaGoRect;
    @BindView(R.id.sightseeing_want_toggle)
    ToggleButton mWannaGoButton;

    @BindView(R.id.sightseeing_available)
    ImageView mMajorIcon;

    /**
     * Packs the spot, the last-row flag and the registered flag into the arguments so they survive
     * recreation; the spot is stored with putSerializable.
     */
    public static SightseeingPurchasableStoreFragment newInstance(
            @NonNull final SightseeingListResponse.Kankou spot, final boolean isLastItem, final boolean wannaGoRegisted) {
        final SightseeingPurchasableStoreFragment fragment = new SightseeingPurchasableStoreFragment();
        final Bundle args = new Bundle();
        args.putSerializable(KEY_KANKO, spot);
        args.putBoolean(KEY_IS_LAST, isLastItem);
        args.putBoolean(KEY_WANNA_GO_REJSTED, wannaGoRegisted);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Root of the inflated layout, kept after onCreateView returns it.
     */
    public View rootView;

    public void setListener(SightseeingActionListener listener) {
        this.listener = listener;
    }

    // View#setOnCheckListenerを再設定しchecked状態を設定
    // これをしないと状態変更でonCheckedChangedが発生する
    public void updateWannaGoButton(boolean checked) {
        // Must be called after onCreateView, since mWannaGoButton is bound there. The new listener
        // replaces the old one and reports the same values.
        mWannaGoButton.setOnCheckedChangeListener(null);
        mWannaGoButton.setChecked(checked);
        mWannaGoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onWannaGoToggled(spot.spotEventId, spot.categoryType, isChecked);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sightseeing_purchasable_store, container, false);
        ButterKnife.bind(this, rootView);

        // Saved state takes priority over the arguments, so after recreation the spot comes from
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            spot = (SightseeingListResponse.Kankou) savedInstanceState.getSerializable(KEY_KANKO);
        } else {
            spot = (SightseeingListResponse.Kankou) getArguments().getSerializable(KEY_KANKO);
        }
        // With no spot, the bare layout is returned with no data and no listeners.
        if (spot == null) {
            return rootView;
        }

        // 写真
        String picUrl = null;
        if (spot.picture != null && !spot.picture.isEmpty()) {
            // Only the first picture is used, with every "/S/" replaced by "/M/", e.g. .../S/a.jpg
            // becomes .../M/a.jpg.
            picUrl = spot.picture.get(0).pictUrl;
            if (!TextUtils.isEmpty(picUrl)) {
                picUrl = picUrl.replace("/S/", "/M/");
            }
        }
        // The no-image drawable is set before the URL, which is still null when there is no
        // picture or its URL is empty.
        mPicture.setNoImage(R.drawable.sightseeing_purchasable_store_fragment_image);
        mPicture.setImageUrl(picUrl);

        // スポット名
        mSpotName.setText(spot.spotEventName);

        // エリア名
        if (spot.spotTagList != null && !spot.spotTagList.isEmpty()) {
            // Area shows the first tag's name, joined with the city name through PathJoiner when
            // area data exists. With no tags, the area view keeps its layout text.
            final String spotTagName = spot.spotTagList.get(0).spotTagName;
            final SightseeingListResponse.Kankou.Area area = spot.area;

            if (area == null) {
                mArea.setText(spotTagName);
            } else {
                mArea.setText(PathJoiner.formatPrefixedName(spotTagName, area.cityName));
            }
        }

        // 評価&コメント項目
        if (!TextUtils.isEmpty(spot.totalKuchikomiCount) && !"0".equals(spot.totalKuchikomiCount)) {
            if (!TextUtils.isEmpty(spot.totalKuchikomiRating)) {
                // The rating text is parsed with Float.valueOf, so it must be numeric, e.g. "3.5".
                // When it is empty, the bar and label keep their layout values.
                mRatingBar.setRating(Float.valueOf(spot.totalKuchikomiRating));
                mRating.setText(spot.totalKuchikomiRating);
            }
            mRatingCount.setVisibility(View.VISIBLE);
            mRatingCount.setText(spot.totalKuchikomiCount);
            mRatingCount.setText(getString(R.string.sightseeing_purchasable_store_fragment_text, spot.totalKuchikomiCount));

            // Name and area get one line each only when a comment is shown, and two lines each
            // otherwise.
            if (spot.kuchikomi == null || spot.kuchikomi.isEmpty()) {
                // コメント欄無し
                mReviewCommentArea.setVisibility(View.GONE);
                mSpotName.setMaxLines(2);
                mArea.setMaxLines(2);
            } else {
                // コメント欄表示
                final SightseeingListResponse.Kankou.Kuchikomi currentKuchikomi = spot.kuchikomi.get(0);
                if (!TextUtils.isEmpty(currentKuchikomi.comment)) {
                    // 口コミあり
                    mReviewCommentArea.setVisibility(View.VISIBLE);
                    // Every "<BR>" is removed and the ends trimmed, e.g. " Great view<BR>" becomes
                    // "Great view".
                    mReviewComment.setText(currentKuchikomi.comment.replace("<BR>", "").trim());

                    mSpotName.setMaxLines(1);
                    mArea.setMaxLines(1);
                } else {
                    // 口コミなし
                    mReviewCommentArea.setVisibility(View.GONE);
                    mSpotName.setMaxLines(2);
                    mArea.setMaxLines(2);
                }

                // 口コミを投稿したユーザのニックネーム
                if (currentKuchikomi.user != null && !TextUtils.isEmpty(currentKuchikomi.user.nickname)) {
                    mNickName.setText(getString(R.string.sightseeing_purchasable_store_fragment_text_2, currentKuchikomi.user.nickname));
                    mNickName.setVisibility(View.VISIBLE);
                    mReviewHonorific.setVisibility(View.VISIBLE);
                } else {
                    mNickName.setVisibility(View.GONE);
                    mReviewHonorific.setVisibility(View.GONE);
                }
            }
        } else {
            // For zero reviews the rating label comes from a resource, the bar is emptied and the
            // count is formatted with "0".
            mRating.setText(getString(R.string.sightseeing_purchasable_store_fragment_text_3));
            mRatingBar.setRating(0);
            mRatingCount.setVisibility(View.VISIBLE);
            mRatingCount.setText(getString(R.string.sightseeing_purchasable_store_fragment_text, "0"));

            mReviewCommentArea.setVisibility(View.GONE);
            mSpotName.setMaxLines(2);
            mArea.setMaxLines(2);
        }

        // 施設選択時
        mMainRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the spot's id, name and category type when the card area is tapped.
                    listener.onSpotSelected(spot.spotEventId, spot.spotEventName, spot.categoryType);
                }
            }
        });

        // 「行きたい」ボタン操作可能領域制御
        mWannaGoRect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches in this area that its child views do not handle,
                // so they are not passed up to parent views.
                return true;
            }
        });

        // 「行きたい」選択時
        mWannaGoButton.setChecked(getArguments().getBoolean(KEY_WANNA_GO_REJSTED));
        // Attached only after the initial setChecked above, so restoring the registered flag does
        // not call onWannaGoToggled; that flag always comes from the arguments, even after
        // recreation.
        mWannaGoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onWannaGoToggled(spot.spotEventId, spot.categoryType, isChecked);
                }
            }
        });

        // メジャーフラグ
        if ("1".equals(spot.majorFlg)) {
            // An icon shows only for majorFlg "1" with category type "1" or "3", each with its own
            // drawable. Every other case clears the image with resource 0 and hides the view.
            final String categoryType = spot.categoryType;
            if ("1".equals(categoryType)) {
                mMajorIcon.setImageResource(R.drawable.sightseeing_purchasable_store_fragment_image_2);
                mMajorIcon.setVisibility(View.VISIBLE);

            } else if ("3".equals(categoryType)) {
                mMajorIcon.setImageResource(R.drawable.sightseeing_purchasable_store_fragment_image_3);
                mMajorIcon.setVisibility(View.VISIBLE);

            } else {
                mMajorIcon.setImageResource(0);
                mMajorIcon.setVisibility(View.GONE);
            }
        } else {
            mMajorIcon.setImageResource(0);
            mMajorIcon.setVisibility(View.GONE);
        }

        // アイテムが最終行か否かによって「行きたい」ボタンの背景を変える
        if (getArguments().getBoolean(KEY_IS_LAST)) {
            // 最終行
            mWannaGoRect.setBackgroundResource(R.drawable.sightseeing_purchasable_store_fragment_image_4);
        } else {
            mWannaGoRect.setBackgroundResource(R.drawable.sightseeing_purchasable_store_fragment_image_5);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the spot is saved. The last-row and registered flags are read back from the
        // arguments, which the framework restores by itself.
        outState.putSerializable(KEY_KANKO, spot);
    }
}
