/*
 * Holds hotel search filters as strings: five lodging types, four facility conditions and an
 * option flag. "1" means a filter is selected and null means it is unset. The filters can be
 * filled from a parameter map of lists, from intent extras, from a single HotelCondition code,
 * from SharedPreferences under agency or cart keys, or from another instance through mergeFrom.
 * They come back out as request parameters, as display text built from CategoryDao rows, as
 * preferences, or through a Parcel. hotelOptionFlag travels only through the agency preferences,
 * clone and the Parcel; addParams, the cart preferences, mergeFrom and buildDisplayText leave it
 * out.
 */
package net.brisavik.android.condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.CategoryDao;
import app.history.ConditionHelper;
import app.history.DpConditionHelper;

public final class DpHotelCondition implements Parcelable, Cloneable {

	/**
	 * The map, list and HotelCondition sources only ever set "1", while fromIntent and the agency
	 * preference loaders store whatever string they find.
	 */
	public String typeStandardBusiness; //!< "1"=宿タイプ:ビジネス
	public String typeRyokan; //!< "1"=宿タイプ:旅館
	public String typePension; //!< "1"=宿タイプ:ペンション
	public String typeRental; //!< "1"=宿タイプ:貸別荘
	public String typePublic; //!< "1"=宿タイプ:公的宿

	public String freeParking; //!< "1"=施設条件:駐車場無料
	public String hotSpring; //!< "1"=施設条件:温泉
	public String publicBath; //!< "1"=施設条件:大浴場
	public String privateBath; //!< "1"=施設条件:貸切風呂

	public String hotelOptionFlag; //!< "1"=検索パネルの宿オプションにチェック

	public DpHotelCondition() {
	}

	/**
	 * If either value is not a List, its cast throws before anything is applied. A non-String
	 * element throws during the loop, which leaves the earlier types set and the facilities not
	 * applied. Both cases are swallowed.
	 */
	public DpHotelCondition(@NonNull Map<String, Object> params) {
		try {
			@SuppressWarnings("unchecked") List<String> list = (List<String>) params.get("hotelTypes");
			@SuppressWarnings("unchecked") List<String> facilities = (List<String>) params.get("facilities");
			if (list != null) {
				applyHotelTypes(list);
			}

			if (facilities != null) {
				applyFacilities(facilities);
			}
		} catch (ClassCastException ignored) {
		}
	}

	public final void applyHotelTypes(@NonNull List<String> list) {
		for (final String type : list) {
			applyHotelType(type);
		}
	}

	/**
	 * Unknown names are ignored, and a field is only ever set, never cleared. For example,
	 * ["hotel","ryokan"] selects both types. A null name makes the String switch throw
	 * NullPointerException.
	 */
	public final void applyHotelType(@NonNull String type) {
		switch (type) {
			case "hotel":
				typeStandardBusiness = "1";
				break;

			case "ryokan":
				typeRyokan = "1";
				break;

			case "pension":
				typePension = "1";
				break;

			case "rentalVilla":
				typeRental = "1";
				break;

			case "publicInn":
				typePublic = "1";
				break;
		}
	}

	/**
	 * Uses the same rule as applyHotelType: each known name sets its field to "1" and any other
	 * name is skipped.
	 */
	public final void applyFacilities(@NonNull List<String> facilities) {
		for (final String f : facilities) {
			switch (f) {
				case "freeParking": // 駐車場無料
					freeParking = "1";
					break;

				case "hotSpring": // 温泉
					hotSpring = "1";
					break;

				case "publicBath": // 大浴場
					publicBath = "1";
					break;

				case "privateBath": // 貸切風呂
					privateBath = "1";
					break;
			}
		}
	}

	/**
	 * Each extra is copied as is when it is non-empty. For example, an intent whose only extra is
	 * "onsen"="1" gives an instance with hotSpring "1" and every other field null.
	 */
	public static DpHotelCondition fromIntent(Intent intent) {
		final DpHotelCondition c = new DpHotelCondition();

		boolean has = false;

		String hotelType = intent.getStringExtra("h_type_standard_business"); // ビジネス
		if (!TextUtils.isEmpty(hotelType)) {
			c.typeStandardBusiness = hotelType;
			has = true;
		}

		hotelType = intent.getStringExtra("h_type_ryokan"); // 旅館
		if (!TextUtils.isEmpty(hotelType)) {
			c.typeRyokan = hotelType;
			has = true;
		}

		hotelType = intent.getStringExtra("h_type_pension"); // ペンション
		if (!TextUtils.isEmpty(hotelType)) {
			c.typePension = hotelType;
			has = true;
		}

		hotelType = intent.getStringExtra("h_type_rental"); // 貸別荘
		if (!TextUtils.isEmpty(hotelType)) {
			c.typeRental = hotelType;
			has = true;
		}

		hotelType = intent.getStringExtra("h_type_public"); // 公的宿
		if (!TextUtils.isEmpty(hotelType)) {
			c.typePublic = hotelType;
			has = true;
		}

		String parking = intent.getStringExtra("parking"); // 駐車場無料
		if (!TextUtils.isEmpty(parking)) {
			c.freeParking = parking;
			has = true;
		}

		String onsen = intent.getStringExtra("onsen"); // 温泉
		if (!TextUtils.isEmpty(onsen)) {
			c.hotSpring = onsen;
			has = true;
		}

		String pubBath = intent.getStringExtra("pub_bath"); // 大浴場
		if (!TextUtils.isEmpty(pubBath)) {
			c.publicBath = pubBath;
			has = true;
		}
		String prvBath = intent.getStringExtra("prv_bath"); // 貸し切り風呂
		if (!TextUtils.isEmpty(prvBath)) {
			c.privateBath = prvBath;
			has = true;
		}

		// An intent without any non-empty hotel extra gives null rather than an empty condition.
		return has ? c : null;
	}

