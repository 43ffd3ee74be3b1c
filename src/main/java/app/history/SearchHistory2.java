/*
 * Keeps one saved search whose conditions live in a timestamped copy of a shared-preferences file.
 * backupHistory copies the source file to history_<time>.xml and reads the copy back. It builds a
 * slash-separated summary of date, adult count and destination, then saves the copy's hash, the
 * summary and the file name as the id. clearHistory deletes that file and blanks the fields. The
 * getters split the summary by position and return null for anything missing.
 */
package app.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import com.google.gson.Gson;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ws.json.model.SearchHistoryJsonData;

/**
 * Holds the latest search-history entry as JSON in AppSettings, plus a copy of its
 * search-condition preferences file. The entry is `history`, which may be null.
 */
public class SearchHistory2 {

    /**
     * Null when nothing is stored; every reader checks for that, and deleteHistoryFile relies on
     * its caller having done so.
     */
    public SearchHistoryJsonData history = null;

    public Context context;
    /**
     * Passed unchanged to AppSettings on each read and write of the JSON.
     */
    public boolean keepLocal;

    public SearchHistory2(Context context, boolean keepLocal) {
        String json = AppSettings.getSearchHistoryJson(context, keepLocal);
        this.context = context;
        this.keepLocal = keepLocal;
        Gson mapper = new Gson();
        history = mapper.fromJson(json, SearchHistoryJsonData.class);
    }

    /**
     * ファイルの各行をソートしたMD5ハッシュ値を計算します。
     * 
     * @param file ファイルオブジェクト
     * @return ファイルハッシュ値。 異常発生時にnullが返る
     */
    public static String fileHash(File file) throws IOException {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // Reads the whole file in one call sized from its length; a short read returns null
            // instead of retrying.
            byte[] bin = new byte[(int) file.length()];
            if (is.read(bin) != bin.length) {
                return null;
            }
            String content = new String(bin, "UTF-8");
            // Sorting makes line order irrelevant, e.g. "b\na" and "a\nb" both hash the text "[a,
            // b]".
            String[] lines = content.split("\n");
            Arrays.sort(lines);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(Arrays.toString(lines).getBytes("UTF-8"));
            // %032x pads with leading zeros to 32 hex digits, which the BigInteger form drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException nsae) {
            return null;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 履歴を保存します。
     * 
     * @throws IOException
     */
    public void backupHistory() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(System.currentTimeMillis());

        String path = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/shared_prefs/";
        // The same name serves as the copy's file name, the preferences name read below and
        // historyId.
        String name = "history_" + timeStamp;

        String srcfName = "null";
        String dstfName = name;

        // Copies null.xml from the app's shared_prefs directory to the new history_ file.
        File src = new File(path + srcfName + ".xml");
        File dst = new File(path + dstfName + ".xml");

        // 退避元ファイルが存在しない場合は何もしない
        if (!src.exists()) {
            return;
        }

        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        FileInputStream is = null;
        FileOutputStream os = null;

        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);

            sourceChannel = is.getChannel();
            destChannel = os.getChannel();
            // transferTo copies the whole source in one call; the finally block closes the
            // channels and streams even if copying throws.
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }

            if (destChannel != null) {
                destChannel.close();
            }

            if (is != null) {
                is.close();
            }

            if (os != null) {
                os.close();
            }
        }

        // A first backup starts from a blank entry with "list" as its area selection.
        if (this.history == null) {
            this.history = new SearchHistoryJsonData();
            this.history.historyHash = null;
            this.history.historyData = null;
            this.history.historyId = null;
            history.areaSelection = "list";
        }

        // Opens the copy by its name, so conditions come from the snapshot, not the source file.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SearchCondition searchCondition = ConditionHelper.loadSearchCondition(sp);
        // The title falls back to destination, then to empty.
        String destinationTitle = sp.getString("destination_title", sp.getString("destination", ""));

        StringBuilder ld = new StringBuilder(context.getResources().getString(R.string.date_input_none));
        // With no destination the method returns after the copy but before saving, so the new file
        // stays on disk and the stored JSON is unchanged.
        if (TextUtils.isEmpty(destinationTitle)) {
            return;
        }
        // Date part: the formatted stay date, else the undecided-date label, else the no-date
        // label set above.
        if (null != searchCondition.stayDate) {
            String formatonly = context.getResources().getString(R.string.date_input_formatonly);
            SimpleDateFormat sdf = new SimpleDateFormat(formatonly, Locale.JAPAN);
            ld = new StringBuilder(sdf.format(searchCondition.stayDate));
        } else if (searchCondition.isUnspecifiedDate()) {
            ld = new StringBuilder(context.getResources().getString(R.string.Tt_do_not_decide1));
        }
        // Layout is date/count+label/destination/ with a trailing slash; the getters read fields
        // 0, 1 and 2, so a slash inside the title splits it.
        ld.append("/");
        ld.append(searchCondition.adultCount).append(context.getResources().getString(R.string.name_lbl));
        ld.append("/");
        ld.append(destinationTitle);
        ld.append("/");

        // Hash is taken over the copy, with its lines sorted.
        this.history.historyHash = SearchHistory2.fileHash(dst);
        this.history.historyData = ld.toString();
        this.history.historyId = name;
        // 面選択状態を保存
        history.areaSelection = AppSettings.getAreaSelectSegment(context.getApplicationContext());
        AppSettings.saveSearchHistoryJson(context, new Gson().toJson(history), keepLocal);
    }

    /**
     * 履歴を消去します。
     */
    public void clearHistory() {
        if (history == null) {
            return;
        }

        // The file goes first, then the fields are blanked and saved, so the stored JSON points at
        // no file and the area selection returns to "list".
        deleteHistoryFile();
        this.history.historyHash = null;
        this.history.historyData = null;
        this.history.historyId = null;
        history.areaSelection = "list";
        AppSettings.saveSearchHistoryJson(context, new Gson().toJson(history), keepLocal);

    }

    public String getDestination() {
        return getHistoryField(2);
    }

    public String getAreaSelection() {
        // Falls back to "list", the same value clearHistory writes.
        if (history == null || history.areaSelection == null) {
            return "list";
        }
        return history.areaSelection;
    }

    /**
     * Splits the summary on "/" and returns field idx, or null when it is absent; e.g. "X/2Y/Z/"
     * gives Z for 2 and null for 3, because split drops the trailing empty field.
     */
    public final String getHistoryField(int idx) {
        if (history == null || history.historyData == null) {
            return null; // historyがなければ読み込めない.
        }

        String[] array = history.historyData.split("/");
        if (array.length <= idx) {
            return null; // history内容が規定数に達していなければnull.
        }
        return array[idx];
    }

    public String getSearchDate() {
        return getHistoryField(0);
    }

    public String getHistoryHash() {
        if (this.history == null) {
            return null;
        } else {
            return this.history.historyHash;
        }
    }

    public String getHistoryId() {
        if (this.history == null) {
            return null;
        } else {
            return this.history.historyId;
        }
    }

    public String getPersonCount() {
        return getHistoryField(1);
    }

    public boolean isEmpty() {
        // Empty means no hash, so a cleared entry or one whose backup stopped before saving counts
        // as empty.
        return history == null || TextUtils.isEmpty(history.historyHash);
    }

    public final boolean deleteHistoryFile() {
        // Needs history to be non-null; returns the result of File.delete, which is false when the
        // file is absent.
        String path = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/shared_prefs/";
        File dst = new File(path + history.historyId + ".xml");
        return dst.delete();
    }
}
