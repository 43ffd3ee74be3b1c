/*
 * Resolves an airline logo drawable resource id from a site type and carrier codes. Two static
 * tables, one per site type, map carrier codes to drawable base names. getCarrierLogoId picks the
 * table for the site type and falls back to that table's default entry when the carrier is
 * unknown. getDrawableId then appends an optional suffix and looks the name up among the app's
 * drawables.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class AirlineLogos {
    /**
     * Site type 1 carriers; JAL, FDA and AMX share the same logo, and the JAL entry is the
     * fallback for unknown codes.
     */
    public static HashMap<String, String> jalLogos = new HashMap<String, String>() {{
        put("JAL", "dp_air_list_ic_jal");
        put("FDA", "dp_air_list_ic_jal");
        put("AMX", "dp_air_list_ic_jal");
        put("JAC", "dp_air_list_ic_jac");
        put("JTA", "dp_air_list_ic_jta");
        put("RAC", "dp_air_list_ic_rac");
    }};

    /**
     * Site type 2 carriers; the ANA entry is the fallback for unknown codes.
     */
    public static HashMap<String, String> anaLogos = new HashMap<String, String>() {{
        put("ANA", "dp_air_list_ic_ana");
        put("SFJ", "dp_air_list_ic_sfj");
        put("ADO", "dp_air_list_ic_ado");
        put("SNA", "dp_air_list_ic_sna");
    }};

    /**
     * Any site type other than 1 or 2 throws IllegalArgumentException. carrierCodes is only
     * consulted for site type 1, and carrierCode can be null, since it is only used as a map key.
     */
    public static int getCarrierLogoId(Context context, int siteType, @Nullable String carrierCodes, String carrierCode, String suffix) {
        String code = carrierCodes;
        switch (siteType) {
            case 1:
                // Only the first comma-separated value is checked: "2,5" gives code "2", so the
                // JAL logo is used whatever carrierCode holds. A value without a comma is compared
                // whole.
                if (!TextUtils.isEmpty(carrierCodes) && carrierCodes.contains(",")) {
                    String[] codes = carrierCodes.split(",");
                    code = codes[0];
                }
                if ("2".equals(code)) {
                    return getDrawableId(context, "dp_air_list_ic_jal", suffix);
                } else if (jalLogos.get(carrierCode) != null) {
                    return getDrawableId(context, jalLogos.get(carrierCode), suffix);
                } else {
                    return getDrawableId(context, jalLogos.get("JAL"), suffix);
                }
            case 2:
                if (anaLogos.get(carrierCode) != null) {
                    return getDrawableId(context, anaLogos.get(carrierCode), suffix);
                } else {
                    return getDrawableId(context, anaLogos.get("ANA"), suffix);
                }
        }


        throw new IllegalArgumentException("Invalid carrier id");
    }

    public static int getDrawableId(Context context, String drawableName, String drawableSuffix) {
        // The suffix is joined with no separator, so any separator must be part of the suffix
        // itself.
        if (!TextUtils.isEmpty(drawableSuffix)) {
            drawableName = drawableName + drawableSuffix;
        }
        // getIdentifier returns 0 when no drawable has that name, so callers must handle 0 rather
        // than expect an exception.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

}
