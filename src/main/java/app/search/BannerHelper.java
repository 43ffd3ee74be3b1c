/*
 * Stores banner settings from parsed app settings and shows a stored banner on screen. The apply
 * methods write each Banner's fields into AppSettings and prefetch its image with Picasso. They
 * clear a slot by saving nulls when its banner is absent. showBannersIfNeeded later reads the
 * secondary banner's stored values. If they qualify, it puts one shared click listener on two
 * BannerViews: a list header and a fallback area. Each view is attached or revealed only from its
 * loaded listener, so nothing appears until a banner has loaded.
 */
package app.search;

import util.DisplayUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.xml.AppSettingsParser;

import net.brisavik.android.auth.R;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.util.ActivityHelper;

import com.squareup.picasso.Target;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * App共通バナーヘルパ
 */
public class BannerHelper {

    public static final String TAG = "d0";
    public static String getTag() {
        return TAG;
    }

    /**
     * リスト画面にバナーを追加する
     *
     * @param activity 対象のActivity
     * @param type バナータイプ
     * @param url 画像URL
     * @param clickListener クリックリスナ
     */
    public static void addBanners(@NonNull Activity activity, String type, String url, View.OnClickListener clickListener) {
        // A screen without a ListView under android.R.id.list gets no list banner.
        final ListView listView = activity.findViewById(android.R.id.list);
        if (null == listView) {
            return;
        }
        BannerView newBannerView = new BannerView(activity);
        // Padding is 16 dp horizontally and 8 dp vertically, converted to pixels for the device
        // density.
        int paddingH = DisplayUtils.dpToPx(activity, 16.0F);
        int paddingV = DisplayUtils.dpToPx(activity, 8.0F);
        newBannerView.setPadding(paddingH, paddingV, paddingH, paddingV);

        newBannerView.setOnBannerClickListener(clickListener);

        // バナーがロードされたらリストビューに追加する。
        newBannerView.setOnBannerLoadedListener(() -> BannerHelper.addBannerHeader(listView, newBannerView));
        newBannerView.loadBanner(type, url);
    }

    public static void addBannerHeader(final ListView listView, final BannerView newBannerView) {
        listView.addHeaderView(newBannerView);
    }