	/**
	 * Adds to the current state without clearing anything. hotelType is one code: "4" selects the
	 * business type and "1" to "3" and "5" select the others, and any other code is ignored. A
	 * facility is copied only when its value is exactly "1".
	 */
	public void applyCondition(@Nullable HotelCondition conditions) {
		if (conditions == null) {
			return;
		}

		@Nullable String hotelType = conditions.hotelType;

		if (hotelType != null) {
			switch (hotelType) {
				case "1":
					// 旅館
					typeRyokan = "1";
					break;

				case "2":
					// ペンション
					typePension = "1";
					break;

				case "3":
					// 貸別荘
					typeRental = "1";
					break;

				case "4":
					// ビジネス
					typeStandardBusiness = "1";
					break;

				case "5":
					// 公的宿
					typePublic = "1";
					break;
			}
		}

		if ("1".equals(conditions.freeParking)) {
			freeParking = conditions.freeParking;
		}
		if ("1".equals(conditions.hotSpring)) {
			hotSpring = conditions.hotSpring;
		}
		if ("1".equals(conditions.publicBath)) {
			publicBath = conditions.publicBath;
		}
		if ("1".equals(conditions.privateBath)) {
			privateBath = conditions.privateBath;
		}
	}

	/**
	 * Each filter is passed to DpConditionHelper under its request key. These keys are the same
	 * jws_name values that buildDisplayText matches.
	 */
	public void addParams(LinkedHashMap<String, String> out) {

		DpConditionHelper.putStringOrRemove(out, "yadHb", typeStandardBusiness);
		DpConditionHelper.putStringOrRemove(out, "yadRk", typeRyokan);
		DpConditionHelper.putStringOrRemove(out, "yadPm", typePension);
		DpConditionHelper.putStringOrRemove(out, "yadKc", typeRental);
		DpConditionHelper.putStringOrRemove(out, "yadKy", typePublic);

		DpConditionHelper.putStringOrRemove(out, "carePak", freeParking);
		DpConditionHelper.putStringOrRemove(out, "careOnsen", hotSpring);
		DpConditionHelper.putStringOrRemove(out, "careBath", publicBath);
		DpConditionHelper.putStringOrRemove(out, "careBathRent", privateBath);
	}

