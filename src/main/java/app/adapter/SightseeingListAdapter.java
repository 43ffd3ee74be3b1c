/*
 * Cursor-backed ListView adapter that draws sightseeing spot rows. It runs in one of two list
 * modes, chosen by the constructor: mode 0 has a favorite toggle and a distance line, and mode 1
 * has a favorite icon and an info line that acts as a group header. getView does all the work
 * itself: it inflates a layout by mode and by whether the device is a tablet, caches the child
 * views in a ViewHolder, moves the shared cursor to the row, and fills each field from named
 * columns. The setters for rank display, viewType, sortMode and regionCode change what the next
 * getView call draws. The setResult methods swap the cursor. Favorite state is read and written
 * through SightseeingWannaGoManager.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import util.DisplayUtils;

import com.facebook.stetho.R;

import app.search.CommonUtils;
import app.search.PathJoiner;
import app.search.RatingViewHelper;

import app.xml.SightseeingWannaGoManager;

import net.brisavik.android.ui.PicassoImageView;

import app.database.SightseeingSpotDao;

import androidx.cursoradapter.widget.CursorAdapter;

public final class SightseeingListAdapter extends CursorAdapter {
    public final Activity activity;
    public final Context context;
    /**
     * Set to 0 or 1 by the constructor. It picks the layout and decides whether the holder gets
     * favoriteToggle or infoText and favoriteIcon, so it must not change once rows have been
     * inflated.
     */
    public int listMode;
    /**
     * Compared against "1", "2" and "3" in mode 1 to choose what infoText shows and when it is
     * hidden as a repeat of the row above.
     */
    public String sortMode;
    public boolean showRank;
    /**
     * Top padding in pixels for the rank digits of the first three rows; 2 dp converted to pixels
     * in the first constructor, and left at 0 by the second.
     */
    public int rankPaddingTop;
    public String regionCode;
    /**
     * Compared against "1", "2" and "3": "2" shows the expanded rating view with summary, site and
     * period, "1" and "3" show the companion icons, and only "3" shows the meal lines.
     */
    public String viewType;

    public final SightseeingWannaGoManager favoriteStore;

    public OnCheckChangedListener listener;

    public final LayoutInflater inflater;

    public interface OnCheckChangedListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    /**
     * The listener is also cast to Activity, so it must be an Activity (or null). The starting
     * cursor is the full query from adp.
     */
    public SightseeingListAdapter(Context context, SightseeingSpotDao adp, SightseeingWannaGoManager dao, OnCheckChangedListener listener) {
        super(context, adp.queryAll(), false);
        this.rankPaddingTop = DisplayUtils.dpToPx(context, 2);
        this.listMode = 0;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

        this.favoriteStore = dao;
        this.context = context;
        this.activity = (Activity) listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * Builds and binds rows directly instead of going through newView and bindView. A new view is
     * inflated only when convertView is null; otherwise the cached ViewHolder is reused and every
     * field is set again.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holderRef;
        View view = convertView;
        if (view == null) {
            if (this.listMode == 0) {
                if (DisplayUtils.isTablet(this.activity)) {
                    view = this.inflater.inflate(R.layout.adapter_sightseeing_wanna_tablet, null);
                } else {
                    view = this.inflater.inflate(R.layout.adapter_sightseeing_wanna, null);
                }
            } else {
                if (DisplayUtils.isTablet(this.activity)) {
                    view = this.inflater.inflate(R.layout.cardlist_sightseeing_tablet, null);
                } else {
                    view = this.inflater.inflate(R.layout.cardlist_sightseeing, null);
                }
            }

            // Looks up each child view once per inflated row. Views missing from the chosen layout
            // come back null from findViewById.
            holderRef = new ViewHolder();

            holderRef.rankText = (TextView) view.findViewById(R.id.rank_txt);
            holderRef.rankBackground = (RelativeLayout) view.findViewById(R.id.rank_img_lay);

            holderRef.nameText = (TextView) view.findViewById(android.R.id.text1);
            holderRef.subtitleText = (TextView) view.findViewById(android.R.id.text2);
            holderRef.ratingSwitcher = (ViewSwitcher) view.findViewById(R.id.rating_switch);

            holderRef.ratingValueText = (TextView) view.findViewById(R.id.rating);
            holderRef.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            holderRef.reviewCountText = (TextView) view.findViewById(R.id.review);
            holderRef.pictureView = (PicassoImageView) view.findViewById(android.R.id.icon1);


            holderRef.ratingLayout = (RelativeLayout) view.findViewById(R.id.rating_lay);
            holderRef.ratingDivider = view.findViewById(R.id.img_devide);

            holderRef.commentText = (TextView) view.findViewById(R.id.comment_txt);
            holderRef.userNameText = (TextView) view.findViewById(R.id.sightseeing_user);
            holderRef.userNameLabel = (TextView) view.findViewById(R.id.sightseeing_user_text);
            holderRef.commentLayout = (LinearLayout) view.findViewById(R.id.comment_lay);

            holderRef.majorIconFirst = (ImageView) view.findViewById(R.id.major_img_first);
            holderRef.majorIconSecond = (ImageView) view.findViewById(R.id.major_img_second);
            holderRef.loneIcon = (ImageView) view.findViewById(R.id.lone_img);
            holderRef.coupleIcon = (ImageView) view.findViewById(R.id.couple_img);
            holderRef.friendsIcon = (ImageView) view.findViewById(R.id.friends_img);
            holderRef.seniorIcon = (ImageView) view.findViewById(R.id.senior_img);
            holderRef.oneIcon = (ImageView) view.findViewById(R.id.child_img);

            holderRef.distanceText = (TextView) view.findViewById(R.id.distance_txt);

            holderRef.companionLayout = (LinearLayout) view.findViewById(R.id.companion_lay);
            holderRef.breakfastText = (TextView) view.findViewById(R.id.breakfast_txt);
            holderRef.lunchText = (TextView) view.findViewById(R.id.lunch_txt);
            holderRef.dinnerText = (TextView) view.findViewById(R.id.dinner_txt);
            holderRef.mealLayout = (LinearLayout) view.findViewById(R.id.meal_lay);

            holderRef.periodText = (TextView) view.findViewById(R.id.period_txt);
            holderRef.siteText = (TextView) view.findViewById(R.id.city_txt);
            holderRef.summaryText = (TextView) view.findViewById(R.id.summary_txt);


            holderRef.dividerFirst = (View) view.findViewById(R.id.devide_line_first);
            holderRef.dividerSecond = (View) view.findViewById(R.id.devide_line_second);
            holderRef.dividerThird = (View) view.findViewById(R.id.devide_line_third);

            if (this.listMode == 0) {

                holderRef.favoriteToggle = (ToggleButton) view.findViewById(R.id.wanna_set_btn);

                // The listener is attached once per inflated view and reads the row position from
                // the tag at click time, so it stays correct after the view is recycled for
                // another row.
                holderRef.favoriteToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCheckChanged(Integer.parseInt((String) holderRef.favoriteToggle.getTag()), holderRef.favoriteToggle.isChecked());
                        }
                    }
                });

                holderRef.favoriteClickArea = (ViewGroup) view.findViewById(R.id.wanna_set_layout);

                holderRef.favoriteTouchArea = (ViewGroup) view.findViewById(R.id.wanna_bar_area2);
                // consume touches so they do not reach the list row
                holderRef.favoriteTouchArea.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                holderRef.infoText = (TextView) view.findViewById(R.id.update_date);
                holderRef.favoriteIcon = (ImageView) view.findViewById(R.id.wanna_set_img);
            }

            view.setTag(holderRef);
        } else {
            holderRef = (ViewHolder) view.getTag();
        }
        final Cursor cursor = getCursor();
        // Every column read below depends on this move; the cursor is shared by all rows and the
        // click handlers.
        if (cursor.moveToPosition(position)) {

            final String code = cursor.getString(cursor.getColumnIndex("sightseeing_code"));

            if (this.listMode == 0) {
                // The tag is refreshed on every bind and holds the position as a string, which the
                // toggle's click handler parses back to an int.
                holderRef.favoriteToggle.setChecked(this.favoriteStore.isSpotDeleted(code));
                holderRef.favoriteToggle.setTag(String.valueOf(position));

                // Forwards the tap as a ListView item click. The header count is added because
                // ListView positions include headers; for example, row 2 with one header is
                // reported as position 3. This needs parent to be a ListView.
                holderRef.favoriteClickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ListView) parent).performItemClick(v, position + ((ListView) parent).getHeaderViewsCount(), v.getId());
                    }
                });
            } else {
                // Repositions the shared cursor on click, because it may point at another row by
                // then. getSpotUpdateDate returning "1" counts as on; the opposite is stored with
                // setSpotFlag, then read back to choose the drawable.
                holderRef.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Cursor cursor = getCursor();
                        cursor.moveToPosition(position);
                        final String code = cursor.getString(cursor.getColumnIndex("sightseeing_code"));
                        boolean isFavorite = "1".equals(favoriteStore.getSpotUpdateDate(code));
                        favoriteStore.setSpotFlag(code, !isFavorite);

                        if ("1".equals(favoriteStore.getSpotUpdateDate(code))) {
                            holderRef.favoriteIcon.setImageResource(R.drawable.b_wanna_all_on);
                        } else {
                            holderRef.favoriteIcon.setImageResource(R.drawable.b_wanna_all_off);
                        }
                    }
                });

                if ("1".equals(this.favoriteStore.getSpotUpdateDate(code))) {
                    holderRef.favoriteIcon.setImageResource(R.drawable.b_wanna_all_on);
                } else {
                    holderRef.favoriteIcon.setImageResource(R.drawable.b_wanna_all_off);
                }

                // With sortMode "1", infoText shows the sync-state value reformatted from
                // "yyyy/MM/dd HH:mm:ss" to "yyyy年M月d日", or an empty string when there is none.
                // With "2" it shows the row's prefecture_name.
                if ("1".equals(this.sortMode)) {
                    String lastUpdateDate = this.favoriteStore.getSpotSyncState(code);
                    if (!TextUtils.isEmpty(lastUpdateDate)) {
                        String formattedUpdateDate = CommonUtils.reformatDate(lastUpdateDate, "yyyy/MM/dd HH:mm:ss", "yyyy年M月d日");
                        holderRef.infoText.setText(formattedUpdateDate);
                    } else {
                        holderRef.infoText.setText("");
                    }
                } else if ("2".equals(this.sortMode)) {
                    String prefecture = cursor.getString(cursor.getColumnIndex("prefecture_name"));
                    holderRef.infoText.setText(prefecture);
                }
            }

            // show ranking image
            if (this.showRank) {
                holderRef.rankText.setVisibility(View.VISIBLE);
                holderRef.rankBackground.setVisibility(View.VISIBLE);


                // Positions 0 to 2 show "1" to "3", each with its own background and the top
                // padding. Positions 3 to 99 share one background and show position + 1, so
                // position 99 shows "100". From position 100 on, a fixed string resource replaces
                // the number.
                if (position <= 2) {
                    holderRef.rankText.setText(String.valueOf(position +
                            1));
                    holderRef.rankText.setPadding(0, rankPaddingTop, 0, 0);

                    switch (position) {
                        case 0:
                            holderRef.rankBackground.setBackgroundResource(R.drawable.b_ranking_01);
                            break;
                        case 1:
                            holderRef.rankBackground.setBackgroundResource(R.drawable.b_ranking_02);
                            break;
                        case 2:
                            holderRef.rankBackground.setBackgroundResource(R.drawable.b_ranking_03);
                            break;
                    }
                } else if (position >= 3 && position <= 99) {

                    holderRef.rankBackground.setBackgroundResource(R.drawable.b_ranking_04);
                    holderRef.rankText.setText(String.valueOf(position +
                            1));
                    holderRef.rankText.setPadding(0, 0, 0, 0);
                } else {
                    holderRef.rankBackground.setBackgroundResource(R.drawable.b_ranking_04);
                    holderRef.rankText.setText(context.getString(R
                            .string.title_over_rank100_sightseeing));
                    holderRef.rankText.setPadding(0, 0, 0, 0);
                }
            } else {
                holderRef.rankText.setVisibility(View.GONE);
                holderRef.rankBackground.setVisibility(View.GONE);
            }

            holderRef.nameText.setText(cursor.getString(cursor.getColumnIndex("sightseeing_name")));
            // The subtitle is built by PathJoiner from the tag name, the adapter's regionCode, and
            // the city, town and large-area columns.
            holderRef.subtitleText.setText(PathJoiner.buildDisplayName(cursor.getString(cursor.getColumnIndex("spot_tag_name")), this.regionCode, cursor.getString(cursor.getColumnIndex("city_name")),
                    cursor.getString(cursor.getColumnIndex("town_name")), cursor.getString(cursor.getColumnIndex("large_area_name"))));

            // set default color
            holderRef.ratingValueText.setTextColor(ContextCompat.getColor(context, R
                    .color.black));
            holderRef.ratingValueText.setTextColor(ContextCompat.getColor(context, R
                    .color.black));

            // viewType "2" shows switcher child 1 at wrap_content height. The rating block is
            // hidden when rating_count is null or 0; otherwise the rating is shown to one decimal
            // (4.0 becomes "4.0") with a count such as "(12件)".
            if ("2".equals(this.viewType)) {
                holderRef.ratingSwitcher.setDisplayedChild(1);
                showRatingView(holderRef.ratingSwitcher);

                if (cursor.isNull(cursor.getColumnIndex("rating_count")) ||
                        cursor.getInt(cursor.getColumnIndex("rating_count")) == 0) {
                    holderRef.ratingLayout.setVisibility(View.GONE);
                    holderRef.ratingDivider.setVisibility(View.GONE);
                } else {
                    holderRef.ratingLayout.setVisibility(View.VISIBLE);
                    holderRef.ratingDivider.setVisibility(View.VISIBLE);

                    float rating = cursor.getFloat(cursor.getColumnIndex("rating"));

                    holderRef.ratingValueText.setText(String.format("%1.1f", rating));
                    holderRef.ratingBar.setRating(rating);
                    holderRef.reviewCountText.setVisibility(View.VISIBLE);
                    StringBuilder reviewCount = new StringBuilder();
                    reviewCount.append("(");
                    reviewCount.append(cursor.isNull(cursor.getColumnIndex("rating_count")) ? 0 : cursor.getInt(cursor.getColumnIndex("rating_count")));
                    reviewCount.append("件)");
                    holderRef.reviewCountText.setText(reviewCount);

                    //レーティングカラーを設定
                    RatingViewHelper.setRatingColor(context, rating, holderRef.ratingValueText);
                }

                // Summary text has every "<BR>" removed and is then trimmed; a null column hides
                // the view.
                if (!cursor.isNull(cursor.getColumnIndex("summary"))) {
                    holderRef.summaryText.setVisibility(View.VISIBLE);
                    holderRef.summaryText.setText(cursor.getString(cursor.getColumnIndex("summary")).replace("<BR>", "").trim());
                } else {
                    holderRef.summaryText.setVisibility(View.GONE);
                }
                if (!cursor.isNull(cursor.getColumnIndex("disp_site"))) {
                    holderRef.siteText.setVisibility(View.VISIBLE);
                    holderRef.siteText.setText(cursor.getString(cursor.getColumnIndex("disp_site")));
                } else {
                    holderRef.siteText.setVisibility(View.GONE);
                }
                if (!cursor.isNull(cursor.getColumnIndex("period"))) {
                    holderRef.periodText.setVisibility(View.VISIBLE);
                    holderRef.periodText.setText(cursor.getString(cursor.getColumnIndex("period")));
                } else {
                    holderRef.periodText.setVisibility(View.GONE);
                }
            } else {
                // Other viewTypes show switcher child 0 at the fixed height from collapseView. A
                // null rating_count hides the rating. A rating of 0 shows "----" and "(0件)", and a
                // positive rating is formatted like the branch above.
                holderRef.ratingSwitcher.setDisplayedChild(0);
                collapseView(holderRef.ratingSwitcher);

                if (!cursor.isNull(cursor.getColumnIndex("rating_count"))) {
                    holderRef.ratingLayout.setVisibility(View.VISIBLE);
                    holderRef.ratingDivider.setVisibility(View.GONE);

                    float rating = cursor.getFloat(cursor.getColumnIndex("rating"));
                    if (rating == 0) {
                        holderRef.ratingValueText.setText("----");
                        holderRef.ratingBar.setRating(rating);
                        holderRef.reviewCountText.setVisibility(View.VISIBLE);
                        StringBuilder reviewCount = new StringBuilder();
                        reviewCount.append("(0件)");
                        holderRef.reviewCountText.setText(reviewCount.toString());
                        holderRef.commentLayout.setVisibility(View.GONE);
                    } else {
                        holderRef.ratingValueText.setText(String.format("%1.1f", rating));
                        holderRef.ratingBar.setRating(rating);
                        holderRef.reviewCountText.setVisibility(View.VISIBLE);
                        StringBuilder reviewCount = new StringBuilder();
                        reviewCount.append("(");
                        reviewCount.append(cursor.isNull(cursor.getColumnIndex("rating_count")) ? 0 : cursor.getInt(cursor.getColumnIndex("rating_count")));
                        reviewCount.append("件)");
                        holderRef.reviewCountText.setText(reviewCount.toString());
                        holderRef.commentLayout.setVisibility(View.VISIBLE);

                        //レーティングカラーを設定
                        RatingViewHelper.setRatingColor(context, rating, holderRef.ratingValueText);
                    }
                } else {
                    holderRef.ratingLayout.setVisibility(View.GONE);
                }

                // This check runs after the rating block, so the comment column alone decides the
                // final visibility of commentLayout, overriding what the rating-0 case set.
                if (!cursor.isNull(cursor.getColumnIndex("comment"))) {
                    holderRef.commentLayout.setVisibility(View.VISIBLE);
                    holderRef.commentText.setText(cursor.getString(cursor.getColumnIndex("comment")).replace("<BR>", "").trim());
                    holderRef.commentText.setVisibility(View.VISIBLE);
                    holderRef.commentText.setFallbackLineSpacing(false);
                } else {
                    holderRef.commentLayout.setVisibility(View.GONE);
                    holderRef.commentText.setVisibility(View.GONE);
                }
                if (!cursor.isNull(cursor.getColumnIndex("user_name"))) {
                    // A non-null user_name is shown with a "by " prefix, together with its label.
                    holderRef.userNameText.setText("by " + cursor.getString(cursor.getColumnIndex("user_name")));
                    holderRef.userNameText.setVisibility(View.VISIBLE);
                    holderRef.userNameLabel.setVisibility(View.VISIBLE);
                } else {
                    holderRef.userNameText.setVisibility(View.GONE);
                    holderRef.userNameLabel.setVisibility(View.GONE);
                }
            }

            // companion
            boolean hasCompanion = false;
            // The companion row shows for viewType "1" or "3" when at least one of the six flag
            // columns is non-empty; any non-empty value counts as set. The major icon uses the
            // first slot for "1" and the second for "3".
            if ("1".equals(this.viewType) || "3".equals(this.viewType)) {
                holderRef.companionLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("major_flg"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_lone_flg"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_couple_flg"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_friends_flg"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_senior_flg"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_one_flg")))) {
                    hasCompanion = true;
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("major_flg")))) {
                        if ("1".equals(this.viewType)) {
                            holderRef.majorIconFirst.setVisibility(View.VISIBLE);
                            holderRef.majorIconSecond.setVisibility(View.GONE);
                        } else {
                            holderRef.majorIconSecond.setVisibility(View.VISIBLE);
                            holderRef.majorIconFirst.setVisibility(View.GONE);
                        }
                    } else {
                        holderRef.majorIconFirst.setVisibility(View.GONE);
                        holderRef.majorIconSecond.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_lone_flg")))) {
                        holderRef.loneIcon.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.loneIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_couple_flg")))) {
                        holderRef.coupleIcon.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.coupleIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_friends_flg")))) {
                        holderRef.friendsIcon.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.friendsIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_senior_flg")))) {
                        holderRef.seniorIcon.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.seniorIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("comp_one_flg")))) {
                        holderRef.oneIcon.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.oneIcon.setVisibility(View.GONE);
                    }
                } else {
                    holderRef.companionLayout.setVisibility(View.GONE);
                }
            } else {
                holderRef.companionLayout.setVisibility(View.GONE);
            }
            // meal
            boolean hasMeal = false;
            // Meals are shown only for viewType "3" and only when at least one of breakfast, lunch
            // or dinner is non-empty. Each empty meal shows the sightseeing_no_meal string.
            if ("3".equals(this.viewType)) {
                holderRef.mealLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("breakfast"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("lunch"))) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dinner")))) {
                    hasMeal = true;
                    // breakfast
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("breakfast")))) {
                        holderRef.breakfastText.setText(cursor.getString(cursor.getColumnIndex("breakfast")));
                    } else {
                        holderRef.breakfastText.setText(context.getString(R.string.sightseeing_no_meal));
                    }
                    // lunch
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("lunch")))) {
                        holderRef.lunchText.setText(cursor.getString(cursor.getColumnIndex("lunch")));
                    } else {
                        holderRef.lunchText.setText(context.getString(R.string.sightseeing_no_meal));
                    }
                    // dinner
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dinner")))) {
                        holderRef.dinnerText.setText(cursor.getString(cursor.getColumnIndex("dinner")));
                    } else {
                        holderRef.dinnerText.setText(context.getString(R.string.sightseeing_no_meal));
                    }
                } else {
                    holderRef.mealLayout.setVisibility(View.GONE);
                }

            } else {
                holderRef.mealLayout.setVisibility(View.GONE);
            }

            // divider
            if (hasCompanion && hasMeal) {
                holderRef.dividerFirst.setVisibility(View.VISIBLE);
                holderRef.dividerSecond.setVisibility(View.VISIBLE);
                holderRef.dividerThird.setVisibility(View.VISIBLE);
            } else if (hasCompanion && !hasMeal || !hasCompanion && hasMeal) {
                holderRef.dividerFirst.setVisibility(View.VISIBLE);
                holderRef.dividerSecond.setVisibility(View.GONE);
                holderRef.dividerThird.setVisibility(View.VISIBLE);
            } else {
                holderRef.dividerFirst.setVisibility(View.GONE);
                holderRef.dividerSecond.setVisibility(View.GONE);
                holderRef.dividerThird.setVisibility(View.GONE);
            }

            // The "/S/" path segment is swapped for "/M/", so ".../S/a.jpg" loads ".../M/a.jpg". A
            // null URL is passed through as null.
            String url = cursor.getString(cursor.getColumnIndex("picture_url"));
            String imageUrl = url != null ? url.replace("/S/", "/M/") : url;
            holderRef.pictureView.setImageUrl(imageUrl);
        }
        // In mode 1, infoText acts as a group header. Row 0 shows it unless sortMode is "3". Later
        // rows move the cursor to the previous row and hide the header when that row's date or
        // prefecture equals this row's text; sortMode "3" always hides it. The cursor is left on
        // position - 1.
        if (this.listMode == 1) {
            if (position <= 0) {
                if ("3".equals(this.sortMode)) {
                    holderRef.infoText.setVisibility(View.GONE);
                } else {
                    holderRef.infoText.setVisibility(View.VISIBLE);
                }
            } else {
                cursor.moveToPosition(position - 1);
                if ("1".equals(this.sortMode)) {
                    final String code = cursor.getString(cursor.getColumnIndex("sightseeing_code"));
                    String lastUpdateDate = this.favoriteStore.getSpotSyncState(code);
                    if (!TextUtils.isEmpty(lastUpdateDate)) {
                        String formattedUpdateDate = CommonUtils.reformatDate(lastUpdateDate, "yyyy/MM/dd HH:mm:ss", "yyyy年M月d日");
                        if (!TextUtils.isEmpty(formattedUpdateDate) && formattedUpdateDate.equals(holderRef.infoText.getText())) {
                            holderRef.infoText.setVisibility(View.GONE);
                        } else {
                            holderRef.infoText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("2".equals(this.sortMode)) {
                    String curPrefecture = cursor.getString(cursor.getColumnIndex("prefecture_name"));
                    if (curPrefecture.equals(holderRef.infoText.getText())) {
                        holderRef.infoText.setVisibility(View.GONE);
                    } else {
                        holderRef.infoText.setVisibility(View.VISIBLE);
                    }
                } else if ("3".equals(this.sortMode)) {
                    holderRef.infoText.setVisibility(View.GONE);
                }
            }
        } else {
            // Mode 0 shows the distance column as given and hides the view when it is null or
            // empty.
            String distance = cursor.getString(cursor.getColumnIndex("distance"));
            if (TextUtils.isEmpty(distance)) {
                holderRef.distanceText.setVisibility(View.GONE);
            } else {
                holderRef.distanceText.setText(distance);
                holderRef.distanceText.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Cached child views of one inflated row. favoriteToggle, favoriteClickArea and
     * favoriteTouchArea are set only in mode 0; infoText and favoriteIcon only in mode 1.
     */
    public static final class ViewHolder {
        public TextView rankText;
        public RelativeLayout rankBackground;
        public TextView nameText;
        public TextView subtitleText;
        public ViewSwitcher ratingSwitcher;
        public TextView ratingValueText;
        public RatingBar ratingBar;
        public TextView reviewCountText;
        public PicassoImageView pictureView;

        public RelativeLayout ratingLayout;
        public View ratingDivider;

        public TextView commentText;
        public TextView userNameText;
        public TextView userNameLabel;
        public LinearLayout commentLayout;
        public ImageView majorIconFirst;
        public ImageView majorIconSecond;

        public ImageView loneIcon;
        public ImageView coupleIcon;
        public ImageView friendsIcon;
        public ImageView seniorIcon;
        public ImageView oneIcon;

        public ViewGroup favoriteClickArea;
        public ToggleButton favoriteToggle;

        public ViewGroup favoriteTouchArea;

        public TextView infoText;
        public ImageView favoriteIcon;

        public TextView distanceText;
        public LinearLayout companionLayout;
        public TextView breakfastText;
        public TextView lunchText;
        public TextView dinnerText;
        public LinearLayout mealLayout;

        public TextView periodText;
        public TextView siteText;
        public TextView summaryText;

        public View dividerFirst;
        public View dividerSecond;
        public View dividerThird;
    }

    /**
     * Replaces the cursor with the full query through CursorAdapter.changeCursor, which also
     * closes the old cursor. A null dao leaves the adapter with no cursor.
     */
    public void setResultCursor(SightseeingSpotDao dao) {
        if (dao != null) {
            changeCursor(dao.queryAll());
        } else {
            changeCursor(null);
        }
    }

    /**
     * The key is passed unchanged to querySorted. A null dao clears the cursor.
     */
    public void setResultCursorForKey(SightseeingSpotDao dao, String key) {
        if (dao != null) {
            changeCursor(dao.querySorted(key));
        } else {
            changeCursor(null);
        }
    }

    /**
     * Read by getView, so the change shows on rows drawn after this call.
     */
    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    /**
     * Lets the rating switcher grow to its content for the expanded viewType "2" layout.
     */
    public final void showRatingView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fixes the switcher's height to the sightseeing_rating_layout_height_normal dimension. It
     * does nothing when context is null.
     */
    public final void collapseView(View view) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = appContext.getResources().getDimensionPixelSize(R.dimen.sightseeing_rating_layout_height_normal);
            view.setLayoutParams(layoutParams);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Mode 1 constructor: starts with querySorted("1") and sortMode "1". The context must be an
     * Activity. It creates its own favoriteStore and leaves listener null and rankPaddingTop at 0.
     */
    public SightseeingListAdapter(Context context, SightseeingSpotDao adp) {
        super(context, adp.querySorted("1"), false);
        this.sortMode = "1";
        this.listMode = 1;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = (Activity) context;
        this.favoriteStore = new SightseeingWannaGoManager(this.activity);
    }

}