    /**
     * Viewを表示する
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
    /**
     * Opens the link with an ACTION_VIEW intent built from the URL and started through
     * ActivityHelper.startSafely.
     */
    public static void openLink(final Activity activity, String linkUrl, final View self) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        ActivityHelper.of(activity).startSafely(intent);
    }

    // バナー画像URLが空でなければ画像のロードを行う
    public static void loadImage(final @Nullable String imageUrl1) {
        if (TextUtils.isEmpty(imageUrl1)) {
            // URL 空文字対策
            return;
        }
        Picasso.get()
            .load(imageUrl1)
            .memoryPolicy(MemoryPolicy.NO_STORE)
            .into(new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // noop
                }
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // noop
                }
                @Override
                public void onBitmapFailed(Exception occurred, Drawable errorDrawable) {
                    LogUtils.logWarning(getTag(), "Image URL could not be loaded." + "Please check URL(" + imageUrl1 + ").");
                }
            });
    }

    // 以下、バナーセット処理用メソッド

    /**
     * 1つのバナーをAppSettingsParserから設定する
     * @param context アプリケーションコンテキスト
     * @param banners 1つのバナー情報
     * @param doLoad バナーをロードする場合true
     */
    public static void applyPrimaryBanner(final Context context, final @Nullable AppSettingsParser.Banner banners, final boolean doLoad) {
        // A null banner clears the primary slot by saving nulls for type, image and link. With
        // doLoad false the values are saved but the image is not prefetched.
        if (banners == null) {
            AppSettings.saveGttBanner(context, null, null, null);
        } else {
            AppSettings.saveGttBanner(context,
                    banners.refuseType,
                    banners.imageUrl,
                    banners.linkUrl);
            if (doLoad) {
                loadImage(banners.imageUrl);
            }
        }
    }

    /**
     * セカンダリバナーをAppSettingsParserから設定する
     * @param context アプリケーションコンテキスト
     * @param banners 1つのバナー情報
     */
    public static void applySecondaryBanner(@NonNull final Context context, @Nullable AppSettingsParser.Banner banners) {
        // Unlike the primary banner, a present secondary banner always has its image prefetched.
        if (banners == null) {
            AppSettings.saveGttSpecialBanner(context, null, null, null);
        } else {
            AppSettings.saveGttSpecialBanner(context.getApplicationContext(),
                    banners.refuseType,
                    banners.imageUrl,
                    banners.linkUrl);
            loadImage(banners.imageUrl);
        }
    }

    /**
     * 3つのバナーをAppSettingsParserから設定する
     * @param context アプリケーションコンテキスト
     * @param banners1 1つ目のバナー
     * @param banners2 2つ目のバナー
     * @param banners3 3つ目のバナー
     */
    public static void applyAllBanners(@NonNull final Context context,
                                       @Nullable AppSettingsParser.Banner banners1,
                                       @Nullable AppSettingsParser.Banner banners2,
                                       @Nullable AppSettingsParser.Banner banners3) {
        // The three slots are handled independently: a present banner has its image and link saved
        // and its image prefetched, and an absent one has its slot cleared with nulls. refuseType
        // is not stored for these slots.
        if (banners1 == null) {
            AppSettings.saveGttPlanListBanner(context, null, null);
        } else {
            AppSettings.saveGttPlanListBanner(context,
                    banners1.imageUrl,
                    banners1.linkUrl);
            loadImage(banners1.imageUrl);
        }
        if (banners2 == null) {
            AppSettings.saveGttPreGttPlanListBanner(context, null, null);
        } else {
            AppSettings.saveGttPreGttPlanListBanner(context,
                    banners2.imageUrl,
                    banners2.linkUrl);
            loadImage(banners2.imageUrl);
        }
        if (banners3 == null) {
            AppSettings.savePreGttPlanListBanner(context, null, null);
        } else {
            AppSettings.savePreGttPlanListBanner(context,
                    banners3.imageUrl,
                    banners3.linkUrl);
            loadImage(banners3.imageUrl);
        }
    }

    /**
     * 予備のバナー表示領域にバナーを表示する。
     *
     * @param activity           対象のActivity
     * @param bannerShowType     表示タイプ
     * @param bannerImgUrl       バナー画像url
     * @param bannerClickListener リスナ
     */
    public static void addFallbackBanner(@NonNull Activity activity, String bannerShowType, String bannerImgUrl, View.OnClickListener bannerClickListener) {
        // Both the banner and its container must exist, or nothing happens. The container is made
        // visible only from the loaded listener, so it keeps its layout visibility until the
        // banner loads.
        final BannerView bannerView = activity.findViewById(R.id.fallback_banner);
        final View bannerContainerView = activity.findViewById(R.id.fallback_banner_layout);
        if (bannerView == null || bannerContainerView == null) {
            return;
        }
        bannerView.setOnBannerClickListener(bannerClickListener);
        bannerView.setOnBannerLoadedListener(() -> BannerHelper.show(bannerContainerView));
        bannerView.loadBanner(bannerShowType, bannerImgUrl);
    }

    /**
     * 画面にバナーを表示する。
     *
     * @param activity 対象のActivity
     */
    public static void showBannersIfNeeded(final @Nullable Activity activity) {
        if (activity == null) {
            return;
        }

        // These three values are the ones applySecondaryBanner saved.
        final String bannerShowType = AppSettings.getGttSpecialBannerRefuse(activity.getApplicationContext());
        final String bannerImgUrl = AppSettings.getGttSpecialBannerImageUrl(activity.getApplicationContext());
        final String bannerLinkUrl = AppSettings.getGttSpecialBannerLinkUrl(activity.getApplicationContext());

        // A banner shows only when the stored type is exactly "0" and both URLs are non-empty. For
        // example, type "1" or an empty link URL shows nothing. A null type gives false from
        // TextUtils.equals.
        if (TextUtils.equals("0", bannerShowType) && !TextUtils.isEmpty(bannerImgUrl) && !TextUtils.isEmpty(bannerLinkUrl)) {

            // One listener is shared, so a tap on either banner opens the same link.
            final View.OnClickListener bannerClickListener = (v) -> BannerHelper.openLink(activity, bannerLinkUrl, v);

            // メインの表示
            BannerHelper.addBanners(activity, bannerShowType, bannerImgUrl, bannerClickListener);
            // 予備の表示
            BannerHelper.addFallbackBanner(activity, bannerShowType, bannerImgUrl, bannerClickListener);
        }
    }
}
