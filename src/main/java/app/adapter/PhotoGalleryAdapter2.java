/*
 * Shows a list of pictures two to a row, so each adapter position stands for the pair of pictures
 * at list indices 2 × position and 2 × position + 1. createItemView builds a row and wires its
 * click, like and image-finish callbacks once. Those callbacks read the picture index from view
 * tags that getView rewrites on every bind. Clicks, like requests and finished image loads go to
 * the PhotoGalleryListener. The adapter itself only records the last clicked picture in
 * selectedPosition and highlights it when rows are bound.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

import app.search.TextFormatUtils;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse.Picture;
import net.brisavik.android.ui.LazyLoadWebImageView;

public final class PhotoGalleryAdapter2 extends ArrayAdapter<Picture> implements LazyLoadWebImageView.FinishListener {

    /**
     * The list passed to the constructor; getView indexes it directly by picture index instead of
     * going through getItem.
     */
    public List<Picture> pictures;

    public PhotoGalleryListener listener;

    public Activity activity;

    //選択されたイメージの位置を覚えておく
    public int selectedPosition;

    public static final Pattern newlinePattern = Pattern.compile(System.getProperty("line.separator"));

    /**
     * Positions passed to these callbacks are picture indices in the list, not row positions.
     */
    public static interface PhotoGalleryListener {

        public void onPhotoClick(int position);

        public void onLikeClick(int position, boolean like);

        public void onImagesLoaded();
    }

    public PhotoGalleryAdapter2(Activity activity,
            List<Picture> objects, PhotoGalleryListener listener) {
        super(activity, 0, objects);
        this.activity = activity;
        this.pictures = objects;
        this.listener = listener;
        // -1 means no picture is selected; real indices start at 0, so no slot shows the selection
        // highlight until a photo is clicked.
        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd count gets a last row with one picture: 5 pictures give 5/2 = 2 plus
        // 1 = 3 rows, and 0 pictures give 0 rows.
        return super.getCount()/2 + (super.getCount()%2 != 0 ? 1:0);
    }

    @Override
    public Picture getItem(int position) {
        // Returns only the left picture of the row, so row 2 maps to list index 4.
        return super.getItem(position * 2);
    }

    /* (非 Javadoc)
     * @see android.widget.ArrayAdapter#getPosition(java.lang.Object)
     */
    @Override
    public int getPosition(Picture item) {
        // Delegates unchanged, so the result is the picture's index in the list, not its row: the
        // picture at index 5 gives 5, though it sits in row 2.
        return super.getPosition(item);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        // A reused row already has its listeners from createItemView, so only data and visibility
        // are updated below.
        if (view == null) {
            view = createItemView();
        }

		//位置からのデータ取得はgetItemでは行わない(変わるため)
        int index = position * 2;

        // Slot 0 is the left picture (index 2 × position) and slot 1 the right (2 × position + 1);
        // each slot has its own set of view ids.
        for (int i = 0; i < 2; i++) {
            LazyLoadWebImageView photo;
            TextView caption;
            TextView nickname;
            ToggleButton like;
            TextView likeCount;
            View thumbnailSelection;
            View nicknameIcon;
            View likeButton;
            View touchEaterView;

            int value = index + i;

            if (i == 0) {
                photo = (LazyLoadWebImageView) view.findViewById(R.id.gallery_photo_1);
                caption = (TextView) view.findViewById(R.id.gallery_caption_1);
                nickname = (TextView) view.findViewById(R.id.gallery_author_caption_1);
                like = (ToggleButton) view.findViewById(R.id.gallery_like_toggle_1);
                likeCount = (TextView) view.findViewById(R.id.gallery_like_count_1);
                thumbnailSelection = view.findViewById(R.id.photo_thumbnail_selection_1);
                nicknameIcon = view.findViewById(R.id.gallery_author_mark_1);
                likeButton = view.findViewById(R.id.gallery_like_button_1);
                touchEaterView = view.findViewById(R.id.gallery_photo_touch_eater_1);
            } else {
                photo = (LazyLoadWebImageView) view.findViewById(R.id.gallery_photo_2);
                caption = (TextView) view.findViewById(R.id.gallery_caption_2);
                nickname = (TextView) view.findViewById(R.id.gallery_author_caption_2);
                like = (ToggleButton) view.findViewById(R.id.gallery_like_toggle_2);
                likeCount = (TextView) view.findViewById(R.id.gallery_like_count_2);
                thumbnailSelection = view.findViewById(R.id.photo_thumbnail_selection_2);
                nicknameIcon = view.findViewById(R.id.gallery_author_mark_2);
                likeButton = view.findViewById(R.id.gallery_like_button_2);
                touchEaterView = view.findViewById(R.id.gallery_photo_touch_eater_2);
            }

            // Only the right slot of the last row can run past the end of the list, when the count
            // is odd. All its views are hidden with INVISIBLE rather than GONE, so they still take
            // up their space in the row.
            if(value >= pictures.size()) {
                photo.setVisibility(View.INVISIBLE);
                thumbnailSelection.setVisibility(View.INVISIBLE);
                caption.setVisibility(View.INVISIBLE);
                nickname.setVisibility(View.INVISIBLE);
                like.setVisibility(View.INVISIBLE);
                likeCount.setVisibility(View.INVISIBLE);
                touchEaterView.setVisibility(View.INVISIBLE);
                nicknameIcon.setVisibility(View.INVISIBLE);
                likeButton.setVisibility(View.INVISIBLE);
            } else {
                photo.setVisibility(View.VISIBLE);
                thumbnailSelection.setVisibility(View.VISIBLE);
                caption.setVisibility(View.VISIBLE);
                nickname.setVisibility(View.VISIBLE);
                like.setVisibility(View.VISIBLE);
                likeCount.setVisibility(View.VISIBLE);
                touchEaterView.setVisibility(View.VISIBLE);
                // nicknameIcon is left out here because its visibility depends on the nickname
                // check below.
                likeButton.setVisibility(View.VISIBLE);

                // The tags carry the picture index as a string, and the click handlers from
                // createItemView parse it back. They are rewritten on every bind because a reused
                // row may now show other pictures.
                photo.setTag(String.valueOf(value));
                likeButton.setTag(String.valueOf(value));
                // This narrows the overlay made visible just above: only the picture equal to
                // selectedPosition keeps it, and every other slot uses GONE.
                if (selectedPosition == Integer.parseInt((String) photo.getTag())) {
                    thumbnailSelection.setVisibility(View.VISIBLE);
                } else {
                    thumbnailSelection.setVisibility(View.GONE);
                }
                photo.setImageUrl(pictures.get(value).pictUrl);

                // The author line and its mark appear only when the picture has a user with a
                // non-empty nickname. Otherwise the text is cleared and the mark is hidden but
                // keeps its space.
                if (pictures.get(value).user != null && !TextUtils.isEmpty(pictures.get(value).user.nickname)) {
                    nickname.setText(TextFormatUtils.formatAuthor(pictures.get(value).user.nickname));
                    nicknameIcon.setVisibility(View.VISIBLE);
                } else
                {
                    nickname.setText("");
                    nicknameIcon.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(pictures.get(value).caption)) {
                    caption.setText(TextFormatUtils.stripLineBreaks(pictures.get(value).caption));
                } else {
                    caption.setText("");
                }
                // The toggle shows the stored like flag; the like button handler reads it to
                // decide which state to request.
                like.setChecked(pictures.get(value).isLike);
                likeCount.setText(formatCount(pictures.get(value).likeCount));
            }

        }
        return view;
    }

	/**
	 * Inflates a two-picture row and sets up each slot once: square sizing, image settings and
	 * listeners. The listeners read the tags that getView sets, so they stay correct when the row
	 * is reused for other pictures.
	 */
	public final View createItemView() {
		View view = activity.getLayoutInflater().inflate(R.layout.gallery_photo_wall_item, null);

		for (int i = 0; i < 2; i++) {
            LazyLoadWebImageView photo;
            final ToggleButton like;
            final View thumbnailSelection;
            final View likeButton;
            View touchEaterView;
            if (i == 0) {
                photo = (LazyLoadWebImageView) view.findViewById(R.id.gallery_photo_1);
                thumbnailSelection = view.findViewById(R.id.photo_thumbnail_selection_1);
                like = (ToggleButton) view.findViewById(R.id.gallery_like_toggle_1);
                likeButton = view.findViewById(R.id.gallery_like_button_1);
                touchEaterView = view.findViewById(R.id.gallery_photo_touch_eater_1);
            } else {
                photo = (LazyLoadWebImageView) view.findViewById(R.id.gallery_photo_2);
                thumbnailSelection = view.findViewById(R.id.photo_thumbnail_selection_2);
                like = (ToggleButton) view.findViewById(R.id.gallery_like_toggle_2);
                likeButton = view.findViewById(R.id.gallery_like_button_2);
                touchEaterView = view.findViewById(R.id.gallery_photo_touch_eater_2);
            }
            photo.setLoadingView(null);
            final LazyLoadWebImageView image = photo;
            // Posted so it runs after layout, when the width is known; the height is then set to
            // the width, making the photo square.
            photo.post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.height = image.getWidth();
                    image.setLayoutParams(params);
                }
            });
            photo.setPadding(0, 0, 0, 0);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every photo in every row registers this adapter, so the onFinished callback is not
            // tied to one image.
            photo.setFinishListener(PhotoGalleryAdapter2.this);
            photo.setAutoSwitchWhenFinish(true);

            photo.setNoImage(R.drawable.empty_list_without_text);

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is recorded only when a listener is set; with no listener a
                    // click changes nothing.
                    if (listener != null) {
						//このViewに設定しているtagからこのレイアウトに対応している写真の位置を特定する。
                        selectedPosition = Integer.parseInt((String) v.getTag());

                        listener.onPhotoClick(selectedPosition);
                    }
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is not flipped here. The listener gets the opposite of its
                    // current state as the requested one, and in this class the toggle is set only
                    // when getView binds a picture's isLike value.
                    boolean isLike = like.isChecked();
                    if (listener != null) {
						//このViewに設定しているtagからこのレイアウトに対応している写真の位置を特定する。
                        listener.onLikeClick(Integer.parseInt((String) v.getTag()), !isLike);
                    }
                }
            });


            // Posted like the photo sizing so the image width has been measured; the overlay gets
            // a width-by-width square matching the photo.
            thumbnailSelection.post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(image.getWidth(), image.getWidth());

                    thumbnailSelection.setLayoutParams(params);
                }
            });
            // Returns true for every touch, so this view consumes the events it receives and they
            // are not passed on.
            touchEaterView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        }
		return view;
	}

    /**
     * Shortens like counts. Counts of 10000 and above give a fixed label with no number. Counts
     * from 1000 to 9999 are divided by 1000 and cut, not rounded, to one decimal, so 1250 gives
     * 1.2 and 9999 gives 9.9; that value is the label's format argument. Smaller counts are shown
     * as plain digits.
     */
    public final String formatCount(int count) {
        if (count >= 10000) {
            return activity.getString(R.string.gallery_viewer_count_label_digit);
        } else if (count >= 1000) {
            BigDecimal bd = BigDecimal.valueOf(((double) count) / 1000.0);
            bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
            return activity.getString(R.string.gallery_viewer_count_label_thousands, bd.doubleValue());
        }
        return String.valueOf(count);
    }
    /**
     * Returns the adapter's own list field itself.
     */
    public List<Picture> getPictures() {
		return pictures;
	}

    @Override
    public void onFinished(LazyLoadWebImageView.LoadSource loadSource) {
        if (listener != null) {
            listener.onImagesLoaded();
        }
    }

}
