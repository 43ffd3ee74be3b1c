/*
 * Shows one text-and-image ad drawn at random from a list fetched for a pref and lArea pair. load
 * throttles requests by the last such pair, and fetch cancels any running task and starts a
 * HotelSearchTask whose result comes back to onResult. onResult weights the returned records
 * through expandItems before setViewData shows one and makes the view visible. Count, fromId and
 * rootCd come from XML attributes and go into each request, and a set vid is appended to the link
 * stored as the view tag. The task field marks a request in flight and is nulled on result or
 * cancel.
 */
package net.brisavik.android.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.net.NetworkUtils;

import app.data.TextRecord;

import fendevex.HotelListHandler;
import fendevex.HotelSearchTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import calvizo.core.view.WebImageView;

import net.brisavik.android.ad.R;

public final class ClickAdView extends ConstraintLayout implements HotelSearchTask.ResultListener<HotelListHandler> {

    /**
     * Holds the weighted list from expandItems rather than the raw result, so repeated entries
     * raise an item's chance of being picked.
     */
    public List<TextRecord> items;
    public String count;
    public String fromId;
    public String rootCd;

    public String vid;

    public HotelSearchTask<HotelListHandler> task;

    public WebImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public Random random;
    public String lastPref;
    public String lastLArea;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public ClickAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Styled attributes must be recycled after reading; each value is null when the XML leaves
        // the attribute unset.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ClickAdView, 0, 0);
        // xml で設定された属性を取得
        count = arr.getString(R.styleable.ClickAdView_count);
        fromId = arr.getString(R.styleable.ClickAdView_fromId);
        rootCd = arr.getString(R.styleable.ClickAdView_rootCd);
        arr.recycle();
    }

    public static HotelSearchTask getTask(ClickAdView view) {
        return view.task;
    }

    public static HotelSearchTask setTask(ClickAdView view, HotelSearchTask task) {
        view.task = task;
        return task;
    }

    public void load(String pref, String lArea) {
        //  throttle
        if (!TextUtils.equals(lastPref, pref) || !TextUtils.equals(lastLArea, lArea)) {
            lastPref = pref;
            lastLArea = lArea;

            fetch(pref, lArea);

        } else if ((items == null || items.isEmpty()) && task == null &&
                !TextUtils.isEmpty(pref)) {
            fetch(pref, lArea);
        } else if (task == null && items != null && !items.isEmpty()) {
            setViewData(items);
        }
    }

    private void setViewData(List<TextRecord> items) {
        setClickable(true);
        setFocusable(true);

        // random is seeded from the current time in init, so the pick varies between instances and
        // calls.
        final TextRecord item = items.get(pickRandomIndex(items));
        titleView.setText(getResources().getString(R.string.click_ad_title_format, item.text1));

        subtitleView.setText(item.text3);
        detailView.setText(item.text5);

        if (!TextUtils.isEmpty(item.text6)) {
            imageView.setUri(item.text6);
            imageView.show();
        } else {
            imageView.setVisibility(GONE);
        }

        // The tag carries the chosen item's link, with the vid parameters added by buildUrl.
        setTag(buildUrl(item.text4));
        // A layout request made inside the ad while it was hidden, during a layout pass, is
        // dropped with its flags; ConstraintLayout takes in its content only when the content
        // asks for layout, so without this the ad would show 0 high.
        getChildAt(0).forceLayout();
        setVisibility(VISIBLE);
    }

    public final int pickRandomIndex(List<TextRecord> items) {
        return random.nextInt(items.size());
    }

    /**
     * The cancel happens on a new thread, so the old task may still be running right after this
     * returns.
     */
    public void cancelTask() {
        // task is cleared before cancelling so that load and fetch see no request in flight right
        // away.
        if (task != null && !task.isCancelled()) {
            final HotelSearchTask<HotelListHandler> pending = task;
            task = null;
            // background thread で cancel にする。
            Thread th = new Thread( new Runnable() {
                @Override
                public void run() {
                    pending.cancel(true);
                }
            });
            th.start();
        }
    }

    public final void fetch(String pref, String lArea) {
        // A previous request is cancelled even when the connectivity check then returns early,
        // which leaves task null.
        cancelTask();

        // 接続チェック
        if( !NetworkUtils.isConnected( getContext().getApplicationContext() ) )
            return;

        task = new HotelSearchTask<>(getContext(),
                new HotelListHandler(), this);
        task.execute(buildParams(pref, lArea));
    }

    public final LinkedHashMap<String, String> buildParams(String pref, String lArea) {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        // pref is always put, even when null or empty; the other keys are added only when
        // non-empty, in the insertion order that LinkedHashMap keeps.
        result.put("pref", pref);
        if (!TextUtils.isEmpty(lArea)) {
            result.put("l_area", lArea);
        }
        if (!TextUtils.isEmpty(fromId)) {
            result.put("from_id",fromId);
        }
        if (!TextUtils.isEmpty(rootCd)) {
            result.put("rootCd",rootCd);
        }
        if (!TextUtils.isEmpty(count)) {
            result.put("count",count);
        }
        return result;
    }

    public final String buildUrl(String url) {
        final Uri uri = Uri.parse(url);
        final String detailUrl = uri.getQueryParameter("detailURL");
        if (detailUrl == null) {
            return url;
        }
        final StringBuilder sb = new StringBuilder(detailUrl);
        if (getVid() != null) {
            sb.append("&sc_vid=").append(getVid()).append("&sc_ap=1");
        }
        // Replaces the encoded form of the old value in the full URL with the encoded new one; url
        // only changes when its detailURL appears exactly as Uri.encode writes it.
        return url.replace(Uri.encode(detailUrl), Uri.encode(sb.toString()));
    }

    public final List<TextRecord> expandItems(List<TextRecord> textList) {

        List<TextRecord> result = new ArrayList<TextRecord>();

        // Builds a weighted pool of 10 entries for 1 to 4 records: with 4 records the copies are
        // 4, 3, 2 and 1, so the first is picked 40% of the time, 3 records get 5, 3 and 2 copies,
        // and 2 records get 6 and 4. Any other size, including 0 or 5 and more, returns textList
        // itself, not a copy.
        switch (textList.size()) {
            case 4:
                for (int i = 0; i < 4; i++) result.add(textList.get(0));
                for (int i = 0; i < 3; i++) result.add(textList.get(1));
                for (int i = 0; i < 2; i++) result.add(textList.get(2));
                result.add(textList.get(3));
                break;

            case 3:
                for (int i = 0; i < 5; i++) result.add(textList.get(0));
                for (int i = 0; i < 3; i++) result.add(textList.get(1));
                for (int i = 0; i < 2; i++) result.add(textList.get(2));
                break;

            case 2:
                for (int i = 0; i < 6; i++) result.add(textList.get(0));
                for (int i = 0; i < 4; i++) result.add(textList.get(1));
                break;

            case 1:
                for (int i = 0; i < 10; i++) result.add(textList.get(0));
                break;

            default:
                result = textList;
                break;
        }
        return result;
    }

    public final void init(Context context) {
        setVisibility(GONE);
        random = new Random(new Date().getTime());
        LayoutInflater.from(context).inflate(R.layout.click_ad_view, this);
        imageView = (WebImageView) findViewById(R.id.click_ad_image);
        titleView = (TextView) findViewById(R.id.click_ad_title);
        subtitleView = (TextView) findViewById(R.id.click_ad_subtitle);
        detailView = (TextView) findViewById(R.id.click_ad_detail);

        detailView.setFallbackLineSpacing(false);
    }

    @Override
    public void onResult(HotelListHandler loadedResult) {
        // expandItems is only reached with a non-empty list here, so its default branch means 5 or
        // more records.
        if (loadedResult.selectedIndex == 200 && loadedResult.hotels != null && !loadedResult.hotels.isEmpty()) {
            items = expandItems(loadedResult.hotels);
            setViewData(items);
        } else {
            if (items != null) {
                // When expandItems returned the handler's own list, this clears that list too.
                items.clear();
            }
            setVisibility(GONE);
        }
        // Cleared in both branches so a later load can fetch again or redisplay.
        task = null;
    }
}
