/*
 * Shows one recommended sightseeing spot as a card. Two static factories copy spot data into the
 * same set of string argument keys, one from a database cursor row and one from a Kankou response
 * object. onCreateView reads only those arguments to fill the bound views, so the view code works
 * the same whichever factory built the fragment. A tap on the main row goes to the
 * RecommendClickListener with the spot code and name. The isLast flag picks the row background,
 * and the category plus major flag pick the badge icon.
 */
package net.brisavik.android.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.search.RatingViewHelper;
import app.search.PathJoiner;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingListResponse.Kankou;
import net.brisavik.android.ui.PicassoImageView;

public class SightseeingRecommendFragment extends Fragment {

    /**
     * Clickable root of the card: it carries the click handler, and its background depends on the
     * key_is_last argument.
     */
    @BindView(R.id.layout_row_main)
    public ViewGroup mMainRect;

    @BindView(android.R.id.icon1)
    public PicassoImageView mPicture;

    @BindView(android.R.id.text1)
    public TextView mSpotName;

    @BindView(android.R.id.text2)
    public TextView mArea;

    @BindView(R.id.rate_value)
    public TextView mRating;

    @BindView(R.id.rate_rating_bar)
    public RatingBar mRatingBar;

    @BindView(R.id.rate_count)
    public TextView mRatingCount;

    @BindView(R.id.review_comment_area)
    public ViewGroup mReviewCommentArea;

    @BindView(R.id.review_comment)
    public TextView mReviewComment;

    @BindView(R.id.review_honorific)
    public TextView mReviewHonorific;

    @BindView(R.id.nick_name)
    public TextView mNickName;

    @BindView(R.id.major_icon)
    public ImageView mMajorIcon;

