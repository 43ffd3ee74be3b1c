/*
 * Reads search settings from the query string of a deep-link URL and turns them into an Intent
 * through a subclass's buildIntent. Factory.parse picks the subclass by URL path, and toIntent
 * stores the application context before calling buildIntent. Every getter dereferences uri, so uri
 * must be non-null; Factory.parse only returns links whose path check passed. getMinPrice and
 * getMaxPrice also read context, so toIntent must run first. Numeric parameters fall back to a
 * default when unparsable and are then clamped, while flag parameters yield "1" or null.
 */
package deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.search.CalendarUtils;
import app.util.IntParser;

import net.brisavik.android.R;

public abstract class DeepLinkParams {

	/**
	 * Stays null when the constructor receives a null or empty string.
	 */
	public Uri uri;
	/**
	 * Set only by toIntent, to the application context.
	 */
	public Context context;

	public DeepLinkParams(@Nullable String urlString) {
		if (!TextUtils.isEmpty(urlString)) {
			uri = Uri.parse(urlString);
		}
	}

	public String getCareNonSmoking() {
		return flagOrDefault(uri.getQueryParameter("careNsmr"), null);
	}

	public String getCareBathPrivate() {
		return flagOrDefault(uri.getQueryParameter("carePribateBath"), null);
	}

	public int clamp(int value, int min, int max) {
		// Example: clamp(12, 1, 10) gives 10, clamp(0, 1, 10) gives 1, and clamp(5, 1, 10) gives
		// 5.
		return min > value ? min : max < value ? max : value;
	}

