/*
 * Handles deep links whose path names a hotel, optionally followed by a plan or kuchikomi segment,
 * and opens HotelDetailActivity. buildIntent reads the hotel code from the path, then the sort
 * order and the starting tab. It then builds a SearchCondition and a PlanCondition from the query
 * string, writes them as extras and saves them to the unnamed preferences. The path-based getters
 * assume isHotelUrl has returned true.
 */
package deeplink;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.history.ConditionHelper;
import app.search.AppSettings;

import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;

public final class HotelDeepLink extends DeepLinkParams {
	public HotelDeepLink(String urlString) {
		super(urlString);
	}

	// 初期表示するタブの番号
	public final int getPageType() {
		// The bare hotel path gives 0 and the kuchikomi path gives 2. The remaining accepted form,
		// the plan path, gives 1.
		final String path = uri.getPath();
		if (path.matches("^/yad[0-9]+/$")) {
			return 0;
		} else if (path.matches("^/yad[0-9]+/kuchikomi/$")) {
			return 2;
		}
		return 1;
	}

	public final String getSortOrder() {
		String value = uri.getQueryParameter("appSort");
		// Only these three values pass through; any other value, or none, becomes "4".
		final String[] sortKeys = new String[]{"4", "2", "3"};
		for (String key : sortKeys) {
			if (key.equals(value)) {
				return value;
			}
		}
		return "4";
	}

	public final String getHotelCode() {
		String path = uri.getPath();
		// ex) /yadXXXXXX/
		return path.substring(4, path.indexOf('/', 5));
	}

	public boolean isHotelUrl() {
		if (uri== null) {
			return false;
		}
		// Any exception while reading or matching the path is caught and reported as false.
		try {

			String path = uri.getPath();
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			// ex) /yadXXXXXX/
			// ex) /yadXXXXXX/plan/
			// ex) /yadXXXXXX/kuchikomi/
			boolean result;
			if (path.matches("^/yad[0-9]+/$")
				|| path.matches("^/yad[0-9]+/plan/$")
				|| path.matches("^/yad[0-9]+/kuchikomi/$")
			) {
				result = true;
			} else {
				result = false;
			}
			return result;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Each plan field is "1" when its query parameter equals "1", or when mealType matches for the
	 * meal fields, and null otherwise.
	 */
	public final PlanCondition toPlanCondition() {
		PlanCondition planCondition = new PlanCondition();
		planCondition.noMeal = getMealType0();
		planCondition.breakfastOnly = getMealType1();
		planCondition.dinnerOnly = getMealType2();
		planCondition.breakfastDinner = getMealType3();
		planCondition.singleRoom = getRoomSingle();
		planCondition.twinRoom = getRoomTwin();
		planCondition.doubleRoom = getRoomDouble();
		planCondition.tripleRoom = getRoomTriple();
		planCondition.fourBedRoom = getRoom4Bed();
		planCondition.japaneseRoom = getRoomJapaneseStyle();
		planCondition.japaneseWesternRoom = getRoomWesternStyle();
		planCondition.noSmoking = getCareNonSmoking();
		planCondition.internetAvailable = getCareItinerary();
		planCondition.guestRoomWithOpenAirBath = getCareBathPrivate();
		planCondition.guestRoomBreakfast = getCareBreakfastRoom();
		planCondition.guestRoomDinner = getCareDinnerRoom();
		planCondition.privateRoomBreakfast = getCareBreakfastPrivate();
		planCondition.privateRoomDinner = getCareDinnerPrivate();
		planCondition.earlyCheckIn = getCareCheckin14();
		planCondition.lateCheckOut = getCareCheckout11();
		planCondition.specialRoom = getCareSweet();
		return planCondition;
	}

	public final SearchCondition toSearchCondition() {
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.stayDate = getStayDate();
		// Without a valid stay date, the night count is forced to 1 whatever stayCount says.
		searchCondition.stayCount = searchCondition.stayDate != null ? getStayCount() : 1;
		searchCondition.roomCount = getRoomCount();
		searchCondition.adultCount = getAdultNum();
		searchCondition.minRate = getMinPrice();
		searchCondition.maxRate = getMaxPrice();
		// An inverted range with both ends set is dropped entirely; for example, min 10000 and max
		// 5000 both become 0. A zero end counts as unset and skips this check.
		if (searchCondition.minRate != 0 && searchCondition.maxRate != 0 && searchCondition.minRate > searchCondition.maxRate) {
			searchCondition.minRate = 0;
			searchCondition.maxRate = 0;
		}
		searchCondition.elementarySchoolCount = getChild1Num();
		searchCondition.infantMealAndBedCount = getChild2Num();
		searchCondition.infantMealOnlyCount = getChild3Num();
		searchCondition.infantBedOnlyCount = getChild4Num();
		searchCondition.infantNoOptionsCount = getChild5Num();
		return searchCondition;
	}

	@NonNull
	@Override
	public Intent buildIntent() {
		Intent intent = new Intent(context, HotelDetailActivity.class);

		// Any exception here is swallowed, so the returned Intent may carry only the extras set
		// before the failure. Conditions are saved only if putConditionExtras completed.
		try {
			intent.putExtra("hotel_code", getHotelCode());
			intent.putExtra("order", getSortOrder());
			intent.putExtra("default_tab", getPageType());

			SearchCondition searchCondition = toSearchCondition();
			PlanCondition planCondition = toPlanCondition();

			ConditionHelper.putConditionExtras(intent, searchCondition, null, planCondition);
			ConditionHelper.saveConditions(AppSettings.getUnnamedPreferences(context), searchCondition, null, planCondition, false);
		} catch (Exception e) {
		}

		return intent;
	}
}