    /**
     * Stays null until setListener is called. Until then, taps on the card are ignored.
     */
    public RecommendClickListener listener;

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor to a valid
     * position. Each column is looked up by name and copied as a string, so every listed column is
     * expected to exist in the cursor's projection.
     */
    public static SightseeingRecommendFragment newInstanceFromCursor(@NonNull Cursor cursor, boolean isLast, String searchDestination, String category) {
        SightseeingRecommendFragment fragment = new SightseeingRecommendFragment();

        Bundle args = new Bundle();
        args.putString("key_category", category);
        args.putString("key_search_destination", searchDestination);
        args.putString("sightseeing_name", cursor.getString(cursor.getColumnIndex("sightseeing_name")));
        args.putString("sightseeing_code", cursor.getString(cursor.getColumnIndex("sightseeing_code")));
        args.putString("city_name", cursor.getString(cursor.getColumnIndex("city_name")));
        args.putString("town_name", cursor.getString(cursor.getColumnIndex("town_name")));
        args.putString("large_area_name", cursor.getString(cursor.getColumnIndex("large_area_name")));
        args.putString("spot_tag_name", cursor.getString(cursor.getColumnIndex("spot_tag_name")));
        args.putString("rating", cursor.getString(cursor.getColumnIndex("rating")));
        args.putString("rating_count", cursor.getString(cursor.getColumnIndex("rating_count")));
        args.putString("comment", cursor.getString(cursor.getColumnIndex("comment")));
        args.putString("user_name", cursor.getString(cursor.getColumnIndex("user_name")));
        args.putString("picture_url", cursor.getString(cursor.getColumnIndex("picture_url")));
        args.putString("major_flg", cursor.getString(cursor.getColumnIndex("major_flg")));
        args.putBoolean("key_is_last", isLast);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flattens the nested response into the same keys the cursor factory uses. Each list field
     * keeps only its first usable entry. When no entry qualifies, the key is left out of the
     * bundle and getString later returns null for it.
     */
    public static SightseeingRecommendFragment newInstanceFromKankou(@NonNull Kankou kankou, boolean isLast, String searchDestination, String category) {
        SightseeingRecommendFragment fragment = new SightseeingRecommendFragment();

        Bundle args = new Bundle();
        args.putString("key_category", category);
        args.putString("key_search_destination", searchDestination);
        args.putString("sightseeing_name", kankou.spotEventName);
        args.putString("sightseeing_code", kankou.spotEventId);
        // kankou.area is read without a null check, so the response must carry an area.
        args.putString("city_name", kankou.area.cityName);
        args.putString("town_name", kankou.area.townName);
        args.putString("large_area_name", kankou.area.largeAreaName);

        // Tags that are null or have an empty name are skipped. Only the first named tag is
        // stored.
        if (kankou.spotTagList != null && !kankou.spotTagList.isEmpty()) {
            for (Kankou.SpotTagList spotTag : kankou.spotTagList) {
                if (spotTag != null && !TextUtils.isEmpty(spotTag.spotTagName)) {
                    args.putString("spot_tag_name", spotTag.spotTagName);
                    break;
                }
            }
        }

        args.putString("rating", kankou.totalKuchikomiRating);
        args.putString("rating_count", kankou.totalKuchikomiCount);

        if (kankou.kuchikomi != null && !kankou.kuchikomi.isEmpty()) {
            for (Kankou.Kuchikomi kuchikomi : kankou.kuchikomi) {
                if (kuchikomi != null) {
                    // A review is taken only when both its comment and its nickname are non-empty,
                    // so the stored comment and user name always come from the same review.
                    // kuchikomi.user is dereferenced here without a check.
                    if (!TextUtils.isEmpty(kuchikomi.comment) && !TextUtils.isEmpty(kuchikomi.user.nickname)) {
                        args.putString("comment", kuchikomi.comment);
                        args.putString("user_name", kuchikomi.user.nickname);
                        break;
                    }
                }
            }
        }

        // The first picture with a non-empty URL wins. Later pictures are ignored.
        if (kankou.picture != null && !kankou.picture.isEmpty()) {
            for (Kankou.Picture picture : kankou.picture) {
                if (picture != null) {
                    if (!TextUtils.isEmpty(picture.pictUrl)) {
                        args.putString("picture_url", picture.pictUrl);
                        break;
                    }
                }
            }
        }

        args.putString("major_flg", kankou.majorFlg);
        args.putBoolean("key_is_last", isLast);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_decor_margin_half_white, container, false);
        // Fills the @BindView fields from the inflated view. Every view access below depends on
        // this running first.
        ButterKnife.bind(this, view);

        Bundle args = getArguments();

        String pict = args.getString("picture_url");
        // A path segment /S/ is switched to /M/, e.g. ".../S/a.jpg" becomes ".../M/a.jpg". A null
        // or empty URL skips the replace and is passed on as is.
        if (!TextUtils.isEmpty(pict)) {
            pict = pict.replace("/S/", "/M/");
        }
        mPicture.setNoImage(2131231689);
        mPicture.setImageUrl(pict);

        final String spotName = args.getString("sightseeing_name");
        mSpotName.setText(spotName);

        // The subtitle is built by PathJoiner from the tag, the searched destination and the three
        // area names, any of which may be null.
        mArea.setText(PathJoiner.buildDisplayName(args.getString("spot_tag_name"),
                args.getString("key_search_destination"),
                args.getString("city_name"),
                args.getString("town_name"),
                args.getString("large_area_name")));

        // This branch runs when there are no reviews, meaning the count is missing or exactly "0".
        // A count such as "00" does not match and takes the review branch. The rating is zeroed
        // and the review area hidden, so comment and user name are ignored here even if present.
        if (TextUtils.isEmpty(args.getString("rating_count")) || "0".equals(args.getString("rating_count"))) {
            mRating.setText(getString(2131821435));
            mRating.setSelected(false);
            mRatingBar.setRating(0);
            mRatingCount.setVisibility(View.VISIBLE);
            mRatingCount.setText(getString(2131823218, "0"));

            // 口コミ・投稿メッセージ
            mReviewCommentArea.setVisibility(View.GONE);
        } else {
            // A present rating must parse as a float, since Float.valueOf throws otherwise. For
            // example, "4.2" sets the bar to 4.2 and the text to "4.2", and RatingViewHelper
            // decides whether the text shows as selected. If the rating is empty, these three
            // views keep their layout state.
            if (!TextUtils.isEmpty(args.getString("rating"))) {
                mRatingBar.setRating(Float.valueOf(args.getString("rating")));
                mRating.setText(args.getString("rating"));
                mRating.setSelected(RatingViewHelper.isHighRatingText(args.getString("rating")));
            }

            mRatingCount.setVisibility(View.VISIBLE);
            String ratingCount = args.getString("rating_count");
            mRatingCount.setText(ratingCount);
            mRatingCount.setText(getString(2131823218, args.getString("rating_count")));

            // 口コミ・投稿メッセージ
            String comment = args.getString("comment");
            if (!TextUtils.isEmpty(comment)) {
                mReviewCommentArea.setVisibility(View.VISIBLE);
                // <BR> markers are removed rather than turned into line breaks, then edge
                // whitespace is trimmed. For example, "Nice view<BR> " becomes "Nice view".
                // Lower-case "<br>" is left untouched.
                mReviewComment.setText(comment.replace("<BR>", "").trim());
            } else {
                mReviewCommentArea.setVisibility(View.GONE);
            }

            // ニックネーム
            String nickName = args.getString("user_name");
            // The honorific label is always shown or hidden together with the nickname.
            if (!TextUtils.isEmpty(nickName)) {
                mNickName.setText(getString(2131823219, nickName));
                mNickName.setVisibility(View.VISIBLE);
                mReviewHonorific.setVisibility(View.VISIBLE);
            } else {
                mNickName.setVisibility(View.GONE);
                mReviewHonorific.setVisibility(View.GONE);
            }
        }

        // Code and name are captured once here, so each click reports the values from the
        // arguments.
        final String spotCode = args.getString("sightseeing_code");
        mMainRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after onCreateView
                // still receives clicks.
                if (listener != null) {
                    listener.onRecommendClick(spotCode, spotName);
                }
            }
        });

        // The badge appears only when major_flg is "1" and the category is "1" or "3", each
        // category with its own drawable. Every other combination clears the image and hides the
        // view.
        if ("1".equals(args.getString("major_flg"))) {
            String category = args.getString("key_category");
            if ("1".equals(category)) {
                mMajorIcon.setImageResource(R.drawable.sightseeing_recommend_major_icon_1);
                mMajorIcon.setVisibility(View.VISIBLE);
            } else if ("3".equals(category)) {
                mMajorIcon.setImageResource(R.drawable.sightseeing_recommend_major_icon_3);
                mMajorIcon.setVisibility(View.VISIBLE);
            } else {
                mMajorIcon.setImageResource(0);
                mMajorIcon.setVisibility(View.GONE);
            }
        } else {
            mMajorIcon.setImageResource(0);
            mMajorIcon.setVisibility(View.GONE);
        }

        // Only the item flagged as last in the list gets the alternate background.
        if (getArguments().getBoolean("key_is_last")) {
            mMainRect.setBackgroundResource(R.drawable.design_password_eye);
        } else {
            mMainRect.setBackgroundResource(R.drawable.point_rate_label_view_image_3);
        }

        return view;
    }

    /**
     * Implemented by the host to react to a tapped card. It receives the spot code and display
     * name from the arguments.
     */
    public interface RecommendClickListener {
        void onRecommendClick(String spotCode, String name);
    }

    public void setListener(RecommendClickListener listener) {
        this.listener = listener;
    }

}
