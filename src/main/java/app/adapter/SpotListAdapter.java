/*
 * Fills spot review rows from a cursor into a large row layout with many optional sections. Most
 * values are read by fixed 0-based column index, so the query's column order must match what
 * getView expects. Only the five review score cells are read by column name. Each optional
 * section's visibility is set in both directions on every bind, so a recycled row never keeps an
 * earlier row's state. getView builds and binds each row itself.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.stetho.R;

import java.text.DecimalFormat;

import app.search.RatingViewHelper;
import app.search.TextFormatUtils;

import calvizo.core.view.WebImageView;

/**
 * Spotカーソル用アダプター<br>
 */
public final class SpotListAdapter extends CursorAdapter {

    public final LayoutInflater mInflater;

    /**
     * Stored as the row's tag so the many lookups run only when a row is first inflated.
     */
    public static final class ViewHolder {
        public TextView mNameView;
        public TextView mSubtitleView;
        public TextView mRatingText;
        public RatingBar mRatingBar;
        public TextView mAreaView;
        public TextView mCommentView;
        public TextView mTitleView;
        public WebImageView mPhotoView;
        public TextView mIntroView;
        public LinearLayout mReviewLayout;
        public TextView mPlaceReviewView;
        public TextView mServiceReviewView;
        public TextView mTasteReviewView;
        public TextView mPriceReviewView;
        public TextView mAtmosphereReviewView;
        public LinearLayout mDetailLayout;
        public TextView mDetailFirstView;
        public TextView mDetailSecondView;
        public TextView mDetailThirdView;
        public LinearLayout mIconLayout;
        public ImageView mIconImage;
        public LinearLayout mCategoryLayout;
        public TextView mCategoryText;
        public LinearLayout mTagLayout;
        public TextView mTagText;
        public LinearLayout mShortcutLayout;
        public TextView mShortcutText;
        public LinearLayout mExtraLayout;
        public TextView mExtraText;
        public LinearLayout mBadgeLayout;
        public TextView mBadgeText;
        public TextView mGenderView;
        public TextView mAgeView;
    }

