/*
 * Fetches tax settings with an ApiTask run on the AsyncTask thread pool and mirrors them into the
 * TaxDao table. reload first cancels any running task, then asks shouldRefresh and, if it says
 * yes, builds a fresh task with this object as its callback. onResult upserts each returned row,
 * deletes the rows that did not make the keep list, and only then stores the current time as the
 * update date, which the next shouldRefresh reads. divideRounded and multiplyRounded are
 * standalone floor-rounding helpers that touch no state.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import app.database.TaxDao;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.xml.ApiTask;
import app.xml.TaxSettingParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Loads the tax settings, stores them by api_name and removes the ones
 * that were not returned. Reloads at most once a day.
 */
public class TaxRateUpdater implements JwsTask.ResultCallback<TaxSettingParser> {

    public final Context context;

    public final TaxDao taxService;

    public ApiTask<TaxSettingParser> loader;

    public TaxRateUpdater(Context context) {
        this.context = context;
        taxService = new TaxDao(context.getApplicationContext());
        loader = new ApiTask<>(context, new TaxSettingParser(context.getApplicationContext()));
        loader.setCallback(this);
    }

    /**
     * Both operands go through String.valueOf so BigDecimal uses their decimal text, not the
     * binary double. The quotient is floored to a whole number, e.g. 10 / 3 gives 3.0 and -7 / 2
     * gives -4.0. A divisor of 0 makes BigDecimal.divide throw ArithmeticException.
     */
    public static double divideRounded(double getting, double dividing) {
        return new BigDecimal(String.valueOf(getting)).divide(new BigDecimal(String.valueOf(dividing)), 0, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /**
     * The product is floored to a whole number after exact decimal multiplication, e.g. 999 * 1.08
     * = 1078.92 gives 1078.0, and 1000 * 1.08 gives 1080.0.
     */
    public static double multiplyRounded(double basePrice, double dividing) {
        final BigDecimal originalPriceBD = new BigDecimal(String.valueOf(basePrice));
        final BigDecimal dividingBD = new BigDecimal(String.valueOf(dividing));
        return dividingBD.multiply(originalPriceBD).setScale(0, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /**
     * Clears the callback after cancelling so this updater is detached from the old task. An
     * already cancelled or null loader is left as is.
     */
    public void cancelLoader() {
        if (loader != null && !loader.isCancelled()) {
            loader.cancel(true);
            loader.setCallback(null);
        }
    }

    /**
     * Returns false without a network, whatever the stored date is. With a stored date, returns
     * true only once a full day has passed in the CalendarUtils.getTokyoCalendar calendars: saved
     * at 10:00 on one day, it turns true after 10:00 on the next day. With no stored date it
     * returns true.
     */
    public final boolean shouldRefresh() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }

        final Date updateDate = AppSettings.getTaxUpdateDate(context.getApplicationContext());
        if (updateDate != null) {
            Calendar updated = CalendarUtils.getTokyoCalendar();
            updated.setTime(updateDate);
            updated.add(Calendar.DAY_OF_MONTH, 1);
            final Calendar now = CalendarUtils.getTokyoCalendar();
            return updated.before(now);
        }

        return true;
    }

    public boolean isApiEnabled(String apiName) {
        return taxService.isTaxDisplayed(apiName);
    }

    @Override
    public void onResult(TaxSettingParser result) {
        // On a non-200 status nothing is written, so the update date stays old and a later reload
        // will try again.
        if (result.statusCode != 200 || context == null) {
            return;
        }
        final List<String> keepApiNames = new ArrayList<>();
        for (ContentValues values : result.taxSettings) {
            final String apiName = values.getAsString("api_name");
            final String taxMode = values.getAsString("tax_display_mode");
            final String mode = values.getAsString("tax_rate");
            // Only names for which upsert returns true are kept. Every other row in the table,
            // returned or not, is removed by deleteNotIn below.
            final boolean existing = taxService.upsert(apiName, taxMode, mode);
            if (existing) {
                keepApiNames.add(values.getAsString("api_name"));
            }
        }

        String[] keepApiNamesArray = new String[keepApiNames.size()];
        keepApiNames.toArray(keepApiNamesArray);
        taxService.deleteNotIn(keepApiNamesArray);

        // Written last, so a throw in the loop above leaves the old date and the next reload
        // retries.
        AppSettings.setTaxUpdateDate(context.getApplicationContext(), new Date());
    }

    public void reload() {
        // Cancelling first leaves at most one task from this updater with a live callback.
        cancelLoader();

        if (shouldRefresh()) {
            // A new ApiTask is built for each run because an AsyncTask instance can execute only
            // once. The task is sent an empty parameter map.
            loader = new ApiTask<>(context, new TaxSettingParser(context.getApplicationContext()));
            loader.setCallback(this);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap<String, String>(0));
        }
    }
}
