/*
 * Renders a guest review pickup block: an average rating with star bar, a review count with an
 * optional caution, up to two highlighted reviews read from a ranked cursor, and a see-all button.
 * The style attribute, read in the constructor, picks one of two layouts and changes backgrounds,
 * margins and padding. bindRatingSummary drives the display: it calls setupRatingRect and
 * setupRatingCaution, fills the review rows, and records each row's list position. The click
 * handlers then report those positions to the listener set through setReviewPickupClickListener.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.math.BigDecimal;

import util.DisplayUtils;

import net.brisavik.android.R;
import net.brisavik.android.ui.labelview.AgeLabelView;
import net.brisavik.android.ui.labelview.SexLabelView;

import app.adapter.ReviewAdapter;

import app.database.VersionRecordStore;

/**
 *　宿泊ユーザーの声表示領域の見た目を担当するクラス
 */
public class ReviewPickupView extends LinearLayout {

    public interface ReviewPickupListener {
        /**
         * レビュー全てを表示ボタンがクリックされた場合に呼び出されます
         */
        void onSeeAllReviewsClick();

        /**
         * indexに該当するレビューがクリックされた場合に呼び出されます
         *
         * @param index クリックされたレビューの位置
         */
        void onReviewClick(int index);
    }

    /**
     * Bound by ButterKnife in init; every id must exist in whichever layout style selects, or
     * binding fails.
     */
    @BindView(R.id.review_rect)                 LinearLayout mRootView;
    @BindView(R.id.total_rating)                LinearLayout mReviewTotalRatingRect;
    @BindView(R.id.rating_value)                TextView     mTotalRating;
    @BindView(R.id.star_rating_bar)             RatingBar    mRatingBar;
    @BindView(R.id.reviewPickupCount)           TextView     mRatingCount;
    @BindView(R.id.reviewPickupCaution)         TextView     mRatingCaution;
    @BindView(R.id.reviewPickupNickname1)       TextView     mNickname1;
    @BindView(R.id.reviewPickupSexLabel1)       SexLabelView mSexLabel1;
    @BindView(R.id.reviewPickupAgeLabel1)       AgeLabelView mAgeLabel1;
    @BindView(R.id.reviewPickupFixedRect1)      LinearLayout mFixedRect1;
    @BindView(R.id.reviewPickupTitle1)          TextView     mReviewPickupTitle1;
    @BindView(R.id.reviewPickupContent1)        TextView     mReviewPickupContent1;
    @BindView(R.id.review_pickup_rect1)         View         mReviewRect1;
    @BindView(R.id.reviewPickupNickname2)       TextView     mNickname2;
    @BindView(R.id.reviewPickupSexLabel2)       SexLabelView mSexLabel2;
    @BindView(R.id.reviewPickupAgeLabel2)       AgeLabelView mAgeLabel2;
    @BindView(R.id.reviewPickupFixedRect2)      LinearLayout mFixedRect2;
    @BindView(R.id.reviewPickupTitle2)          TextView     mReviewPickupTitle2;
    @BindView(R.id.reviewPickupContent2)        TextView     mReviewPickupContent2;
    @BindView(R.id.review_pickup_rect2)         View         mReviewRect2;
    @BindView(R.id.see_all_review)              RelativeLayout mSeeAllReviews;

    /**
     * コンテキスト
     */
    public Context context;

    /**
     * 表示モード
     */
    public int style;

    /**
     * イベントリスナ
     */
    public ReviewPickupListener listener;

    /**
     * 1行目に表示されるレビューの位置
     */
    public int position1;

    /**
     * 2行目に表示されるレビューの位置
     */
    public int position2;

    public ReviewPickupView(Context context) {
        this(context, null);
    }

    public ReviewPickupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReviewPickupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 is the first attribute of the ReviewPickupView styleable; when it is absent,
        // style defaults to 1, which selects the second layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReviewPickupView, defStyle, 0);
        style = typedArray.getInt(0, 1);
        typedArray.recycle();

