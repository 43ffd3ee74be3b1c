/*
 * Wires a HotelDetailActivity to the views of its inflated layout and later undoes that wiring,
 * following the ButterKnife Unbinder contract. The constructor looks up each view under the given
 * root, casts it where a concrete type is needed and stores it in a field of the target. It also
 * hooks two views to methods of the activity through debounced click listeners. Those two views
 * are kept in this object so that unbind can detach their listeners after it has nulled every
 * field of the target. Each binding can be released only once.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.ui.TripAiConciergeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class HotelDetailActivity_ViewBinding implements Unbinder {
  /**
   * The view that received the blog click listener, kept only so unbind can remove that listener.
   */
  public View blogButtonView;
  /**
   * Plays the same role for the map button; it points at the same view as target.mDisplayMapButton
   * until unbind clears both.
   */
  public View mapButtonView;
  /**
   * Set by the constructor and cleared at the start of unbind; null here marks the binding as
   * already released.
   */
  public HotelDetailActivity target;

  /**
   * Must run on the UI thread, with source being the root that holds every required id. A required
   * view that is absent or of the wrong class makes the lookup throw, so binding stops partway
   * with the earlier fields already set.
   */
  @UiThread
  public HotelDetailActivity_ViewBinding(final HotelDetailActivity target, View source) {
    this.target = target;

    View view;
    // Assigns view inside the call so the same lookup serves both the typed field and the listener
    // below. The description string names both the field and the method, so a failure message says
    // which binding needed the view.
    target.mBottomBlogButton = Utils.castView(view = Utils.findRequiredView(source, R.id.label_lc_accompanied, "field 'mBottomBlogButton' and method 'onBottomBlogButtonClick'"), R.id.label_lc_accompanied, "field 'mBottomBlogButton'", MaterialButton.class);
    blogButtonView = view;
    // The debouncing listener drops clicks that come in before the previous one is handled, so a
    // quick double tap calls openHotelArticles once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openHotelArticles();
      }
    });
    // Plain findViewById with no required check, so mCardRect is null instead of throwing when the
    // layout lacks this id.
    target.mCardRect = source.findViewById(R.id.dp_hotel_detail_general_background);
    // Optional binding: a layout without the concierge view leaves the field null, so code that
    // uses it must check for null.
    target.mTripAiConciergeView = Utils.findOptionalViewAsType(source, R.id.trip_ai_concierge_view, "field 'mTripAiConciergeView'", TripAiConciergeView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.dp_hotel_detail_map_view, "field 'mMapView'", MapView.class);
    // Untyped lookup: the field gets a plain View, and the same object is then stored in
    // mapButtonView for unbind.
    target.mDisplayMapButton = Utils.findRequiredView(source, R.id.dp_hotel_detail_map_button, "field 'mDisplayMapButton'");
    mapButtonView = target.mDisplayMapButton;
    target.mDisplayMapButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDisplayMapButtonClick();
      }
    });
    target.mAddressSpacer = Utils.findRequiredView(source, R.id.dp_hotel_detail_no_map_view, "field 'mAddressSpacer'");
    target.mAccessLowerFrame = Utils.findRequiredView(source, R.id.dp_hotel_detail_access_detail_view, "field 'mAccessLowerFrame'");
    target.mAccessOpenAndCloseButton = Utils.findRequiredView(source, R.id.dp_hotel_detail_access_toggle_view, "field 'mAccessOpenAndCloseButton'");
    target.mAccessSpacer = Utils.findRequiredView(source, R.id.dp_hotel_detail_access_empty_view, "field 'mAccessSpacer'");
    target.mLimoLowerFrame = Utils.findRequiredView(source, R.id.minutesText, "field 'mLimoLowerFrame'");
    target.mLimoOpenAndCloseButton = Utils.findRequiredView(source, R.id.more_button, "field 'mLimoOpenAndCloseButton'");
    target.mRoomRect = Utils.findRequiredView(source, R.id.dp_hotel_detail_room_header_view, "field 'mRoomRect'");
    target.mRoomUpperFrame = Utils.findRequiredView(source, R.id.dp_hotel_detail_room_section, "field 'mRoomUpperFrame'");
    target.mRoomLowerFrame = Utils.findRequiredView(source, R.id.dp_hotel_detail_room_detail_view, "field 'mRoomLowerFrame'");
    target.mRoomOpenAndCloseButton = Utils.findRequiredView(source, R.id.dp_hotel_detail_room_toggle_view, "field 'mRoomOpenAndCloseButton'");
    target.mInternetLowerFrame = Utils.findRequiredView(source, R.id.dp_hotel_detail_internet_detail_view, "field 'mInternetLowerFrame'");
    target.mInternetOpenAndCloseButton = Utils.findRequiredView(source, R.id.dp_hotel_detail_internet_toggle_view, "field 'mInternetOpenAndCloseButton'");
    target.mGalleryTotalCountText = Utils.findRequiredViewAsType(source, R.id.dp_hotel_detail_photo_count_text, "field 'mGalleryTotalCountText'", TextView.class);
    // Each of the nine ids is required, so a missing one throws before the list is built.
    // listFilteringNull then keeps the views in the order written here, skipping any null.
    target.mFeatureTextViewLists = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.infant_decrement, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.infant_increment, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.senior_count_view, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.senior_decrement, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.senior_increment, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.junior_count_view, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.junior_decrement, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.junior_increment, "field 'mFeatureTextViewLists'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.teen_count_view, "field 'mFeatureTextViewLists'", TextView.class));
  }

  /**
   * Clears the stored target first, so a second call hits the null check and throws instead of
   * nulling the fields twice.
   */
  @Override
  public void unbind() {
    HotelDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBlogButton = null;
    target.mCardRect = null;
    target.mTripAiConciergeView = null;
    target.mMapView = null;
    target.mDisplayMapButton = null;
    target.mAddressSpacer = null;
    target.mAccessLowerFrame = null;
    target.mAccessOpenAndCloseButton = null;
    target.mAccessSpacer = null;
    target.mLimoLowerFrame = null;
    target.mLimoOpenAndCloseButton = null;
    target.mRoomRect = null;
    target.mRoomUpperFrame = null;
    target.mRoomLowerFrame = null;
    target.mRoomOpenAndCloseButton = null;
    target.mInternetLowerFrame = null;
    target.mInternetOpenAndCloseButton = null;
    target.mGalleryTotalCountText = null;
    target.mFeatureTextViewLists = null;

    // Listeners are removed after the target's fields are nulled; this works because the two views
    // are held here and are not read back from the target.
    blogButtonView.setOnClickListener(null);
    blogButtonView = null;
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;
  }
}
