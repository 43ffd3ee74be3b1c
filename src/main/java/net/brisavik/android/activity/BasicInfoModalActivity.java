/*
 * Shows a modal with hotel basic info taken from the Parcelable intent extra hotel_detail.
 * onCreate binds the ButterKnife views and sets up the action bar with a close button.
 * bindBasicInfo then finds the other views and fills or hides each section from the
 * HotelDetailBasicInfo fields, showing a placeholder string for empty values. A visibleRoomFrame
 * flag tracks whether any upper section has content and decides whether the room frame and room
 * rect are shown. Last, when an app setting allows it, one HotelGeneralFragment per general item
 * is added to a container.
 */
package net.brisavik.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.brisavik.android.ui.fragment.HotelGeneralFragment;
import app.search.AppSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.model.HotelDetailBasicInfo;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.JalanActionBar;

import org.apache.commons.lang3.StringUtils;

@AbTestAnnotation(
    targetVersion = "YADO_0015"
)
public class BasicInfoModalActivity extends AbstractFragmentActivity implements JalanActionBar.OnActionButtonClickListener {

    /**
     * Set from the intent in onCreate before bindBasicInfo runs. bindBasicInfo reads its fields
     * and lists without null checks, so it must be non-null and its maps and lists must be
     * present.
     */
    public HotelDetailBasicInfo basicInfo;
    /**
     * The generated binding uses a plain findViewById for this view, so the field stays null when
     * the layout has no container1.
     */
    @BindView(R.id.container1)
    @Nullable
    public View mCardRect;
    @BindView(R.id.room_rect)
    public View mRoomRect;
    /**
     * Bound but never read in this class; the upper parts inside it are hidden by ID in
     * bindBasicInfo.
     */
    @BindView(R.id.room_upper_frame)
    public View mRoomUpperFrame;
    /**
     * Its visibility is set from visibleRoomFrame right after the room groups, before the memo,
     * bath and contact sections are checked.
     */
    @BindView(R.id.room_frame)
    public View mRoomFrame;
    /**
     * These and the fields below are found in bindBasicInfo, not by ButterKnife, and are filled
     * from the basicInfo fields named in the view IDs.
     */
    public TextView infoLine1View;
    public TextView infoLine2View;
    public TextView infoLine3View;
    public TextView infoLine4View;
    public TextView infoLine5View;
    /**
     * Paired by index with countText1..4; bindRoomCount writes the count into the typeText view
     * and the description into the countText view.
     */
    public TextView typeText1;
    public TextView typeText2;
    public TextView typeText3;
    public TextView typeText4;
    public TextView countText1;
    public TextView countText2;
    public TextView countText3;
    public TextView countText4;

    /**
     * room_lower views: a building total plus up to three label/value rows filled from
     * facilityMap.
     */
    public View roomSection;
    public TextView roomLabel1;
    public TextView roomValue1;
    public TextView roomLabel2;
    public TextView roomValue2;
    public TextView roomLabel3;
    public TextView roomValue3;
    public TextView buildingTotalText;
    public TextView memoText;
    public View memoSection;
    public TextView noteSection;
    public TextView noteText;

    /**
     * Despite the field names, these show the cancel policy and the payment, child, pet and
     * smoking policy texts.
     */
    public TextView contactSection;
    public TextView contactText;
    public TextView contactMethodView;
    public TextView contactTelView;
    public TextView contactEmailView;
    public TextView contactSupplementView;

    public AmenitiesView amenitiesView;

    public View featureSection;
    public TextView featureText;
    public TextView featureNoteText;

    public View parkingSection;
    public TextView parkingText;

    public TextView paymentText;
    public TextView paymentNoteText;

    public View extraSection;
    public TextView extraText;

    /**
     * Booking block: a connection type line, two optional rows, a 3x3 grid of Man/Woman/Mixed
     * counts, a tag row and a notice row.
     */
    public View bookingSection;
    public TextView bookingTypeText;
    public TableRow bookingRow1;
    public TextView bookingRowText1;
    public TableRow bookingRow2;
    public TextView bookingRowText2;
    public View genderSection;
    public TextView maleCountA;
    public TextView femaleCountA;
    public TextView mixedCountA;
    public TextView maleCountB;
    public TextView femaleCountB;
    public TextView mixedCountB;
    public TextView maleCountC;
    public TextView femaleCountC;
    public TextView mixedCountC;
    public TableRow facilityRow;
    public TextView facilityText;
    public TableRow noticeRow;
    public TextView noticeText;