	/**
	 * Code 1 reads the dp_jal_ keys and code 2 reads the dp_ana_ keys. Any other value throws
	 * IllegalArgumentException before anything is read.
	 */
	public void loadFromPrefs(int targetTravelAgency, SharedPreferences prefs) {

		switch(targetTravelAgency) {
		case 1:
			loadJalPrefs(prefs);
			break;
		case 2:
			loadAnaPrefs(prefs);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public final void loadJalPrefs(SharedPreferences prefs) {

		// Each field's current value is the default, so a key missing from the preferences keeps
		// what was already set, for example a value taken from an intent.
		typeStandardBusiness = prefs.getString("dp_jal_hotel_type_standard_business", typeStandardBusiness);
		typeRyokan = prefs.getString("dp_jal_hotel_type_ryokan", typeRyokan);
		typePension = prefs.getString("dp_jal_hotel_type_pension", typePension);
		typeRental = prefs.getString("dp_jal_hotel_type_rental", typeRental);
		typePublic = prefs.getString("dp_jal_hotel_type_public", typePublic);

		freeParking = prefs.getString("dp_jal_free_parking", freeParking);
		hotSpring = prefs.getString("dp_jal_onsen", hotSpring);
		publicBath = prefs.getString("dp_jal_pub_bath", publicBath);
		privateBath = prefs.getString("dp_jal_private_bathroom", privateBath);
		hotelOptionFlag = prefs.getString("dp_jal_hotel_option_flag", hotelOptionFlag);
	}
	public final void loadAnaPrefs(SharedPreferences prefs) {

		typeStandardBusiness = prefs.getString("dp_ana_hotel_type_standard_business", typeStandardBusiness);
		typeRyokan = prefs.getString("dp_ana_hotel_type_ryokan", typeRyokan);
		typePension = prefs.getString("dp_ana_hotel_type_pension", typePension);
		typeRental = prefs.getString("dp_ana_hotel_type_rental", typeRental);
		typePublic = prefs.getString("dp_ana_hotel_type_public", typePublic);

		freeParking = prefs.getString("dp_ana_free_parking", freeParking);
		hotSpring = prefs.getString("dp_ana_onsen", hotSpring);
		publicBath = prefs.getString("dp_ana_pub_bath", publicBath);
		privateBath = prefs.getString("dp_ana_private_bathroom", privateBath);
		hotelOptionFlag = prefs.getString("dp_ana_hotel_option_flag", hotelOptionFlag);
	}

	/**
	 * Walks the lodging-type rows and then the facility rows from CategoryDao. For each row whose
	 * jws_name matches a request key, ignoring case, it passes that field and the row's text1 to
	 * ConditionHelper.appendIfNotEmpty. The output follows the cursor's row order, not the field
	 * order.
	 */
	public String buildDisplayText(Context context) {

		final StringBuilder displayText = new StringBuilder();

		final CategoryDao dao = new CategoryDao(context.getApplicationContext());

		Cursor cur = dao.queryByCategory(PROJECTION, "宿タイプ");
		try {
			while (cur.moveToNext()) {
				final String jwsName = cur.getString(cur.getColumnIndex("jws_name"));
				final String text1 = cur.getString(cur.getColumnIndex("text1"));

				if ("yadHb".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, typeStandardBusiness, text1);
				} else if ("yadRk".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, typeRyokan, text1);
				} else if ("yadPm".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, typePension, text1);
				} else if ("yadKc".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, typeRental, text1);
				} else if ("yadKy".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, typePublic, text1);
				}
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cur.close();
		}

		// The first cursor is already closed, so cur can be reused for the second query.
		cur = dao.queryByCategory(PROJECTION, "施設条件");
		try {
			while (cur.moveToNext()) {
				final String jwsName = cur.getString(cur.getColumnIndex("jws_name"));
				final String text1 = cur.getString(cur.getColumnIndex("text1"));

				if ("carePak".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, freeParking, text1);
				} else if ("careOnsen".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, hotSpring, text1);
				} else if ("careBath".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, publicBath, text1);
				} else if ("careBathRent".equalsIgnoreCase(jwsName)) {
					ConditionHelper.appendIfNotEmpty(displayText, privateBath, text1);
				}
			}
		} finally {
			cur.close();
		}

		return displayText.toString();
	}

	/**
	 * Uses the same codes as loadFromPrefs. Nothing is stored until the caller applies or commits
	 * the editor.
	 */
	public void saveToPrefs(int targetTravelAgency, SharedPreferences.Editor ed) {

		switch (targetTravelAgency) {
		case 1:
			saveJalPrefs(ed);
			break;
		case 2:
			saveAnaPrefs(ed);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The cart keys do not include hotelOptionFlag.
	 */
	public void saveCartPrefs(SharedPreferences.Editor ed) {
		ed.putString("dp_cart_change_hotel_type_standard_business", typeStandardBusiness);
		ed.putString("dp_cart_change_hotel_type_ryokan", typeRyokan);
		ed.putString("dp_cart_change_hotel_type_pension", typePension);
		ed.putString("dp_cart_change_hotel_type_rental", typeRental);
		ed.putString("dp_cart_change_hotel_type_public", typePublic);

		ed.putString("dp_cart_change_free_parking", freeParking);
		ed.putString("dp_cart_change_onsen", hotSpring);
		ed.putString("dp_cart_change_pub_bath", publicBath);
		ed.putString("dp_cart_change_private_bathroom", privateBath);
	}

	/**
	 * Unlike the agency loaders, the default here is null, so a missing cart key clears the field
	 * instead of keeping its value.
	 */
	public void loadCartPrefs(SharedPreferences prefs) {
		typeStandardBusiness = prefs.getString("dp_cart_change_hotel_type_standard_business", null);
		typeRyokan = prefs.getString("dp_cart_change_hotel_type_ryokan", null);
		typePension = prefs.getString("dp_cart_change_hotel_type_pension", null);
		typeRental = prefs.getString("dp_cart_change_hotel_type_rental", null);
		typePublic = prefs.getString("dp_cart_change_hotel_type_public", null);

		freeParking = prefs.getString("dp_cart_change_free_parking", null);
		hotSpring = prefs.getString("dp_cart_change_onsen", null);
		publicBath = prefs.getString("dp_cart_change_pub_bath", null);
		privateBath = prefs.getString("dp_cart_change_private_bathroom", null);
	}

	public final void saveJalPrefs(SharedPreferences.Editor ed) {

		ed.putString("dp_jal_hotel_type_standard_business", typeStandardBusiness);
		ed.putString("dp_jal_hotel_type_ryokan", typeRyokan);
		ed.putString("dp_jal_hotel_type_pension", typePension);
		ed.putString("dp_jal_hotel_type_rental", typeRental);
		ed.putString("dp_jal_hotel_type_public", typePublic);

		ed.putString("dp_jal_free_parking", freeParking);
		ed.putString("dp_jal_onsen", hotSpring);
		ed.putString("dp_jal_pub_bath", publicBath);
		ed.putString("dp_jal_private_bathroom", privateBath);
		ed.putString("dp_jal_hotel_option_flag", hotelOptionFlag);
	}

	public final void saveAnaPrefs(SharedPreferences.Editor ed) {

		ed.putString("dp_ana_hotel_type_standard_business", typeStandardBusiness);
		ed.putString("dp_ana_hotel_type_ryokan", typeRyokan);
		ed.putString("dp_ana_hotel_type_pension", typePension);
		ed.putString("dp_ana_hotel_type_rental", typeRental);
		ed.putString("dp_ana_hotel_type_public", typePublic);

		ed.putString("dp_ana_free_parking", freeParking);
		ed.putString("dp_ana_onsen", hotSpring);
		ed.putString("dp_ana_pub_bath", publicBath);
		ed.putString("dp_ana_private_bathroom", privateBath);
		ed.putString("dp_ana_hotel_option_flag", hotelOptionFlag);
	}

	/**
	 * Only non-null values in other overwrite this instance, so a null there never clears a field.
	 * For example, this.hotSpring "1" with other.hotSpring null stays "1". hotelOptionFlag is not
	 * touched.
	 */
	public void mergeFrom(DpHotelCondition other) {

		if (other==null) return;

		if (other.typeStandardBusiness!=null) typeStandardBusiness = other.typeStandardBusiness;
		if (other.typeRyokan!=null) typeRyokan = other.typeRyokan;
		if (other.typePension!=null) typePension = other.typePension;
		if (other.typeRental!=null) typeRental = other.typeRental;
		if (other.typePublic!=null) typePublic = other.typePublic;

		if (other.freeParking!=null) freeParking = other.freeParking;
		if (other.hotSpring!=null) hotSpring = other.hotSpring;
		if (other.publicBath!=null) publicBath = other.publicBath;
		if (other.privateBath!=null) privateBath = other.privateBath;
	}

	@Override
	public DpHotelCondition clone() {

		// All ten fields are copied. They are immutable Strings, so the copy is independent of the
		// original.
		DpHotelCondition c = new DpHotelCondition();

		c.typeStandardBusiness = typeStandardBusiness;
		c.typeRyokan = typeRyokan;
		c.typePension = typePension;
		c.typeRental = typeRental;
		c.typePublic = typePublic;

		c.freeParking = freeParking;
		c.hotSpring = hotSpring;
		c.publicBath = publicBath;
		c.privateBath = privateBath;
		c.hotelOptionFlag = hotelOptionFlag;

		return c;
	}

	// ------------------------------------------------------------------------
	// Implements Parcelable
	// ------------------------------------------------------------------------
	public static final Creator<DpHotelCondition> CREATOR = new Creator<DpHotelCondition>() {
		public DpHotelCondition createFromParcel(Parcel in) {
			return new DpHotelCondition(in);
		}

		public DpHotelCondition[] newArray(int size) {
			return new DpHotelCondition[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ten strings are written in a fixed order that the Parcel constructor reads back one
		// for one.
		dest.writeString(typeStandardBusiness);
		dest.writeString(typeRyokan);
		dest.writeString(typePension);
		dest.writeString(typeRental);
		dest.writeString(typePublic);

		dest.writeString(freeParking);
		dest.writeString(hotSpring);
		dest.writeString(publicBath);
		dest.writeString(privateBath);
		dest.writeString(hotelOptionFlag);
	}

	/**
	 * Must read in the same order writeToParcel writes, because a Parcel carries no field names.
	 */
	public DpHotelCondition(Parcel in) {
		typeStandardBusiness = in.readString();
		typeRyokan = in.readString();
		typePension = in.readString();
		typeRental = in.readString();
		typePublic = in.readString();

		freeParking = in.readString();
		hotSpring = in.readString();
		publicBath = in.readString();
		privateBath = in.readString();
		hotelOptionFlag = in.readString();
	}

	/**
	 * These are the columns requested from CategoryDao. buildDisplayText reads only jws_name and
	 * text1 from them.
	 */
	public static final String[] PROJECTION = new String[] {"_id",
			"category",
			"text1",
			"text2",
			"jws_name",
			"jws_value"
	};

}
