/*
 * Handles deep links to the single plan page path and opens PlanDetailActivity. The hotel, plan
 * and room type codes come straight from query parameters and are null when absent. buildIntent
 * adds them along with a SearchCondition built from the shared date and guest getters, then writes
 * and saves the conditions, passing null for the plan condition.
 */
package deeplink;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.history.ConditionHelper;
import app.search.AppSettings;

import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.condition.SearchCondition;

public final class PlanDeepLink extends DeepLinkParams {
	public PlanDeepLink(String urlString) {
		super(urlString);
	}

	public final String getPlanCode() {
		return uri.getQueryParameter("planCd");
	}

	public final String getRoomTypeCode() {
		return uri.getQueryParameter("roomTypeCd");
	}

	public final String getHotelCode() {
		return uri.getQueryParameter("yadNo");
	}

	public boolean isPlanUrl() {
		if (uri== null) {
			return false;
		}
		try {
			String path = uri.getPath();
			if (TextUtils.isEmpty(path)) {
				return false;
			}
			// ex) /uw/uwp3200/uww3201init.do
			boolean result;
			// String.matches needs the whole path to fit, so extra segments or a different prefix
			// are rejected.
			if (path.matches("^/uw/uwp3200/uww3201init.do$")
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
	 * No price range is read here, so the rate fields keep whatever SearchCondition starts with.
	 */
	public final SearchCondition toSearchCondition() {
		SearchCondition searchCondition = new SearchCondition();
		searchCondition.stayDate = getStayDate();
		searchCondition.stayCount = searchCondition.stayDate != null ? getStayCount() : 1;
		searchCondition.roomCount = getRoomCount();
		searchCondition.adultCount = getAdultNum();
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
		Intent intent = new Intent(context, PlanDetailActivity.class);

		// Failures while filling extras are swallowed, and the Intent is still returned with
		// whatever was set before the failure.
		try {
			intent.putExtra("hotel_code", getHotelCode());
			intent.putExtra("plan_code", getPlanCode());
			intent.putExtra("room_code", getRoomTypeCode());

			SearchCondition searchCondition = toSearchCondition();

			ConditionHelper.putConditionExtras(intent, searchCondition, null, null);
			ConditionHelper.saveConditions(AppSettings.getUnnamedPreferences(context), searchCondition, null, null, false);
		} catch (Exception e) {
		}

		return intent;
	}
}
