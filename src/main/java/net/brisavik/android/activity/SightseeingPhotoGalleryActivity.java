/*
 * Shows one posted sightseeing photo full screen, taken from the intent's "picture" extra, with
 * the poster's nickname and shooting date below it. onCreate closes the screen at once when no
 * picture was passed, and derives the tracking page from the "page" extra. onResume reports that
 * page each time the screen comes to the front. The close button or a touch that ends on the
 * activity closes it.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.TextFormatUtils;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.ui.LazyLoadWebImageView;

/**
 * 観光系クチコミタブの「皆の投稿写真」のフォトギャラリーページを開く.
 */
public final class SightseeingPhotoGalleryActivity extends AbstractFragmentActivity {
	/** 投稿写真の表示対象. */
	public SightseeingPhotoGalleryResponse.Picture picture;
	/** 大きく画像を表示する用のビュー. */
	public LazyLoadWebImageView pictureView;
	/** 表示される画像ニックネーム用のビュー. */
	public TextView nicknameView;
	/** 投稿画像の日付のキャップションのビュー. */
	public TextView dateView;
	/** トラッキング用のページ. */
	public Page page;

	/**
	 * インテントから、ロードの対象となる投稿写真を引き取る.
	 * @param savedInstanceState キャッシュ.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// 投稿写真を受け取る.
		page = intent.getParcelableExtra("page");
		picture = (SightseeingPhotoGalleryResponse.Picture)intent.getSerializableExtra("picture");
		// Without a picture nothing can be shown, so the screen closes before any view is set up.
		if (picture == null) {
			finish();
			return;
		}
		// The incoming page is mapped to its reviews-tab page and then to that tab's gallery page;
		// this result is what onResume tracks.
		page = Page.getPhotoGalleryPage(Page.getSightseeingReviewsTabPage(page));

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sightseeing_photo_gallery_activity);

        pictureView = (LazyLoadWebImageView)findViewById(R.id.photo_gallery_content_picture);
        nicknameView = (TextView)findViewById(R.id.photo_gallery_content_nickname);
        dateView = (TextView)findViewById(R.id.photo_gallery_content_date);

        Button closeButton = (Button)findViewById(R.id.photo_gallery_actionbar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A null loading view means no progress indicator appears while the image downloads.
		pictureView.setLoadingView(null);	// プログレスは表示しない.
		pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setImageUrl(picture.pictUrl);
		if (!TextUtils.isEmpty(picture.user.nickname)) {
			nicknameView.setText(TextFormatUtils.formatAuthor(picture.user.nickname));
		} else {
			nicknameView.setText("");
		}
		// The date shows only when both year and month are non-empty; the day is passed on even if
		// it is empty.
		if (!TextUtils.isEmpty(picture.takeYear) && !TextUtils.isEmpty(picture.takeMonth)) {
			dateView.setText(TextFormatUtils.formatDate(picture.takeYear, picture.takeMonth, picture.takeDate) + "撮影");
		} else {
			dateView.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsUtils.getInstance(getApplication()).trackPageView(this.page);
	}

	/**
	 * 画像をタッチしたら、そのまま画面を終了.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			finish();
			break;
		default:
			break;
		}
		// Returning false reports the touch as not consumed, even when it closes the screen.
		return false;
	}
}