	public int getRoomCount() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("roomCount"), 1), 1, 10);
	}

	public int getChild1Num() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("child1Num"), 0), 0, 5);
	}

	public String getRoomSingle() {
		return flagOrDefault(uri.getQueryParameter("roomSingle"), null);
	}

	public String getCareSweet() {
		return flagOrDefault(uri.getQueryParameter("careSweet"), null);
	}

	public int getStayCount() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("stayCount"), 1), 1, 9);
	}

	public Date getStayDate() {
		final String undecided = uri.getQueryParameter("dateUndecided");
		// A dateUndecided value of "1" means no date, even when year, month and day are also
		// given.
		if ("1".equals(undecided)) {
			return null;
		}
		try {
			// 日付の範囲チェック
			DateFormat dateFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
			// Strict parsing makes an impossible day, such as month 2 day 30, throw instead of
			// rolling into the next month. That exception, like a missing or non-numeric part,
			// ends in the catch and gives null.
			dateFormat.setLenient(false);
			final int year = Integer.parseInt(uri.getQueryParameter("stayYear"));
			final int month = Integer.parseInt(uri.getQueryParameter("stayMonth"));
			final int day = Integer.parseInt(uri.getQueryParameter("stayDay"));
			Date result = dateFormat.parse(year + "/" + month + "/" + day);
			Calendar tokyo = CalendarUtils.getTokyoCalendar();
			Calendar calendar = Calendar.getInstance();
			// Copies today's year, month and day from the Tokyo calendar into a default-zone
			// Calendar cleared to midnight. The parsed date uses that same default zone.
			calendar.set(tokyo.get(Calendar.YEAR), tokyo.get(Calendar.MONTH), tokyo.get(Calendar.DATE));
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// 過去の日付
			if (result.before(calendar.getTime())) {
				return null;
			}
			// 1年後の月末より前の日付
			calendar.add(Calendar.YEAR, 1);
			// Example: if today is the 10th of month M, the cutoff is midnight at the start of the
			// last day of M one year later. The check is strict, so that last day is rejected and
			// the day before it is the latest accepted.
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
			if (!result.before(calendar.getTime())) {
				return null;
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	public String getRoomTriple() {
		return flagOrDefault(uri.getQueryParameter("roomTriple"), null);
	}

	public String getRoomTwin() {
		return flagOrDefault(uri.getQueryParameter("roomTwin"), null);
	}

	@NonNull
	public Intent toIntent(@NonNull Context context) {
		this.context = context.getApplicationContext();
		return buildIntent();
	}

	/**
	 * Each getMealType method matches one mealType value, so at most one of the four returns "1".
	 */
	public String getMealType3() {
		return "3".equals(uri.getQueryParameter("mealType")) ? "1" : null;
	}

	public String getRoom4Bed() {
		return flagOrDefault(uri.getQueryParameter("room4bed"), null);
	}

	public int getAdultNum() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("adultNum"), 2), 1, 9);
	}

	public String getCareBreakfastRoom() {
		return flagOrDefault(uri.getQueryParameter("careBrkRoom"), null);
	}

	public String getCareBreakfastPrivate() {
		return flagOrDefault(uri.getQueryParameter("careBrkPrv"), null);
	}

	public String getMealType1() {
		return "1".equals(uri.getQueryParameter("mealType")) ? "1" : null;
	}

	public String getCareDinnerRoom() {
		return flagOrDefault(uri.getQueryParameter("careDinRoom"), null);
	}

	public String getCareDinnerPrivate() {
		return flagOrDefault(uri.getQueryParameter("careDinPrv"), null);
	}

	public String getMealType2() {
		return "2".equals(uri.getQueryParameter("mealType")) ? "1" : null;
	}

	public String getRoomDouble() {
		return flagOrDefault(uri.getQueryParameter("roomDouble"), null);
	}

	public String getCareCheckin14() {
		return flagOrDefault(uri.getQueryParameter("careCheckin14"), null);
	}

	/**
	 * Only the exact string "1" counts as set. Every caller here passes null as the default, so
	 * flags come out as "1" or null.
	 */
	public String flagOrDefault(String value, String defaultValue) {
		return "1".equals(value) ? "1" : defaultValue;
	}

	public int parseIntOrDefault(String value, int defaultValue) {
		// A null string, or one IntParser rejects, returns the default; for example, a missing
		// roomCount gives 1 before clamping.
		if (IntParser.isInteger(value)) {
			return Integer.parseInt(value);
		}
		return defaultValue;
	}

	public String getCareItinerary() {
		return flagOrDefault(uri.getQueryParameter("careItnr"), null);
	}

	public String getRoomJapaneseStyle() {
		return flagOrDefault(uri.getQueryParameter("roomJstyle"), null);
	}

	public String getRoomWesternStyle() {
		return flagOrDefault(uri.getQueryParameter("roomHwstyle"), null);
	}

	public String getCareCheckout11() {
		return flagOrDefault(uri.getQueryParameter("careChekout11"), null);
	}

	public int getChild2Num() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("child2Num"), 0), 0, 5);
	}

	public int getChild4Num() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("child4Num"), 0), 0, 5);
	}

	public int getChild3Num() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("child3Num"), 0), 0, 5);
	}

	public int getChild5Num() {
		return clamp(parseIntOrDefault(uri.getQueryParameter("child5Num"), 0), 0, 5);
	}

	public int getMaxPrice() {
		int price = parseIntOrDefault(uri.getQueryParameter("maxPrice"), 0);
		// Scans upward and returns the first entry not below the requested price; a price above
		// every entry falls back to the first entry. Example, with entries 0, 5000 and 10000: 7000
		// gives 10000, and 20000 gives 0.
		int[] values = context.getResources().getIntArray(R.array.price_range_max);
		for(int i = 0; i < values.length; i++) {
			if(price <= values[i])
				return values[i];
		}
		return values[0];
	}

	public int getMinPrice() {
		int price = parseIntOrDefault(uri.getQueryParameter("minPrice"), 0);
		int[] values = context.getResources().getIntArray(R.array.price_range_min);
		// Scans from the last entry down to index 1 for the largest entry not above the price,
		// with index 0 as the fallback. Example, with entries 0, 3000 and 6000: 4000 gives 3000,
		// and 1000 gives 0.
		for(int i = values.length-1; i > 0; i--) {
			if(values[i] <= price)
				return values[i];
		}
		return values[0];
	}

	public String getMealType0() {
		return "0".equals(uri.getQueryParameter("mealType")) ? "1" : null;
	}

	@NonNull
	public abstract Intent buildIntent();

	public static final class Factory {

		@Nullable
		public static DeepLinkParams parse(@Nullable String urlString) {
			// Hotel path forms are tried before the plan path. A null result means empty input or
			// a path neither subclass accepts.
			if (TextUtils.isEmpty(urlString)) {
				return null;
			}
			HotelDeepLink hotelDeepLink = new HotelDeepLink(urlString);
			if (hotelDeepLink.isHotelUrl()) {
				return hotelDeepLink;
			}
			PlanDeepLink planDeepLink = new PlanDeepLink(urlString);
			if (planDeepLink.isPlanUrl()) {
				return planDeepLink;
			}
			return null;
		}
	}
}