    public JalanActionBar actionBar;

    public LinearLayout generalFragmentContainer;

    /**
     * The four forms bindRoomCount accepts, with each number limited to 1 to 9 digits and ASCII
     * parentheses: 12室, 12室(30平米), 12室(20～40平米) using the full-width wave dash U+FF5E, and 12室(-).
     */
    public static final Pattern ROOM_COUNT_PATTERN = Pattern.compile("^\\d{1,9}室$");
    public static final Pattern ROOM_COUNT_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}平米\\)$");
    public static final Pattern ROOM_COUNT_AREA_RANGE_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}\uff5e\\d{1,9}平米\\)$");
    public static final Pattern ROOM_COUNT_NO_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(-\\)$");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_basic_info_modal_activity);
        // setContentView must come first so the views exist, and bind must come before
        // bindBasicInfo, which uses mRoomFrame and mRoomRect.
        ButterKnife.bind(this);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setDisplayShowCloseEnabled(true);
        actionBar.setTitle(getTitle());
        actionBar.setOnActionButtonClickListener(this);

        // The caller must supply hotel_detail; getParcelableExtra returns null when it is absent.
        basicInfo = getIntent().getParcelableExtra("hotel_detail");
        bindBasicInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
    }

    @Override
    public void onActionButtonClick(View view) {
        // Only the close icon acts, by finishing the modal; other action buttons are ignored.
        switch (view.getId()) {
            case R.id.icon_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adds one HotelGeneralFragment per generalList item in a single transaction, tagged
     * tag_general_fragment0, tag_general_fragment1 and so on. It returns early when bindBasicInfo
     * has not yet looked up the container, when there are no items, or when tag_general_fragment0
     * already exists. The last check stops a second call from adding duplicates, including after
     * the FragmentManager restores the fragments when the activity is recreated.
     */
    public final void addGeneralFragments() {
        if (null == generalFragmentContainer) return;

        if (null == basicInfo || null == basicInfo.generalList || basicInfo.generalList.isEmpty()) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (null != fragmentManager.findFragmentByTag("tag_general_fragment0")) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < basicInfo.generalList.size(); i++) {
            transaction.add(R.id.general_fragment_container, HotelGeneralFragment.newInstance(basicInfo.generalList.get(i)), "tag_general_fragment" + i);
            // Runs on every iteration, but once is enough; the container is shown only when at
            // least one fragment is added.
            generalFragmentContainer.setVisibility(View.VISIBLE);
        }
        // commit schedules the adds rather than running them at once, and it throws if called
        // after the activity state is saved, so this must run before that point.
        transaction.commit();
    }

    /**
     * 「n室」「n室(m平米)」などの表記を部屋数と説明に分けて表示する
     */
    public final boolean bindRoomCount(@Nullable String value, @NonNull TextView typeTextView, @NonNull TextView countTextView) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String type = null;
        String count = null;
        // Example: "12室" puts "12室" in the first view and the hotel_room string in the second.
        if (ROOM_COUNT_PATTERN.matcher(value).matches()) {
            type = getString(R.string.hotel_room);
            count = value;
        } else if (ROOM_COUNT_AREA_RANGE_PATTERN.matcher(value).matches() || ROOM_COUNT_AREA_PATTERN.matcher(value).matches()) {
            type = value.substring(value.indexOf("(") + 1, value.indexOf(")")).replace(getString(R.string.hotel_room_range_join), getString(R.string.hotel_room_count_area_description));
            count = value.substring(0, value.indexOf("("));
        } else if (ROOM_COUNT_NO_AREA_PATTERN.matcher(value).matches()) {
            type = getString(R.string.hotel_room);
            count = value.substring(0, value.indexOf("("));
        } else {
            return false;
        }

        // The count goes to the first view passed and the description to the second, which is the
        // reverse of the parameter names.
        typeTextView.setText(count);
        countTextView.setText(type);
        return true;
    }

    public final void bindBasicInfo() {
        // Set to true by any section with content. It is read twice: first for mRoomFrame after
        // the room groups, then for mRoomRect after the memo, bath and contact sections have also
        // had a chance to set it.
        boolean visibleRoomFrame = false;
        // Placeholder shown in place of any null or empty text value below.
        String nullText = getString(R.string.string_null);
        infoLine1View = (TextView) findViewById(R.id.hotel_basic_info_line1);
        infoLine2View = (TextView) findViewById(R.id.hotel_basic_info_line2);
        infoLine3View = (TextView) findViewById(R.id.hotel_basic_info_line3);
        infoLine4View = (TextView) findViewById(R.id.hotel_basic_info_line4);
        infoLine5View = (TextView) findViewById(R.id.hotel_basic_info_line5);

        // defaultIfEmpty replaces both null and "" with nullText, so each line shows the
        // placeholder rather than going blank.
        infoLine1View.setText(StringUtils.defaultIfEmpty(basicInfo.hotelId, nullText));
        infoLine2View.setText(StringUtils.defaultIfEmpty(basicInfo.hotelName, nullText));
        infoLine3View.setText(StringUtils.defaultIfEmpty(basicInfo.address, nullText));
        infoLine4View.setText(StringUtils.defaultIfEmpty(basicInfo.phoneNumber, nullText));

        infoLine5View.setText(StringUtils.defaultIfEmpty(basicInfo.accessInfo, nullText));

        // The basic-info container is hidden only when all five values are empty; if any one is
        // present, the others still show the placeholder.
        if (TextUtils.isEmpty(basicInfo.hotelId)
            && TextUtils.isEmpty(basicInfo.hotelName)
            && TextUtils.isEmpty(basicInfo.address)
            && TextUtils.isEmpty(basicInfo.phoneNumber)
            && TextUtils.isEmpty(basicInfo.accessInfo)) {
            findViewById(R.id.container_basic_info).setVisibility(View.GONE);
        } else {
            visibleRoomFrame = true;
        }

        typeText1 = (TextView) findViewById(R.id.hotel_type_text_checkin);
        typeText2 = (TextView) findViewById(R.id.hotel_type_text_checkout);
        typeText3 = (TextView) findViewById(R.id.hotel_type_text_parking);
        typeText4 = (TextView) findViewById(R.id.hotel_type_text_link);
        countText1 = (TextView) findViewById(R.id.hotel_count_text_checkin);
        countText2 = (TextView) findViewById(R.id.hotel_count_text_checkout);
        countText3 = (TextView) findViewById(R.id.hotel_count_text_parking);
        countText4 = (TextView) findViewById(R.id.hotel_count_text_link);

        // The && chain stops at the first value that fails to parse, in the order check-in,
        // parking, check-out, URL. Only if all four match a room pattern does the split layout
        // stay. Otherwise the fallback below rewrites all four type texts with the whole raw
        // values and hides all four count texts. Example: "12室" then "15:00" gives typeText1 "12室"
        // in full, and countText1 is hidden.
        boolean needSetType = true;
        if (bindRoomCount(basicInfo.checkInTime, typeText1, countText1)
            && bindRoomCount(basicInfo.parkingInfo, typeText3, countText3)
            && bindRoomCount(basicInfo.checkOutTime, typeText2, countText2)
            && bindRoomCount(basicInfo.hotelUrl, typeText4, countText4)) {
            needSetType = false;
        }
        if (needSetType) {
            countText1.setVisibility(View.GONE);
            countText3.setVisibility(View.GONE);
            countText2.setVisibility(View.GONE);
            countText4.setVisibility(View.GONE);

            typeText1.setText(StringUtils.defaultIfEmpty(basicInfo.checkInTime, nullText));
            typeText2.setText(StringUtils.defaultIfEmpty(basicInfo.checkOutTime, nullText));
            typeText3.setText(StringUtils.defaultIfEmpty(basicInfo.parkingInfo, nullText));
            typeText4.setText(StringUtils.defaultIfEmpty(basicInfo.hotelUrl, nullText));
        }

        // Both upper parts are hidden only when all four values are empty.
        if (TextUtils.isEmpty(basicInfo.checkInTime) && TextUtils.isEmpty(basicInfo.checkOutTime) && TextUtils.isEmpty(basicInfo.parkingInfo) && TextUtils.isEmpty(basicInfo.hotelUrl)) {
            findViewById(R.id.room_upper_part1).setVisibility(View.GONE);
            findViewById(R.id.room_upper_part2).setVisibility(View.GONE);
        } else {
            visibleRoomFrame = true;
        }

        roomSection = findViewById(R.id.room_lower);
        roomLabel1 = (TextView) findViewById(R.id.room_lower_label1);
        roomValue1 = (TextView) findViewById(R.id.room_lower_value1);
        roomLabel2 = (TextView) findViewById(R.id.room_lower_label2);
        roomValue2 = (TextView) findViewById(R.id.room_lower_value2);
        roomLabel3 = (TextView) findViewById(R.id.room_lower_label3);
        roomValue3 = (TextView) findViewById(R.id.room_lower_value3);
        buildingTotalText = (TextView) findViewById(R.id.room_lower_meal_text);

        // Every lower view starts hidden and is shown again only for data present below, so stale
        // rows never stay visible.
        roomSection.setVisibility(View.GONE);
        roomLabel1.setVisibility(View.GONE);
        roomValue1.setVisibility(View.GONE);
        roomLabel2.setVisibility(View.GONE);
        roomValue2.setVisibility(View.GONE);
        roomLabel3.setVisibility(View.GONE);
        roomValue3.setVisibility(View.GONE);

        // The room lower section depends only on mealInfo; facilityMap is read only in this
        // branch. Example: mealInfo "3" shows "3棟".
        if (!TextUtils.isEmpty(basicInfo.mealInfo)) {
            roomSection.setVisibility(View.VISIBLE);
            buildingTotalText.setText(basicInfo.mealInfo + "棟");

            int i = 0;
            // The first three entries, in the map's iteration order, fill the three label/value
            // rows and any further entries are skipped. An empty value shows nullText; otherwise
            // the value is followed by 棟, so ("A", "2") gives label A and value 2棟.
            for (Map.Entry<String, String> entry : basicInfo.facilityMap.entrySet()) {
                switch (i) {
                    case 0: {
                        roomLabel1.setVisibility(View.VISIBLE);
                        roomValue1.setVisibility(View.VISIBLE);
                        roomLabel1.setText(entry.getKey());
                        if (TextUtils.isEmpty(entry.getValue())) {
                            roomValue1.setText(nullText);
                        } else {
                            roomValue1.setText(entry.getValue() + "棟");
                        }
                        break;
                    }
                    case 1: {
                        roomLabel2.setVisibility(View.VISIBLE);
                        roomValue2.setVisibility(View.VISIBLE);
                        roomLabel2.setText(entry.getKey());
                        if (TextUtils.isEmpty(entry.getValue())) {
                            roomValue2.setText(nullText);
                        } else {
                            roomValue2.setText(entry.getValue() + "棟");
                        }
                        break;
                    }
                    case 2: {
                        roomLabel3.setVisibility(View.VISIBLE);
                        roomValue3.setVisibility(View.VISIBLE);
                        roomLabel3.setText(entry.getKey());
                        if (TextUtils.isEmpty(entry.getValue())) {
                            roomValue3.setText(nullText);
                        } else {
                            roomValue3.setText(entry.getValue() + "棟");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                i++;
            }

            visibleRoomFrame = true;
        }

        // The later memo, bath and contact sections cannot change the room frame; they affect only
        // mRoomRect below.
        mRoomFrame.setVisibility(visibleRoomFrame ? View.VISIBLE : View.GONE);

        memoSection = findViewById(R.id.room_note);
        memoText = (TextView) findViewById(R.id.room_note_text);
        if (TextUtils.isEmpty(basicInfo.roomInfo)) {
            memoSection.setVisibility(View.GONE);
        } else {
            memoSection.setVisibility(View.VISIBLE);
            memoText.setText(basicInfo.roomInfo);
            visibleRoomFrame = true;
        }

        noteText = (TextView) findViewById(R.id.bath_text);
        noteSection = (TextView) findViewById(R.id.bath_note);
        // Both the bath label and the bath text are hidden together when there is no bath info.
        if (TextUtils.isEmpty(basicInfo.bathInfo)) {
            noteSection.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        } else {
            noteSection.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(basicInfo.bathInfo);
            visibleRoomFrame = true;
        }

        contactSection = (TextView) findViewById(R.id.interior_features_label);
        contactText = (TextView) findViewById(R.id.cancel_rule_text);
        contactMethodView = (TextView) findViewById(R.id.contact_method_text);
        contactTelView = (TextView) findViewById(R.id.contact_tel_text);
        contactEmailView = (TextView) findViewById(R.id.contact_email_text);
        contactSupplementView = (TextView) findViewById(R.id.contact_supplement_text);

        // The whole group depends on cancelPolicy: without it, the four policy lines stay hidden
        // even when their own fields have text. With it, each line is shown only when its field is
        // non-empty, and the payment and smoking texts get bracketed prefixes.
        if (TextUtils.isEmpty(basicInfo.cancelPolicy)) {
            contactSection.setVisibility(View.GONE);
            contactText.setVisibility(View.GONE);
            contactMethodView.setVisibility(View.GONE);
            contactTelView.setVisibility(View.GONE);
            contactEmailView.setVisibility(View.GONE);
            contactSupplementView.setVisibility(View.GONE);
        } else {
            contactSection.setVisibility(View.VISIBLE);
            contactText.setVisibility(View.VISIBLE);
            contactText.setText(basicInfo.cancelPolicy);
            if (TextUtils.isEmpty(basicInfo.paymentInfo)) {
                contactMethodView.setVisibility(View.GONE);
            } else {
                contactMethodView.setVisibility(View.VISIBLE);
                contactMethodView.setText("[接続方法] " + basicInfo.paymentInfo);
            }
            if (TextUtils.isEmpty(basicInfo.childPolicy)) {
                contactTelView.setVisibility(View.GONE);
            } else {
                contactTelView.setVisibility(View.VISIBLE);
                contactTelView.setText(basicInfo.childPolicy);
            }
            if (TextUtils.isEmpty(basicInfo.petPolicy)) {
                contactEmailView.setVisibility(View.GONE);
            } else {
                contactEmailView.setVisibility(View.VISIBLE);
                contactEmailView.setText(basicInfo.petPolicy);
            }
            if (TextUtils.isEmpty(basicInfo.smokingPolicy)) {
                contactSupplementView.setVisibility(View.GONE);
            } else {
                contactSupplementView.setVisibility(View.VISIBLE);
                contactSupplementView.setText("[補足] " + basicInfo.smokingPolicy);
            }
            visibleRoomFrame = true;
        }

        // mRoomRect is checked for null here even though the binding treats room_rect as required.
        if (mRoomRect != null) {
            mRoomRect.setVisibility(visibleRoomFrame ? View.VISIBLE : View.GONE);
        }

        bookingSection = findViewById(R.id.convenient_amenity_wrap);
        bookingTypeText = (TextView) findViewById(R.id.convenient_amenity_wrap_type_text);
        bookingRow1 = (TableRow) findViewById(R.id.booking_row1);
        bookingRowText1 = (TextView) findViewById(R.id.booking_text1);
        bookingRow2 = (TableRow) findViewById(R.id.booking_row2);
        bookingRowText2 = (TextView) findViewById(R.id.booking_text2);
        genderSection = findViewById(R.id.booking_gender);
        maleCountA = (TextView) findViewById(R.id.booking_man_a);
        femaleCountA = (TextView) findViewById(R.id.booking_woman_a);
        mixedCountA = (TextView) findViewById(R.id.booking_unknown_a);
        maleCountB = (TextView) findViewById(R.id.booking_man_b);
        femaleCountB = (TextView) findViewById(R.id.booking_woman_b);
        mixedCountB = (TextView) findViewById(R.id.booking_unknown_b);
        maleCountC = (TextView) findViewById(R.id.booking_man_c);
        femaleCountC = (TextView) findViewById(R.id.booking_woman_c);
        mixedCountC = (TextView) findViewById(R.id.booking_unknown_c);
        facilityRow = (TableRow) findViewById(R.id.booking_row3);
        facilityText = (TextView) findViewById(R.id.booking_remarks);
        noticeRow = (TableRow) findViewById(R.id.booking_row4);
        noticeText = (TextView) findViewById(R.id.booking_notice);

        // Only areaName "1" shows a connection method: wifiInfo when present, otherwise the
        // public-method string. Any other value shows string_none, which the check that hides the
        // booking section tests for.
        if (!TextUtils.isEmpty(basicInfo.areaName) && ("1".equals(basicInfo.areaName))) {
            if (TextUtils.isEmpty(basicInfo.wifiInfo)) {
                bookingTypeText.setText(getString(R.string.hotel_amenity_connecting_method_public));
            } else {
                bookingTypeText.setText(basicInfo.wifiInfo);
            }
        } else {
            bookingTypeText.setText(getString(R.string.string_none));
        }

        if (TextUtils.isEmpty(basicInfo.reviewSummary)) {
            bookingRow1.setVisibility(View.GONE);
        } else {
            bookingRow1.setVisibility(View.VISIBLE);
            bookingRowText1.setText(basicInfo.reviewSummary);
        }

        if (TextUtils.isEmpty(basicInfo.rating)) {
            bookingRow2.setVisibility(View.GONE);
        } else {
            bookingRow2.setVisibility(View.VISIBLE);
            bookingRowText2.setText(basicInfo.rating);
        }

        // Each of the three maps is read for the keys Man, Woman and Mixed. A missing or empty
        // entry shows "0", and the maps themselves must be non-null.
        HashMap<String, String> maps = basicInfo.nearbyMap;
        maleCountA.setText(StringUtils.defaultIfEmpty(maps.get("Man"), "0"));
        femaleCountA.setText(StringUtils.defaultIfEmpty(maps.get("Woman"), "0"));
        mixedCountA.setText(StringUtils.defaultIfEmpty(maps.get("Mixed"), "0"));

        maps = basicInfo.accessMap;
        maleCountB.setText(StringUtils.defaultIfEmpty(maps.get("Man"), "0"));
        femaleCountB.setText(StringUtils.defaultIfEmpty(maps.get("Woman"), "0"));
        mixedCountB.setText(StringUtils.defaultIfEmpty(maps.get("Mixed"), "0"));

        maps = basicInfo.priceMap;
        maleCountC.setText(StringUtils.defaultIfEmpty(maps.get("Man"), "0"));
        femaleCountC.setText(StringUtils.defaultIfEmpty(maps.get("Woman"), "0"));
        mixedCountC.setText(StringUtils.defaultIfEmpty(maps.get("Mixed"), "0"));

        // The displayed texts are compared with "0", so a value such as "00" counts as non-zero
        // and keeps the gender grid visible. It is hidden only when all nine are exactly "0".
        if ("0".equals(maleCountA.getText().toString())
            && "0".equals(femaleCountA.getText().toString())
            && "0".equals(mixedCountA.getText().toString())
            && "0".equals(maleCountB.getText().toString())
            && "0".equals(femaleCountB.getText().toString())
            && "0".equals(mixedCountB.getText().toString())
            && "0".equals(maleCountC.getText().toString())
            && "0".equals(femaleCountC.getText().toString())
            && "0".equals(mixedCountC.getText().toString())) {
            genderSection.setVisibility(View.GONE);
        } else {
            genderSection.setVisibility(View.VISIBLE);
        }

        // Tags are joined with ・, so [A, B, C] shows "A・B・C". The separator is skipped while the
        // builder is still empty, so ["", "B"] shows just "B".
        if (basicInfo.tagList.size() == 0) {
            facilityRow.setVisibility(View.GONE);
        } else {
            facilityRow.setVisibility(View.VISIBLE);
            StringBuilder namesBuilder = new StringBuilder();
            for (String name : basicInfo.tagList) {
                if (namesBuilder.length() > 0) {
                    namesBuilder.append("・");
                }
                namesBuilder.append(name);
            }
            facilityText.setText(namesBuilder);
        }

        if (TextUtils.isEmpty(basicInfo.notice)) {
            noticeRow.setVisibility(View.GONE);
        } else {
            noticeRow.setVisibility(View.VISIBLE);
            noticeText.setText(basicInfo.notice);
        }

        // This must run after every booking row has been set. The section is hidden only when the
        // type text equals string_none and all five rows are hidden.
        if (getString(R.string.string_none).equals(bookingTypeText.getText().toString())
            && bookingRow1.getVisibility() == View.GONE
            && bookingRow2.getVisibility() == View.GONE
            && genderSection.getVisibility() == View.GONE
            && facilityRow.getVisibility() == View.GONE
            && noticeRow.getVisibility() == View.GONE) {
            bookingSection.setVisibility(View.GONE);
        } else {
            bookingSection.setVisibility(View.VISIBLE);
        }

        amenitiesView = (AmenitiesView) findViewById(R.id.facility_view);
        // AmenitiesView receives the whole basicInfo and handles its own display.
        amenitiesView.setBasicInfo(basicInfo);

        featureSection = findViewById(R.id.plan_wrap);
        featureText = (TextView) findViewById(R.id.plan_text);
        featureNoteText = (TextView) findViewById(R.id.plan_note_text);
        // The feature section is shown when either list is non-empty. Facilities are joined with ・
        // and plans with line breaks, and each text is hidden when its joined result is empty, for
        // example when the list holds only empty strings.
        if (basicInfo.facilityList.size() == 0
            && basicInfo.planList.size() == 0) {
            featureSection.setVisibility(View.GONE);
        } else {
            featureSection.setVisibility(View.VISIBLE);

            StringBuilder namesBuilder = new StringBuilder();
            for (String name : basicInfo.facilityList) {
                if (namesBuilder.length() > 0) {
                    namesBuilder.append("・");
                }
                namesBuilder.append(name);
            }
            if (namesBuilder.length() == 0) {
                featureText.setVisibility(View.GONE);
            } else {
                featureText.setVisibility(View.VISIBLE);
                featureText.setText(namesBuilder);
            }

            StringBuilder commentsBuilder = new StringBuilder();
            for (String content : basicInfo.planList) {
                if (commentsBuilder.length() > 0) {
                    commentsBuilder.append("\n");
                }
                commentsBuilder.append(content);
            }
            if (commentsBuilder.length() == 0) {
                featureNoteText.setVisibility(View.GONE);
            } else {
                featureNoteText.setVisibility(View.VISIBLE);
                featureNoteText.setText(commentsBuilder);
            }
        }

        parkingSection = findViewById(R.id.parking_wrap);
        parkingText = (TextView) findViewById(R.id.parking_text);
        // imageList names are joined with ・ into the parking text, in the same way as the tags.
        if (basicInfo.imageList.size() == 0) {
            parkingSection.setVisibility(View.GONE);
        } else {
            parkingSection.setVisibility(View.VISIBLE);
            StringBuilder namesBuilder = new StringBuilder();
            for (String name : basicInfo.imageList) {
                if (namesBuilder.length() > 0) {
                    namesBuilder.append("・");
                }
                namesBuilder.append(name);
            }
            parkingText.setText(namesBuilder);
        }

        paymentText = (TextView) findViewById(R.id.credit_card_text);
        paymentNoteText = (TextView) findViewById(R.id.credit_card_note_text);
        // An empty category shows the fixed note that credit cards cannot be used on site. The
        // description note is only ever made visible here, never hidden, so its initial visibility
        // comes from the layout.
        paymentText.setText(StringUtils.defaultIfEmpty(basicInfo.category, "現地ではクレジットカードのお支払いはできません"));
        if (!TextUtils.isEmpty(basicInfo.description)) {
            paymentNoteText.setText(basicInfo.description);
            paymentNoteText.setVisibility(View.VISIBLE);
        }

        extraSection = findViewById(R.id.remarks_wrap);
        extraText = (TextView) findViewById(R.id.remarks_text);
        if (TextUtils.isEmpty(basicInfo.extraInfo)) {
            extraSection.setVisibility(View.GONE);
        } else {
            extraSection.setVisibility(View.VISIBLE);
            extraText.setText(basicInfo.extraInfo);
        }

        // The container starts hidden and is shown only by addGeneralFragments. The condition
        // short-circuits, so generalList is read only when the setting is on, and no fragments are
        // added while the activity is finishing.
        generalFragmentContainer = (LinearLayout) findViewById(R.id.general_fragment_container);
        generalFragmentContainer.setVisibility(View.GONE);
        if (AppSettings.isHotelDetailGeneralItemAvailable(getApplicationContext()) && !basicInfo.generalList.isEmpty() && !isFinishing()) {
            addGeneralFragments();
        }
    }

}
