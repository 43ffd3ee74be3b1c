/*
 * Looks up the dialog activity's views in a given root view, stores each one in a field of that
 * activity, and clears those fields again when unbind is called. The constructor does every lookup
 * in one pass. Each lookup goes through a required-lookup helper, so the root must contain every
 * listed id, or binding stops with an exception that names the field. The stored target is the
 * only state: unbind uses it to reach the fields to clear, then sets it to null so a second call
 * is refused. Construction must come before unbind, and after unbind every bound field reads null.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.JalanActionBar;

import butterknife.internal.Utils;

/**
 * Implements the library's Unbinder so the owner can release all these view references through one
 * unbind call without knowing which fields were set.
 */
public class DpKeywordSearchBasicInfoDialogActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value marks the bindings as released,
     * and unbind checks for that before doing any work.
     */
    public DpKeywordSearchBasicInfoDialogActivity target;

    /**
     * Must run on the UI thread with the view tree already inflated. The view argument is the root
     * searched for each id, so a root from another layout fails on the first id it lacks.
     */
    @UiThread
    public DpKeywordSearchBasicInfoDialogActivity_ViewBinding(DpKeywordSearchBasicInfoDialogActivity dpKeywordSearchBasicInfoDialogActivity, View view) {
        this.target = dpKeywordSearchBasicInfoDialogActivity;
        // findRequiredViewAsType both finds and casts. A missing id or a view of another class
        // throws IllegalStateException, with the quoted field text in the message to show which
        // binding failed. Lookups run in order, so the first failure stops the rest and leaves the
        // earlier fields and target already set.
        dpKeywordSearchBasicInfoDialogActivity.mWholeLoadingView = Utils.findRequiredViewAsType(view, R.id.whole_loading_view, "field 'mWholeLoadingView'", LoadingView.class);
        // The action bar is bound as JalanActionBar, so the element with this id must be that
        // class or a subclass for the cast check to pass.
        dpKeywordSearchBasicInfoDialogActivity.mActionBar = Utils.findRequiredViewAsType(view, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
        dpKeywordSearchBasicInfoDialogActivity.mIcons = Utils.findRequiredViewAsType(view, R.id.icons, "field 'mIcons'", LinearLayout.class);
        dpKeywordSearchBasicInfoDialogActivity.mHotelNameText = Utils.findRequiredViewAsType(view, R.id.hotel_name, "field 'mHotelNameText'", TextView.class);
        // The picture switcher, tab host and pager are three separate lookups. The binder does not
        // check how they are nested, only that each id exists with the expected class.
        dpKeywordSearchBasicInfoDialogActivity.mPictureSwitcher = Utils.findRequiredViewAsType(view, R.id.picture_switcher, "field 'mPictureSwitcher'", ViewSwitcher.class);
        // This lookup uses the platform id android.R.id.tabhost rather than an app id, so the
        // layout must declare the TabHost with that framework id.
        dpKeywordSearchBasicInfoDialogActivity.mPictureTabHost = Utils.findRequiredViewAsType(view, android.R.id.tabhost, "field 'mPictureTabHost'", TabHost.class);
        dpKeywordSearchBasicInfoDialogActivity.mPicturePager = Utils.findRequiredViewAsType(view, R.id.gallery_pager, "field 'mPicturePager'", ViewPager.class);
        // findRequiredView returns a plain View with no type check. Fields bound this way can be
        // any view class, and only their presence is enforced.
        dpKeywordSearchBasicInfoDialogActivity.mHotelPRRect = Utils.findRequiredView(view, R.id.hotel_pr_box, "field 'mHotelPRRect'");
        dpKeywordSearchBasicInfoDialogActivity.mHotelPRText = Utils.findRequiredViewAsType(view, R.id.hotel_pr, "field 'mHotelPRText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mAddressRect = Utils.findRequiredView(view, R.id.address, "field 'mAddressRect'");
        dpKeywordSearchBasicInfoDialogActivity.mZipCodeText = Utils.findRequiredViewAsType(view, R.id.zipcode, "field 'mZipCodeText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mAddressText = Utils.findRequiredViewAsType(view, R.id.address_text, "field 'mAddressText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMapIcon = Utils.findRequiredViewAsType(view, R.id.map_icon, "field 'mMapIcon'", ImageView.class);
        dpKeywordSearchBasicInfoDialogActivity.mAccessRect = Utils.findRequiredView(view, R.id.access, "field 'mAccessRect'");
        dpKeywordSearchBasicInfoDialogActivity.mAccessSummaryText = Utils.findRequiredViewAsType(view, R.id.access_summary_text, "field 'mAccessSummaryText'", TextView.class);
        // Unlike the Rect lookups around it, the locations box is cast to LinearLayout, so
        // changing its layout element to another container type breaks binding here.
        dpKeywordSearchBasicInfoDialogActivity.mLocationsRect = Utils.findRequiredViewAsType(view, R.id.locations, "field 'mLocationsRect'", LinearLayout.class);
        dpKeywordSearchBasicInfoDialogActivity.mAccessText = Utils.findRequiredViewAsType(view, R.id.access_text, "field 'mAccessText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mLimoRect = Utils.findRequiredView(view, R.id.limo, "field 'mLimoRect'");
        dpKeywordSearchBasicInfoDialogActivity.mLimoText = Utils.findRequiredViewAsType(view, R.id.limo_text, "field 'mLimoText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mLimoNoteText = Utils.findRequiredViewAsType(view, R.id.limo_note_text, "field 'mLimoNoteText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mParkingRect = Utils.findRequiredView(view, R.id.parking, "field 'mParkingRect'");
        dpKeywordSearchBasicInfoDialogActivity.mParkingText = Utils.findRequiredViewAsType(view, R.id.parking_text, "field 'mParkingText'", TextView.class);
        // These count fields and the total below are separate TextViews. The binder only connects
        // them and sets no text on any of them.
        dpKeywordSearchBasicInfoDialogActivity.mYoNum = Utils.findRequiredViewAsType(view, R.id.yo_num, "field 'mYoNum'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mWaNum = Utils.findRequiredViewAsType(view, R.id.wa_num, "field 'mWaNum'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mWayoNum = Utils.findRequiredViewAsType(view, R.id.wayo_num, "field 'mWayoNum'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mEtcNum = Utils.findRequiredViewAsType(view, R.id.etc_num, "field 'mEtcNum'", TextView.class);
        // Room counts, room type texts and area texts are plain TextViews. The binder checks their
        // class only, not their content or visibility.
        dpKeywordSearchBasicInfoDialogActivity.mTotalRoomNum = Utils.findRequiredViewAsType(view, R.id.total_room_num, "field 'mTotalRoomNum'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mSingleRoom = Utils.findRequiredViewAsType(view, R.id.single_room, "field 'mSingleRoom'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mDoubleRoom = Utils.findRequiredViewAsType(view, R.id.double_room, "field 'mDoubleRoom'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mTwinRoom = Utils.findRequiredViewAsType(view, R.id.twin_room, "field 'mTwinRoom'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mSuiteRoom = Utils.findRequiredViewAsType(view, R.id.suite_room, "field 'mSuiteRoom'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mSingleArea = Utils.findRequiredViewAsType(view, R.id.single_area, "field 'mSingleArea'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mDoubleArea = Utils.findRequiredViewAsType(view, R.id.double_area, "field 'mDoubleArea'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mTwinArea = Utils.findRequiredViewAsType(view, R.id.twin_area, "field 'mTwinArea'", TextView.class);
        // The lodge view is bound as a plain View, so only its presence is checked. The building
        // labels and texts that follow are each type-checked as TextView.
        dpKeywordSearchBasicInfoDialogActivity.mLodge = Utils.findRequiredView(view, R.id.lodge, "field 'mLodge'");
        dpKeywordSearchBasicInfoDialogActivity.mBuilding1Label = Utils.findRequiredViewAsType(view, R.id.building1_label, "field 'mBuilding1Label'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBuilding1Text = Utils.findRequiredViewAsType(view, R.id.building1_text, "field 'mBuilding1Text'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBuilding2Label = Utils.findRequiredViewAsType(view, R.id.building2_label, "field 'mBuilding2Label'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBuilding2Text = Utils.findRequiredViewAsType(view, R.id.building2_text, "field 'mBuilding2Text'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBuilding3Label = Utils.findRequiredViewAsType(view, R.id.building3_label, "field 'mBuilding3Label'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBuilding3Text = Utils.findRequiredViewAsType(view, R.id.building3_text, "field 'mBuilding3Text'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mTotalBuilding = Utils.findRequiredViewAsType(view, R.id.total_building, "field 'mTotalBuilding'", TextView.class);
        // Each note or facilities block pairs a container found as a plain View with a text found
        // as a TextView, so only the text element's class matters to the binder.
        dpKeywordSearchBasicInfoDialogActivity.mRoomNoteRect = Utils.findRequiredView(view, R.id.room_note_box, "field 'mRoomNoteRect'");
        dpKeywordSearchBasicInfoDialogActivity.mRoomNote = Utils.findRequiredViewAsType(view, R.id.room_note, "field 'mRoomNote'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mRoomFacilitiesRect = Utils.findRequiredView(view, R.id.room_facilities_box, "field 'mRoomFacilitiesRect'");
        dpKeywordSearchBasicInfoDialogActivity.mRoomFacilities = Utils.findRequiredViewAsType(view, R.id.room_facilities, "field 'mRoomFacilities'", TextView.class);
        // The internet block binds its container and then five TextViews in a row. All six ids are
        // required at bind time, whatever their visibility later.
        dpKeywordSearchBasicInfoDialogActivity.mInternetRect = Utils.findRequiredView(view, R.id.internet, "field 'mInternetRect'");
        dpKeywordSearchBasicInfoDialogActivity.mAvailability = Utils.findRequiredViewAsType(view, R.id.availability, "field 'mAvailability'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mConnectionMethod = Utils.findRequiredViewAsType(view, R.id.connection_method, "field 'mConnectionMethod'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mRentalPc = Utils.findRequiredViewAsType(view, R.id.rental_pc, "field 'mRentalPc'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mConnectionFee = Utils.findRequiredViewAsType(view, R.id.connection_fee, "field 'mConnectionFee'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mInternetNote = Utils.findRequiredViewAsType(view, R.id.internet_note, "field 'mInternetNote'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mOnsenAndBathRect = Utils.findRequiredView(view, R.id.onsen_n_bath_box, "field 'mOnsenAndBathRect'");
        // Each bath category binds its TableRow separately from its TextView. Both ids must exist
        // in the layout for binding to succeed.
        dpKeywordSearchBasicInfoDialogActivity.mOnsenRow = Utils.findRequiredViewAsType(view, R.id.onsen_row, "field 'mOnsenRow'", TableRow.class);
        dpKeywordSearchBasicInfoDialogActivity.mOnsenName = Utils.findRequiredViewAsType(view, R.id.onsen_name, "field 'mOnsenName'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mOpenAirBathRow = Utils.findRequiredViewAsType(view, R.id.open_air_bath_row, "field 'mOpenAirBathRow'", TableRow.class);
        dpKeywordSearchBasicInfoDialogActivity.mOpenAirBath = Utils.findRequiredViewAsType(view, R.id.open_air_bath, "field 'mOpenAirBath'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mCharteredBathRow = Utils.findRequiredViewAsType(view, R.id.chartered_bath_row, "field 'mCharteredBathRow'", TableRow.class);
        dpKeywordSearchBasicInfoDialogActivity.mCharteredBath = Utils.findRequiredViewAsType(view, R.id.chartered_bath, "field 'mCharteredBath'", TextView.class);
        // The bath table is bound as a plain View, so only its presence is checked, not its class.
        dpKeywordSearchBasicInfoDialogActivity.mBathTable = Utils.findRequiredView(view, R.id.bath_table, "field 'mBathTable'");
        // Nine TextViews follow in a fixed pattern of man, woman and mixed for rows 1 to 3. Each
        // field's digit matches the digit in its layout id, so any reordering must keep ids and
        // fields matched.
        dpKeywordSearchBasicInfoDialogActivity.mMan1 = Utils.findRequiredViewAsType(view, R.id.man1, "field 'mMan1'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mWoman1 = Utils.findRequiredViewAsType(view, R.id.woman1, "field 'mWoman1'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMixed1 = Utils.findRequiredViewAsType(view, R.id.mixed1, "field 'mMixed1'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMan2 = Utils.findRequiredViewAsType(view, R.id.man2, "field 'mMan2'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mWoman2 = Utils.findRequiredViewAsType(view, R.id.woman2, "field 'mWoman2'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMixed2 = Utils.findRequiredViewAsType(view, R.id.mixed2, "field 'mMixed2'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMan3 = Utils.findRequiredViewAsType(view, R.id.man3, "field 'mMan3'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mWoman3 = Utils.findRequiredViewAsType(view, R.id.woman3, "field 'mWoman3'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mMixed3 = Utils.findRequiredViewAsType(view, R.id.mixed3, "field 'mMixed3'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mOtherBathRow = Utils.findRequiredViewAsType(view, R.id.other_bath_row, "field 'mOtherBathRow'", TableRow.class);
        dpKeywordSearchBasicInfoDialogActivity.mOtherBath = Utils.findRequiredViewAsType(view, R.id.other_bath, "field 'mOtherBath'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mBathUsageConditionRow = Utils.findRequiredViewAsType(view, R.id.bath_usage_condition_row, "field 'mBathUsageConditionRow'", TableRow.class);
        dpKeywordSearchBasicInfoDialogActivity.mBathUsageCondition = Utils.findRequiredViewAsType(view, R.id.bath_usage_condition, "field 'mBathUsageCondition'", TextView.class);
        // AmenitiesView is an app view class. The element with this id must be that type, or the
        // cast check throws.
        dpKeywordSearchBasicInfoDialogActivity.mAmenitiesView = Utils.findRequiredViewAsType(view, R.id.amenities_view, "field 'mAmenitiesView'", AmenitiesView.class);
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesRect = Utils.findRequiredView(view, R.id.facilities, "field 'mFacilitiesRect'");
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesText = Utils.findRequiredViewAsType(view, R.id.facilities_text, "field 'mFacilitiesText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesNoteText = Utils.findRequiredViewAsType(view, R.id.facilities_note_text, "field 'mFacilitiesNoteText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mLeisureServiceRect = Utils.findRequiredView(view, R.id.leisure_service, "field 'mLeisureServiceRect'");
        dpKeywordSearchBasicInfoDialogActivity.mLeisureServiceText = Utils.findRequiredViewAsType(view, R.id.leisure_service_text, "field 'mLeisureServiceText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mServiceSupplementRect = Utils.findRequiredView(view, R.id.service_supplement, "field 'mServiceSupplementRect'");
        dpKeywordSearchBasicInfoDialogActivity.mServiceSupplementText = Utils.findRequiredViewAsType(view, R.id.service_supplement_text, "field 'mServiceSupplementText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mCardText = Utils.findRequiredViewAsType(view, R.id.card_text, "field 'mCardText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mCardRestrictionText = Utils.findRequiredViewAsType(view, R.id.card_restriction_text, "field 'mCardRestrictionText'", TextView.class);
        // The check-in and check-out texts follow their shared container lookup. Renaming one of
        // these ids means changing both the layout and this call.
        dpKeywordSearchBasicInfoDialogActivity.mCheckinoutRect = Utils.findRequiredView(view, R.id.checkinout, "field 'mCheckinoutRect'");
        dpKeywordSearchBasicInfoDialogActivity.mCheckinText = Utils.findRequiredViewAsType(view, R.id.checkin_text, "field 'mCheckinText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mCheckoutText = Utils.findRequiredViewAsType(view, R.id.checkout_text, "field 'mCheckoutText'", TextView.class);
        dpKeywordSearchBasicInfoDialogActivity.mAmenityNoteRect = Utils.findRequiredView(view, R.id.amenity_note, "field 'mAmenityNoteRect'");
        dpKeywordSearchBasicInfoDialogActivity.mAmenityNoteText = Utils.findRequiredViewAsType(view, R.id.amenity_note_text, "field 'mAmenityNoteText'", TextView.class);
        // The general item scroll container is typed as ViewGroup, so any container class passes
        // the cast check.
        dpKeywordSearchBasicInfoDialogActivity.mGeneralItemRect = Utils.findRequiredViewAsType(view, R.id.general_item_scroll, "field 'mGeneralItemRect'", ViewGroup.class);
    }

    /**
     * Releases the view references so the activity no longer holds pointers into the view tree.
     * The annotation requires any overriding version to call this one.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the null check and the clearing below work on one
        // value, even though the field is reset before the activity's fields are cleared.
        DpKeywordSearchBasicInfoDialogActivity dpKeywordSearchBasicInfoDialogActivity = this.target;
        if (dpKeywordSearchBasicInfoDialogActivity == null) {
            // A second unbind call ends up here because the first call set target to null, so
            // unbind cannot be repeated silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields, so this instance is marked released at once. The
        // activity's fields are then reset one by one through the local.
        this.target = null;
        // Field resets follow the same order as the lookups in the constructor. A field added to
        // the constructor needs a matching null assignment here, or its view stays referenced
        // after unbind.
        dpKeywordSearchBasicInfoDialogActivity.mWholeLoadingView = null;
        dpKeywordSearchBasicInfoDialogActivity.mActionBar = null;
        dpKeywordSearchBasicInfoDialogActivity.mIcons = null;
        dpKeywordSearchBasicInfoDialogActivity.mHotelNameText = null;
        dpKeywordSearchBasicInfoDialogActivity.mPictureSwitcher = null;
        dpKeywordSearchBasicInfoDialogActivity.mPictureTabHost = null;
        dpKeywordSearchBasicInfoDialogActivity.mPicturePager = null;
        dpKeywordSearchBasicInfoDialogActivity.mHotelPRRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mHotelPRText = null;
        dpKeywordSearchBasicInfoDialogActivity.mAddressRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mZipCodeText = null;
        dpKeywordSearchBasicInfoDialogActivity.mAddressText = null;
        dpKeywordSearchBasicInfoDialogActivity.mMapIcon = null;
        dpKeywordSearchBasicInfoDialogActivity.mAccessRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mAccessSummaryText = null;
        dpKeywordSearchBasicInfoDialogActivity.mLocationsRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mAccessText = null;
        dpKeywordSearchBasicInfoDialogActivity.mLimoRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mLimoText = null;
        dpKeywordSearchBasicInfoDialogActivity.mLimoNoteText = null;
        dpKeywordSearchBasicInfoDialogActivity.mParkingRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mParkingText = null;
        dpKeywordSearchBasicInfoDialogActivity.mYoNum = null;
        dpKeywordSearchBasicInfoDialogActivity.mWaNum = null;
        dpKeywordSearchBasicInfoDialogActivity.mWayoNum = null;
        dpKeywordSearchBasicInfoDialogActivity.mEtcNum = null;
        dpKeywordSearchBasicInfoDialogActivity.mTotalRoomNum = null;
        dpKeywordSearchBasicInfoDialogActivity.mSingleRoom = null;
        dpKeywordSearchBasicInfoDialogActivity.mDoubleRoom = null;
        dpKeywordSearchBasicInfoDialogActivity.mTwinRoom = null;
        dpKeywordSearchBasicInfoDialogActivity.mSuiteRoom = null;
        dpKeywordSearchBasicInfoDialogActivity.mSingleArea = null;
        dpKeywordSearchBasicInfoDialogActivity.mDoubleArea = null;
        dpKeywordSearchBasicInfoDialogActivity.mTwinArea = null;
        dpKeywordSearchBasicInfoDialogActivity.mLodge = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding1Label = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding1Text = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding2Label = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding2Text = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding3Label = null;
        dpKeywordSearchBasicInfoDialogActivity.mBuilding3Text = null;
        dpKeywordSearchBasicInfoDialogActivity.mTotalBuilding = null;
        dpKeywordSearchBasicInfoDialogActivity.mRoomNoteRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mRoomNote = null;
        dpKeywordSearchBasicInfoDialogActivity.mRoomFacilitiesRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mRoomFacilities = null;
        dpKeywordSearchBasicInfoDialogActivity.mInternetRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mAvailability = null;
        dpKeywordSearchBasicInfoDialogActivity.mConnectionMethod = null;
        dpKeywordSearchBasicInfoDialogActivity.mRentalPc = null;
        dpKeywordSearchBasicInfoDialogActivity.mConnectionFee = null;
        dpKeywordSearchBasicInfoDialogActivity.mInternetNote = null;
        dpKeywordSearchBasicInfoDialogActivity.mOnsenAndBathRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mOnsenRow = null;
        dpKeywordSearchBasicInfoDialogActivity.mOnsenName = null;
        dpKeywordSearchBasicInfoDialogActivity.mOpenAirBathRow = null;
        dpKeywordSearchBasicInfoDialogActivity.mOpenAirBath = null;
        dpKeywordSearchBasicInfoDialogActivity.mCharteredBathRow = null;
        dpKeywordSearchBasicInfoDialogActivity.mCharteredBath = null;
        dpKeywordSearchBasicInfoDialogActivity.mBathTable = null;
        dpKeywordSearchBasicInfoDialogActivity.mMan1 = null;
        dpKeywordSearchBasicInfoDialogActivity.mWoman1 = null;
        dpKeywordSearchBasicInfoDialogActivity.mMixed1 = null;
        dpKeywordSearchBasicInfoDialogActivity.mMan2 = null;
        dpKeywordSearchBasicInfoDialogActivity.mWoman2 = null;
        dpKeywordSearchBasicInfoDialogActivity.mMixed2 = null;
        dpKeywordSearchBasicInfoDialogActivity.mMan3 = null;
        dpKeywordSearchBasicInfoDialogActivity.mWoman3 = null;
        dpKeywordSearchBasicInfoDialogActivity.mMixed3 = null;
        dpKeywordSearchBasicInfoDialogActivity.mOtherBathRow = null;
        dpKeywordSearchBasicInfoDialogActivity.mOtherBath = null;
        dpKeywordSearchBasicInfoDialogActivity.mBathUsageConditionRow = null;
        dpKeywordSearchBasicInfoDialogActivity.mBathUsageCondition = null;
        dpKeywordSearchBasicInfoDialogActivity.mAmenitiesView = null;
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesText = null;
        dpKeywordSearchBasicInfoDialogActivity.mFacilitiesNoteText = null;
        dpKeywordSearchBasicInfoDialogActivity.mLeisureServiceRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mLeisureServiceText = null;
        dpKeywordSearchBasicInfoDialogActivity.mServiceSupplementRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mServiceSupplementText = null;
        dpKeywordSearchBasicInfoDialogActivity.mCardText = null;
        dpKeywordSearchBasicInfoDialogActivity.mCardRestrictionText = null;
        dpKeywordSearchBasicInfoDialogActivity.mCheckinoutRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mCheckinText = null;
        dpKeywordSearchBasicInfoDialogActivity.mCheckoutText = null;
        dpKeywordSearchBasicInfoDialogActivity.mAmenityNoteRect = null;
        dpKeywordSearchBasicInfoDialogActivity.mAmenityNoteText = null;
        // The last reset matches the last lookup. Nothing is done to the views themselves; only
        // the references are dropped.
        dpKeywordSearchBasicInfoDialogActivity.mGeneralItemRect = null;
    }
}
