/*
 * Builds slash-joined display labels: each format method fills a StringBuilder with optional
 * leading parts, then calls appendPart to add the major name. buildDisplayName picks the format
 * from the view type.
 */
package app.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PathJoiner {
	/**
	 * Adds "/" only between two non-empty parts, so null or empty text is skipped and no leading
	 * or doubled slash appears: builder "A" with text "B" gives "A/B", and an empty builder gives
	 * "B".
	 */
	public static void appendPart(@NonNull StringBuilder builder, @Nullable String text) {

		if (builder.length() > 0) {
			if (!TextUtils.isEmpty(text)) {
				builder.append("/");
				builder.append(text);
			}
		} else {
			if (!TextUtils.isEmpty(text)) {
				builder.append(text);
			}

		}
	}

	/**
	 * View type "1" leads with subName, "2" with subName plus subNameEn, and any other value with
	 * introLabel.
	 */
	public static String buildDisplayName(@Nullable String majorName, @NonNull final String viewType, @Nullable String subName, @Nullable String subNameEn, @Nullable String introLabel) {
		if ("1".equals(viewType)) {
			return formatPrefixedName(majorName, subName);
		} else {
			if ("2".equals(viewType)) {
				return formatThreePart(majorName, subName, subNameEn);
			}
			return formatAltName(majorName, introLabel);
		}
	}

	public static String formatPrefixedName(@Nullable String majorName, @Nullable String subName) {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(subName)) {
			builder.append(subName);
		}

		PathJoiner.appendPart(builder, majorName);
		return builder.toString();
	}

	public static String formatAltName(@Nullable String majorName, @Nullable String subName) {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(subName)) {
			builder.append(subName);
		}

		PathJoiner.appendPart(builder, majorName);
		return builder.toString();
	}

	public static String formatThreePart(@Nullable String majorName, @Nullable String subNameTop, @Nullable String subNameBottom) {
		StringBuilder builder = new StringBuilder();
		// The two sub names are concatenated with no separator: top "S", bottom "E" and major "M"
		// give "SE/M".
		if (!TextUtils.isEmpty(subNameTop)) {
			builder.append(subNameTop);
		}

		if (!TextUtils.isEmpty(subNameBottom)) {
			builder.append(subNameBottom);
		}

		PathJoiner.appendPart(builder, majorName);
		return builder.toString();
	}
}
