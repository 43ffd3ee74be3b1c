package net.brisavik.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

import net.brisavik.android.analytics.R;
import net.brisavik.android.ui.TripAiConciergeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds HotelDetailActivity's views and click handlers from source. mCardRect and
 * mTripAiConciergeView may be absent from the layout; every other view is looked up as required.
 */
public final class HotelDetailActivity_ViewBinding implements Unbinder {
  public View blogButtonView;
  public View mapButtonView;
  public HotelDetailActivity target;

  @UiThread
  public HotelDetailActivity_ViewBinding(final HotelDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mBottomBlogButton = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_blog_button, "field 'mBottomBlogButton' and method 'onBottomBlogButtonClick'"), R.id.bottom_blog_button, "field 'mBottomBlogButton'", MaterialButton.class);
    // Holds the same view instance that gets the blog click listener below.
    blogButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBottomBlogButtonClick();
      }
    });
    // A plain findViewById, so mCardRect is null when the layout has no card_rect.
    target.mCardRect = source.findViewById(R.id.card_rect);
    // Optional lookup, so mTripAiConciergeView can be null and callers must check it.
    target.mTripAiConciergeView = Utils.findOptionalViewAsType(source, R.id.trip_ai_concierge_view, "field 'mTripAiConciergeView'", TripAiConciergeView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    target.mDisplayMapButton = Utils.findRequiredView(source, R.id.display_map_button, "field 'mDisplayMapButton'");
    // Holds the same view that carries the map click listener, kept apart from the target field.
    mapButtonView = target.mDisplayMapButton;
    target.mDisplayMapButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDisplayMapButtonClick();
      }
    });
    target.mAddressSpacer = Utils.findRequiredView(source, R.id.address_spacer, "field 'mAddressSpacer'");
    target.mAccessLowerFrame = Utils.findRequiredView(source, R.id.access_info_lower_frame, "field 'mAccessLowerFrame'");
    target.mAccessOpenAndCloseButton = Utils.findRequiredView(source, R.id.access_info_open_and_close_button, "field 'mAccessOpenAndCloseButton'");
    target.mAccessSpacer = Utils.findRequiredView(source, R.id.access_info_spacer, "field 'mAccessSpacer'");
    target.mLimoLowerFrame = Utils.findRequiredView(source, R.id.limo_info_lower_frame, "field 'mLimoLowerFrame'");
    target.mLimoOpenAndCloseButton = Utils.findRequiredView(source, R.id.limo_info_open_and_close_button, "field 'mLimoOpenAndCloseButton'");
    target.mRoomRect = Utils.findRequiredView(source, R.id.room_rect, "field 'mRoomRect'");
    target.mRoomUpperFrame = Utils.findRequiredView(source, R.id.room_info_upper_frame, "field 'mRoomUpperFrame'");
    target.mRoomLowerFrame = Utils.findRequiredView(source, R.id.room_info_lower_frame, "field 'mRoomLowerFrame'");
    target.mRoomOpenAndCloseButton = Utils.findRequiredView(source, R.id.room_info_open_and_close_button, "field 'mRoomOpenAndCloseButton'");
    target.mInternetLowerFrame = Utils.findRequiredView(source, R.id.internet_lower_frame, "field 'mInternetLowerFrame'");
    target.mInternetOpenAndCloseButton = Utils.findRequiredView(source, R.id.internet_open_and_close_button, "field 'mInternetOpenAndCloseButton'");
    target.mGalleryTotalCountText = Utils.findRequiredViewAsType(source, R.id.gallety_total_count_text_view, "field 'mGalleryTotalCountText'", TextView.class);
    // Nine required text views collected in id order 01 to 09, so list index n maps to
    // items_text_view_(n+1). If any one is missing, the whole binding fails.
    target.mFeatureTextViewLists = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.items_text_view_01, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_02, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_03, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_04, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_05, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_06, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_07, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_08, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.items_text_view_09, "field 'mFeatureTextViewLists'", TextView.class));
  }

}
