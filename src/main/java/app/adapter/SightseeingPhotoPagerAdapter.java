/*
 * Pages through sightseeing photos in a ViewPager, building a fresh image view for each page.
 * instantiateItem creates a web image view for the picture's URL, with a second image view as its
 * loading view, adds it to the container and returns it as the page key. destroyItem removes that
 * same view, and isViewFromObject matches by identity. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt whenever the data set changes.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.ui.LazyLoadWebImageView;
import net.brisavik.android.R;

public final class SightseeingPhotoPagerAdapter extends PagerAdapter {
  /**
   *コンテキスト
   */
  public final Context context;

  /**
   * Read by position in getCount, instantiateItem and getPicture; a position outside 0..size-1
   * makes List.get throw IndexOutOfBoundsException.
   */
  public List<SightseeingPhotoGalleryResponse.Picture> pictures;

  /**
   * コンストラクタ
   *
   * @param context     コンテキスト
   */
  public SightseeingPhotoPagerAdapter(Context context, List<SightseeingPhotoGalleryResponse.Picture> pictures) {
    this.context = context;
    this.pictures = pictures;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return pictures.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as gone makes the ViewPager destroy and recreate all pages on
    // notifyDataSetChanged, so changed picture data is shown.
    return PagerAdapter.POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    SightseeingPhotoGalleryResponse.Picture picture = pictures.get(position);
    String imageUrl = picture.pictUrl;

    // 指定幅を画面サイズに合わせる
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // This view is only the placeholder that webImage shows while loading; both fall back to the
    // same drawable when there is no image.
    final LazyLoadWebImageView progressImage = new LazyLoadWebImageView(context);
    progressImage.setLoadingView(null);
    progressImage.setNoImage(R.drawable.photo_gallery_adapter_image);
    progressImage.setLayoutParams(layoutParams);

    final LazyLoadWebImageView webImage = new LazyLoadWebImageView(context);
    webImage.setLoadingView(progressImage);
    webImage.setNoImage(R.drawable.photo_gallery_adapter_image);
    webImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    webImage.setImageUrl(imageUrl);
    // Tags the page view with its index in pictures, which getPicture accepts.
    webImage.setTag(position);

    container.addView(webImage);

    return webImage;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == (LazyLoadWebImageView) object;
  }

  public SightseeingPhotoGalleryResponse.Picture getPicture(int position) {
    return pictures.get(position);
  }

  public List<SightseeingPhotoGalleryResponse.Picture> getPictures() {
    return this.pictures;
  }
}