    /**
     * コンストラクタ<br>
     */
    public SpotListAdapter(Activity context, Cursor c) {
        // The false flag turns off automatic requery in the base class.
        super(context, c, false);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.item_spot_list, null);
            holder = new ViewHolder();
            holder.mNameView = (TextView)view.findViewById(R.id.name_view_2);
            holder.mSubtitleView = (TextView)view.findViewById(R.id.subtitle_view);
            holder.mRatingText = (TextView)view.findViewById(R.id.rating_value);
            holder.mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            holder.mAreaView = (TextView)view.findViewById(R.id.area_view);
            holder.mPhotoView = (WebImageView)view.findViewById(R.id.photo_view);
            holder.mTitleView = (TextView)view.findViewById(R.id.title);
            holder.mCommentView = (TextView)view.findViewById(R.id.comment_view);
            holder.mIntroView = (TextView)view.findViewById(R.id.intro_view);
            holder.mReviewLayout = (LinearLayout)view.findViewById(R.id.review_layout);
            holder.mPlaceReviewView = (TextView)view.findViewById(R.id.place_review_view);
            holder.mServiceReviewView = (TextView)view.findViewById(R.id.service_review_view);
            holder.mTasteReviewView = (TextView)view.findViewById(R.id.taste_review_view);
            holder.mPriceReviewView = (TextView)view.findViewById(R.id.price_review_view);
            holder.mAtmosphereReviewView = (TextView)view.findViewById(R.id.atmosphere_review_view);
            holder.mDetailLayout = (LinearLayout)view.findViewById(R.id.detail_layout);
            holder.mDetailFirstView = (TextView)view.findViewById(R.id.detail_first_view);
            holder.mDetailSecondView = (TextView)view.findViewById(R.id.detail_second_view);
            holder.mDetailThirdView = (TextView)view.findViewById(R.id.detail_third_view);
            holder.mIconLayout = (LinearLayout)view.findViewById(R.id.icon_layout);
            holder.mIconImage = (ImageView)view.findViewById(R.id.icon_image_2);
            holder.mCategoryLayout = (LinearLayout)view.findViewById(R.id.category_layout);
            holder.mCategoryText = (TextView)view.findViewById(R.id.category_text);
            holder.mTagLayout = (LinearLayout)view.findViewById(R.id.tag_layout_2);
            holder.mTagText = (TextView)view.findViewById(R.id.tag_text_2);
            holder.mExtraLayout = (LinearLayout)view.findViewById(R.id.extra_layout);
            holder.mExtraText = (TextView)view.findViewById(R.id.extra_text);
            holder.mShortcutLayout = (LinearLayout)view.findViewById(R.id.shortcut_layout);
            holder.mShortcutText = (TextView)view.findViewById(R.id.shortcut_text);
            holder.mBadgeLayout = (LinearLayout)view.findViewById(R.id.badge_layout);
            holder.mBadgeText = (TextView)view.findViewById(R.id.badge_text_2);
            holder.mGenderView = (TextView)view.findViewById(R.id.gender_view);
            holder.mAgeView = (TextView)view.findViewById(R.id.age_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        Cursor item = getCursor();
        // Columns read below: 1 score, 2 to 4 date parts, 5 reviewer name, 6 gender, 7 age band, 8
        // subtitle, 9 photo URI, 10 title, 11 to 15 review scores, 16 to 18 detail lines, 19
        // comment, 20 icon code, 21 party-size code, 22 to 25 optional labels, 27 intro. Column 26
        // is not read.
        if (item.moveToPosition(position)) {
            holder.mNameView.setText(item.getString(5) + "さん");
            holder.mSubtitleView.setText(item.getString(8));
            float score = item.getFloat(1);
            // The pattern "0" rounds to a whole number using DecimalFormat's default half-even
            // rounding. So 3.5 shows "4" and 2.5 shows "2", while the bar below gets the unrounded
            // value.
            holder.mRatingText.setText(new DecimalFormat("0").format(score));
            holder.mRatingText.setSelected(RatingViewHelper.isHighRating(score));
            holder.mRatingBar.setRating(item.getFloat(1));
            // The three date parts come from columns 2, 3 and 4, in that order.
            holder.mAreaView.setText(TextFormatUtils.formatDate(item.getString(2),
                                                                item.getString(3), item.getString(4)));
            // The URI is set even when column 9 is null. Whether the photo is visible is decided
            // later by the null check on column 9.
            holder.mPhotoView.setUri(item.getString(9));
            holder.mPhotoView.show();
            holder.mCommentView.setText(item.getString(19));

            // The block is hidden only when columns 11 to 15 are all empty, or all "0". A mix such
            // as "", "0", "0", "0", "0" passes neither test, so the block shows with every cell as
            // "-". The test uses indexes 11 to 15, while the cells are read by column name.
            if ((TextUtils.isEmpty(item.getString(11))
                    && TextUtils.isEmpty(item.getString(12))
                    && TextUtils.isEmpty(item.getString(13))
                    && TextUtils.isEmpty(item.getString(14))
                    && TextUtils.isEmpty(item.getString(15))) ||
                    ("0".equals(item.getString(11))
                            && "0".equals(item.getString(12))
                            && "0".equals(item.getString(13))
                            && "0".equals(item.getString(14))
                            && "0".equals(item.getString(15)))) {
                holder.mReviewLayout.setVisibility(View.GONE);
            } else {
                holder.mReviewLayout.setVisibility(View.VISIBLE);
                setTextOrDash(holder.mPlaceReviewView,
                        item.getString(item.getColumnIndex("kuchikomi_gourmet_place")));
                setTextOrDash(holder.mServiceReviewView,
                        item.getString(item.getColumnIndex("kuchikomi_gourmet_service")));
                setTextOrDash(holder.mTasteReviewView,
                        item.getString(item.getColumnIndex("kuchikomi_gourmet_taste")));
                setTextOrDash(holder.mPriceReviewView,
                        item.getString(item.getColumnIndex("kuchikomi_gourmet_price")));
                setTextOrDash(holder.mAtmosphereReviewView,
                        item.getString(item.getColumnIndex("kuchikomi_gourmet_atmosphere")));
            }

            holder.mIntroView.setText(item.getString(27));

            // The detail block is shown if any of columns 16 to 18 has text. The blank ones then
            // show the price placeholder.
            if (TextUtils.isEmpty(item.getString(16))
                    && TextUtils.isEmpty(item.getString(17))
                    && TextUtils.isEmpty(item.getString(18))) {
                holder.mDetailLayout.setVisibility(View.GONE);
            } else {
                holder.mDetailLayout.setVisibility(View.VISIBLE);
                setTextOrPlaceholder(holder.mDetailFirstView, item.getString(16));
                setTextOrPlaceholder(holder.mDetailSecondView, item.getString(17));
                setTextOrPlaceholder(holder.mDetailThirdView, item.getString(18));
            }

            // A result of -1 means the code has no icon, and the whole icon section is hidden.
            int iconResource = getIconResource(item.getString(20));
            if (iconResource == -1) {
                holder.mIconLayout.setVisibility(View.GONE);
            } else {
                holder.mIconLayout.setVisibility(View.VISIBLE);
                holder.mIconImage.setImageResource(iconResource);
            }

            // An unknown or empty code gives null, which hides the category section.
            String partyLabel = getPartySizeLabel(item.getString(21));
            if (TextUtils.isEmpty(partyLabel)) {
                holder.mCategoryLayout.setVisibility(View.GONE);
            } else {
                holder.mCategoryLayout.setVisibility(View.VISIBLE);
                holder.mCategoryText.setText(partyLabel);
            }

            // Columns 22 to 25 each drive one optional label section. The section shows only when
            // its column is non-empty.
            if (!TextUtils.isEmpty(item.getString(22))) {
                holder.mExtraLayout.setVisibility(View.VISIBLE);
                holder.mExtraText.setText(item.getString(22));
            } else {
                holder.mExtraLayout.setVisibility(View.GONE);
            }

            // タグ
            if (!TextUtils.isEmpty(item.getString(23))) {
                holder.mTagLayout.setVisibility(View.VISIBLE);
                holder.mTagText.setText(item.getString(23));
            } else {
                holder.mTagLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getString(24))) {
                holder.mShortcutLayout.setVisibility(View.VISIBLE);
                holder.mShortcutText.setText(item.getString(24));
            } else {
                holder.mShortcutLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getString(25))) {
                holder.mBadgeLayout.setVisibility(View.VISIBLE);
                holder.mBadgeText.setText(item.getString(25));
            } else {
                holder.mBadgeLayout.setVisibility(View.GONE);
            }