        // style must be set before init, because init chooses the layout from it.
        init(context);
    }

    /**
     * 全レビューを見るがクリックされた場合に呼び出されます
     *
     * @param v 全レビューを見る
     */
    private void handleSeeAllClick(final View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (listener == null) {
            return;
        }
        listener.onSeeAllReviewsClick();
    }

    /**
     * 1行目に表示されたレビューがクリックされた場合に呼び出されます
     *
     * @param v 1行目に表示されたレビュー
     */
    private void handleReview1Click(final View v) {
        if (listener == null) {
            return;
        }
        // position1 is the list position recorded by bindRatingSummary; it stays 0 if no list view
        // was passed.
        listener.onReviewClick(position1);
    }

    /**
     * 2行目に表示されたレビューがクリックされた場合に呼び出されます
     *
     * @param v 2行目に表示されたレビュー
     */
    private void handleReview2Click(final View v) {
        if (listener == null) {
            return;
        }
        listener.onReviewClick(position2);
    }

    /**
     * レビュー件数に応じて注意書きの表示を設定します
     *
     * @param count 宿泊レビュー件数
     */
    private void setupRatingCaution(final int count) {
        // Fewer than five reviews shows the caution. In style 0 only visibility changes; other
        // styles also change the count's left padding, e.g. 3 reviews give 8dp and 12 reviews give
        // 4dp.
        if (style == 0) {
            mRatingCaution.setVisibility(count < 5 ? View.VISIBLE : View.GONE);
        } else {
            if (count < 5) {
                mRatingCaution.setVisibility(View.VISIBLE);
                mRatingCount.setPadding(DisplayUtils.dpToPx(context, 8.0F), 0, 0, 0);
            } else {
                mRatingCaution.setVisibility(View.GONE);
                mRatingCount.setPadding(DisplayUtils.dpToPx(context, 4.0F), 0, 0, 0);
            }
        }
    }

    /**
     * 宿泊レビュー集計値の表示領域を設定します
     *
     * @param reviewCount 宿泊レビュー件数
     */
    private void setupRatingRect(final int reviewCount) {
        //全て見るボタン非表示の場合と表示する場合の場合分け
        if (style == 0) {
            // In style 0 both branches set the same background and differ only in whether the
            // see-all button is shown.
            if (reviewCount == 0) {
                mReviewTotalRatingRect.setBackgroundResource(R.drawable.review_pickup_view_image);
                mSeeAllReviews.setVisibility(View.GONE);
            } else {
                mReviewTotalRatingRect.setBackgroundResource(R.drawable.review_pickup_view_image);
                mSeeAllReviews.setVisibility(View.VISIBLE);
            }
        } else {
            // Other styles use a separate background for each case, and reset the block's bottom
            // margin to zero with no reviews or to minus 2dp with reviews.
            if (reviewCount == 0) {
                mReviewTotalRatingRect.setBackgroundResource(R.drawable.review_pickup_view_image_2);
                // The cast relies on the block's layout params carrying margins, as those of a
                // LinearLayout child do.
                final LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) mReviewTotalRatingRect.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mReviewTotalRatingRect.setLayoutParams(params);
                mSeeAllReviews.setVisibility(View.GONE);
            } else {
                mReviewTotalRatingRect.setBackgroundResource(R.drawable.review_pickup_view_image_3);
                final LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) mReviewTotalRatingRect.getLayoutParams();
                params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, -2.0F));
                mReviewTotalRatingRect.setLayoutParams(params);
                mSeeAllReviews.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 渡されたレビューに該当するindexをレビュー一覧の中から取得する
     *
     * @param view レビュー一覧
     * @param cursor 渡されたレビュー
     * @return 検索結果
     */
    public final int findReviewPosition(@NonNull final ListView view, @NonNull final Cursor cursor) {
        // Requires the list adapter to be a wrapper around a ReviewAdapter, as ListView sets up
        // when header or footer views exist; otherwise the cast throws. The wrapped adapter's
        // index for the row's _id is shifted by the header count, e.g. index 2 with one header
        // gives list position 3.
        final WrapperListAdapter adapter = (WrapperListAdapter) view.getAdapter();
        return ((ReviewAdapter) adapter.getWrappedAdapter()).findPositionById(cursor.getString(cursor.getColumnIndex("_id"))) + view.getHeaderViewsCount();
    }

    public final void init(final Context context) {
        this.context = context;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        //表示モードに応じてレイアウトを切り替える
        inflater.inflate(style == 0 ? R.layout.view_review_pickup : R.layout.view_review_pickup_2, this);
        ButterKnife.bind(this);
        // Only the see-all handler is attached here; the review row handlers are attached in
        // bindRatingSummary once a row is filled.
        mSeeAllReviews.setOnClickListener(this::handleSeeAllClick);

    }

    /**
     * 年齢ラベルの属性を代入します
     *
     * @param ageLabel 年齢ラベル
     */
    public final void setAgeLabel(final AgeLabelView ageLabel, final String sex) {
        // A null or empty value leaves the label untouched, including its visibility.
        if (TextUtils.isEmpty(sex)) {
            return;
        }

        ageLabel.setText(sex);
        ageLabel.setVisibility(View.VISIBLE);
    }

    /**
     * 性別ラベルの属性を代入します
     *
     * @param sexLabel 男/女ラベル
     * @param sex      表示するテキスト　「男」「女」のいづれかを入れること
     */
    public final void setSexLabel(SexLabelView sexLabel, String sex) {
        // Any value other than "-" that does not equal the male string resource is shown as
        // female; null, empty and "-" leave the label untouched.
        final String male = context.getString(R.string.review_pickup_view_male);
        if (TextUtils.isEmpty(sex) || "-".equals(sex)) {
            return;
        }
        sexLabel.setLabel(male.equals(sex) ? SexLabelView.Sex.MALE : SexLabelView.Sex.FEMALE);
        sexLabel.setVisibility(View.VISIBLE);
    }

    /**
     * 宿泊ユーザーの声表示領域の見た目をセットアップする
     *
     * @param ratingAvg   平均評価点
     * @param count       宿泊レビュー数
     * @param table       レビューデータのストア
     * @param listview    レビューリスト
     */
    public void bindRatingSummary(@Nullable final BigDecimal ratingAvg, int count, @Nullable final VersionRecordStore table, @Nullable final ListView listview) {
        //取得できる評価点があるか判断する処理
        if (null == ratingAvg) {
            mTotalRating.setText(context.getString(R.string.review_pickup_view_text));
            mRatingBar.setVisibility(View.GONE);
        } else {
            // The float drives the star bar, while the text shows the BigDecimal's own string, so
            // 4.50 displays as "4.50" rather than "4.5".
            Float rating = ratingAvg.floatValue();

            mTotalRating.setText(ratingAvg.toString());
            mRatingBar.setRating(rating);
            mRatingBar.setVisibility(View.VISIBLE);

            // compareTo is not -1 when the rating is 4.0 or above, so 4.0 gets the highlight
            // colour and bold type while 3.9 keeps the layout defaults.
            if (rating.compareTo(4.0f) != -1) {
                mTotalRating.setTextColor(ContextCompat.getColor(context, net.brisavik.android.auth.R.color.jalan_design_primary));
                mTotalRating.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        // 未評価の場合レビュー０件と表示する
        if(count==-1){
            // So -1 displays as 0 and makes setupRatingRect hide the see-all button.
            count=0;
        }
        mRatingCount.setText(context.getString(R.string.review_pickup_view_text_2, String.valueOf(count)));
        // Both setup calls read style, which was fixed in the constructor before init.
        setupRatingRect(count);
        setupRatingCaution(count);

        // Without a store there is no cursor, and the review rows are not filled.
        final Cursor cursor = table == null ? null : table.queryRanked();

        try {
            // The first row is shown only when there are at least 5 reviews, an average exists,
            // and the cursor yields a first row whose rating is non-null and parses to 4 or more.
            // For example, 6 reviews whose top rating is "3" show no rows. A rating that is not an
            // integer string makes parseInt throw into the catch below.
            if (5 <= count && cursor != null && cursor.moveToNext() && !cursor.isNull(cursor.getColumnIndex("rating")) &&
                    4 <= Integer.parseInt(cursor.getString(cursor.getColumnIndex("rating"))) &&
                    null != ratingAvg) {

                //ユーザ名が長い場合があるので、アイコンにかぶさらないように寄せる
                mNickname1.setText(cursor.getString(cursor.getColumnIndex("nickname")));
                setSexLabel(mSexLabel1,cursor.getString(cursor.getColumnIndex("sex")));
                setAgeLabel(mAgeLabel1,cursor.getString(cursor.getColumnIndex("ages")));
                // The listener keeps firing on each layout pass until the container has a width,
                // then uses that width as the nickname's right padding and unregisters itself.
                mFixedRect1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout(){
                        //レイアウトの計算が終わってからでないと値が取得できないのではじく
                        if (mFixedRect1.getWidth() == 0) {
                            return;
                    }
                    //テキストの幅（text長）がテキストビューの横幅を超えないようにする
                    mNickname1.setPadding(0,0,mFixedRect1.getWidth(),0);
                    //リスナーを解除する
                    DisplayUtils.removeGlobalLayoutListener(mFixedRect1,this);
                    }
                });

                mReviewPickupTitle1.setText(cursor.getString(cursor.getColumnIndex("title")));
                mReviewPickupContent1.setText(cursor.getString(cursor.getColumnIndex("message")));

                if (listview != null) {
                    // Must run while the cursor still sits on this row, since the position is
                    // looked up from its _id.
                    position1 = findReviewPosition(listview, cursor);
                }

                mReviewRect1.setVisibility(View.VISIBLE);
                // クリック時にレビューの位置を通知する
                mReviewRect1.setOnClickListener(this::handleReview1Click);

                // The second row only needs a further cursor row; its rating is not checked.
                if (cursor.moveToNext()) {
                        mNickname2.setText(cursor.getString(cursor.getColumnIndex("nickname")));
                        setSexLabel(mSexLabel2,cursor.getString(cursor.getColumnIndex("sex")));
                        setAgeLabel(mAgeLabel2,cursor.getString(cursor.getColumnIndex("ages")));
                        mFixedRect2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                            @Override
                            public void onGlobalLayout(){
                                //レイアウトの計算が終わってからでないと値が取得できないのではじく
                                if (mFixedRect2.getWidth() == 0) {
                                    return;
                                }
                                //テキストの幅（text長）がテキストビューの横幅を超えないようにする
                                mNickname2.setPadding(0, 0, mFixedRect2.getWidth(), 0);
                                //リスナーを解除する
                                DisplayUtils.removeGlobalLayoutListener(mFixedRect2, this);
                            }
                        });
                    mReviewPickupTitle2.setText(cursor.getString(cursor.getColumnIndex("title")));
                    mReviewPickupContent2.setText(cursor.getString(cursor.getColumnIndex("message")));

                    if (listview != null) {
                        position2 = findReviewPosition(listview, cursor);
                    }

                    mReviewRect2.setVisibility(View.VISIBLE);
                    mReviewRect2.setOnClickListener(this::handleReview2Click);


                }
            }
        }
        catch(Throwable throwable){
            // On a failure, the cursor is closed and a layout requested before the error is
            // rethrown, as on the normal exit below.
            cursor.close();

            requestLayout();

            throw throwable;
        }

        // A null table gives a null cursor, hence the check.
        if (cursor != null) {
            cursor.close();
        }
        // Requested after all text, visibility and margin changes so the view is measured again.
        requestLayout();
    }

    /**
     * ReviewPickupListenerをセットする
     *
     * @param reviewPickupListener リスナ
     */
    public void setReviewPickupClickListener(final ReviewPickupListener reviewPickupListener) {
        // With null, every click handler returns without doing anything.
        this.listener = reviewPickupListener;
    }
}