            // 性別設定
            if ("M".equals(item.getString(6))) {
                holder.mGenderView.setText("男性");
                holder.mGenderView.setBackgroundResource(R.drawable.review_adapter_image);
                holder.mGenderView.setVisibility(View.VISIBLE);
            } else if ("F".equals(item.getString(6))) {
                holder.mGenderView.setText("女性");
                holder.mGenderView.setBackgroundResource(R.drawable.review_adapter_image_2);
                holder.mGenderView.setVisibility(View.VISIBLE);
            } else {
                holder.mGenderView.setVisibility(View.INVISIBLE);
            }

            // 年齢設定
            if (!TextUtils.isEmpty(item.getString(7))) {
                // The age band gets a suffix, so "30" shows as "30代".
                holder.mAgeView.setText(item.getString(7) + "代");
                holder.mAgeView.setVisibility(View.VISIBLE);
            } else {
                holder.mAgeView.setVisibility(View.INVISIBLE);
            }

            holder.mTitleView.setText(item.getString(10));

            // The comment's visibility follows the photo column, not the comment column. A row
            // with a photo shows the comment view even when its comment is empty. An empty-string
            // URI counts as a photo, because only null is checked.
            if (item.isNull(9)) {
                holder.mPhotoView.setVisibility(View.GONE); // 写真なし
                holder.mCommentView.setVisibility(View.GONE);
            } else {
                holder.mPhotoView.setVisibility(View.VISIBLE); // 写真あり
                holder.mCommentView.setVisibility(View.VISIBLE);
            }
            // The title text was already set above, and here its view is hidden only when column
            // 10 is null.
            if (item.isNull(10)) {
                holder.mTitleView.setVisibility(View.GONE);
            } else {
                holder.mTitleView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


    /**
     * Null, "" and "0" all show "-", so a zero score looks the same as a missing one.
     */
    public final void setTextOrDash(TextView tv, String text) {
        if (TextUtils.isEmpty(text) || "0".equals(text)) {
            tv.setText("-");
        } else {
            tv.setText(text);
        }
    }

    /**
     * Empty or null text shows the yen placeholder instead of leaving the cell blank.
     */
    public final void setTextOrPlaceholder(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("----円");
        }
    }

    /**
     * Switching on a null String throws NullPointerException, so the isEmpty check has to come
     * first. Codes "10", "20", "30", "40" and "90" map to icons, and every other value gives -1.
     */
    public final int getIconResource(String iconId) {
        if (!TextUtils.isEmpty(iconId)) {
            switch (iconId) {
                case "10":
                    return R.drawable.spot_list_adapter_image;
                case "20":
                    return R.drawable.spot_list_adapter_image_2;
                case "30":
                    return R.drawable.spot_list_adapter_image_3;
                case "40":
                    return R.drawable.spot_list_adapter_image_4;
                case "90":
                    return R.drawable.spot_list_adapter_image_5;
            }
        }
        return -1;
    }

    /**
     * The codes map to ranges of people: "10" gives "2人" and "40" gives "10人以上". Any other value,
     * including null or "", gives null.
     */
    public final String getPartySizeLabel(String maxPeople) {
        if (!TextUtils.isEmpty(maxPeople)) {
            switch (maxPeople) {
                case "10":
                    return "2人";
                case "20":
                    return "3人～5人";
                case "30":
                    return "6人～9人";
                case "40":
                    return "10人以上";
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView in this class inflates and binds rows itself and does not call newView or
        // bindView.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }
}
