/*
 * Shows a registration-encouragement screen built from the first entry in EncourageStore: a title
 * image and, when that entry has contents, a tabbed ViewPager of further images. onCreate wires
 * the views and button listeners, then calls loadContent. loadContent downloads each image on the
 * calling thread and finishes the activity with RESULT_CANCELED as soon as any image fails to
 * load. Once the content is set up, the shown flag is stored in AppPreferences.
 * onWindowFocusChanged later sizes the animated area from the screen size and the login button's
 * position.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.R;
import app.adapter.TabPagerAdapter;
import net.brisavik.android.cache.EncourageStore;
import net.brisavik.android.util.AppPreferences;
import app.search.UrlResolver;

/**
 * 会員登録を促すコンテンツアクティビティです。
 */
public final class EncourageRegistrationActivity extends Activity {

    /**
     * Refers to this activity itself and is set in onCreate.
     */
    Activity activity;

    /** 表示領域です。 */
    private View animatedView;

    /** アニメーションです。 */
    private Animation animation;

    private ImageView mainImage;

    private TabHost tabHost;

    ViewPager viewPager;

    ImageView leftArrow;

    ImageView rightArrow;

    TabPagerAdapter pagerAdapter;

    private Button firstButton;

    private Button secondButton;

    private Button thirdButton;

    /**
     * Holds one entry per content row, named by its zero-based position and holding the image URL
     * as its value; stays null when there is no encourage row or no content cursor.
     */
    ArrayList<NameValueBean> tabItems;

    private EncourageStore store;

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         this.activity = this;
         store = new EncourageStore(getApplicationContext());

        // タイトルバー部分を削除します。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // XMLにあるデザインの割り当てを行います。
        setContentView(2130903054);
        
        // 以下で配置をTOPに変更してます
        getWindow().getAttributes().gravity = Gravity.TOP;
        
        mainImage = (ImageView) findViewById(R.id.main_image);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        viewPager = (ViewPager) findViewById(R.id.encourage_style_pager);
        leftArrow = (ImageView) findViewById(R.id.style_pager_left_img);
        leftArrow.setOnClickListener(new LeftArrowClickListener(this));
        rightArrow = (ImageView) findViewById(R.id.style_pager_right_img);
        rightArrow.setOnClickListener(new RightArrowClickListener(this));
        // Tabs are added to this adapter later in loadContent, once the content URLs are known.
        pagerAdapter = new TabPagerAdapter(this, tabHost, viewPager, null);
        firstButton = (Button) findViewById(R.id.register_button);
        firstButton.setOnClickListener(new FirstButtonClickListener(this));
        secondButton = (Button) findViewById(R.id.login_button);
        secondButton.setOnClickListener(new SecondButtonClickListener(this));
        thirdButton = (Button) findViewById(R.id.close_button);
        thirdButton.setOnClickListener(new ThirdButtonClickListener(this));

        // loadContent downloads images synchronously, so onCreate returns only after they load or
        // fail. Network access on this thread is allowed only while loadContent runs.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitNetwork().build());
        try {
            loadContent();
        } finally {
            // Restored in finally, so the stricter policy comes back even if loadContent throws.
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    /**
     * コンテントを読み込みます。
     */
    private void loadContent() {
        animatedView = findViewById(R.id.animated_view);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), 2130968586);
        animation.setAnimationListener(new EncourageAnimationListener(this));

        animatedView.setAnimation(animation);

        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        // Leaves 70dp of horizontal space free, rounded to pixels: at density 2.0 this is
        // (int)(140 + 0.5) = 140 px.
        int padding = (int) (70.0f * getResources().getDisplayMetrics().density + 0.5f);

        Cursor encourageCursor = null;
        Cursor contentCursor = null;
        Bitmap bitmap = null;

        String encourageId = null;

        try {
            encourageCursor = store.queryEncourages();

            // Only the first encourage row is used; with no rows nothing is downloaded and
            // tabItems stays null.
            if (null != encourageCursor && encourageCursor.moveToFirst()) {
                encourageId = encourageCursor.getString(encourageCursor.getColumnIndex("id"));
                // The stored title URL passes through UrlResolver.toggleDomain before it is
                // opened.
                String encourageUrl = UrlResolver.toggleDomain(getApplicationContext(),
                        encourageCursor.getString(encourageCursor.getColumnIndex("title_url")));

                InputStream is = null;
                try {
                    URL imageUrl = new URL(encourageUrl);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    // don't care
                } finally {
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (Exception e) {
                        // don't care
                    }
                }

                // Any failure above, such as a URL that does not parse or a stream that
                // BitmapFactory cannot decode, leaves bitmap null and closes the screen as
                // canceled; the shown flag is then not set.
                if (null == bitmap) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // Scales the image to the free width and keeps its aspect ratio: with windowWidth
                // 1080, padding 140 and a 470x300 bitmap, scaleWidth is 2.0 and the view becomes
                // 940x600.
                float scaleWidth = (float) (windowWidth - padding) / bitmap.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (bitmap.getWidth() * scaleWidth),
                        (int) (scaleWidth * bitmap.getHeight()));
                mainImage.setLayoutParams(layoutParams);
                mainImage.setImageBitmap(bitmap);

                // Content rows are looked up by the id of the encourage row just read.
                contentCursor = store.queryContents(encourageId);
                if (null != contentCursor) {
                    int index = 0;
                    tabItems = new ArrayList<NameValueBean>();

                    // Starting before the first row, moveToNext visits every row in order.
                    while (contentCursor.moveToNext()) {
                        NameValueBean tabItem = new NameValueBean();
                        tabItem.name = String.valueOf(index);
                        tabItem.value = UrlResolver.toggleDomain(getApplicationContext(),
                                contentCursor.getString(contentCursor.getColumnIndex("content_url")));

                        tabItems.add(tabItem);
                        index += 1;
                    }
                }
            }
        } finally {
            // Both cursors are closed here even when the early return above is taken.
            if (null != encourageCursor) {
                encourageCursor.close();
            }

            if (null != contentCursor) {
                contentCursor.close();
            }
        }

        if (null != tabItems && !tabItems.isEmpty()) {
            // Keeps every tab's page alive off screen, so pages are not recreated when swiping
            // between them.
            viewPager.setOffscreenPageLimit(tabItems.size());
            // setup must run before tabs are added, because this TabHost is found by id rather
            // than supplied by a TabActivity.
            tabHost.setup();
            int index = 0;

            for (NameValueBean item : tabItems) {
                // Each tab is tagged with its zero-based index, which matches the bean's name.
                pagerAdapter.addTab(tabHost.newTabSpec(String.valueOf(index))
                        .setIndicator(getLayoutInflater().inflate(2130903256, null)), item);

                Bitmap tabBitmap = null;
                InputStream is = null;
                try {
                    URL imageUrl = new URL(item.value);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();

                    tabBitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    // don't care
                } finally {
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (Exception e) {
                        // don't care
                    }
                }
                // A single failed tab image cancels the whole screen, even after earlier tabs have
                // been added.
                if (null == tabBitmap) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // 先頭タブの画像でレイアウトの大きさを決めます。
                if (++index == 1) {
                    bitmap = tabBitmap;
                }
            }
            // At this point bitmap is the first tab's image, and it is scaled by the same rule as
            // the title image.
            float scaleWidth = (float) (windowWidth - padding) / bitmap.getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (bitmap.getWidth() * scaleWidth),
                    (int) (scaleWidth * bitmap.getHeight()));
            // This sizes the view with id layout, not the main image.
            findViewById(R.id.layout).setLayoutParams(layoutParams);
        }

        // Set once the tabs exist, and registered even when there are no tabs.
        viewPager.setOnPageChangeListener(new EncouragePageChangeListener(this));

        // 会員促進コンテンツを表示する前に表示済みのフラグを設定
        AppPreferences.markShown(getApplicationContext());
    }

    /**
     * Resizes animatedView on every focus change, using secondButton's laid-out bottom edge. With
     * density 2.0 and the button bottom at 1500 px, guestLoginHeight is (int)(1500 - 80 + 0.5) =
     * 1420. On a 1080x1920 screen the view is then 1060 wide and 1920 - 60 - 1420 = 440 high.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        float windowWidth = getResources().getDisplayMetrics().widthPixels;
        float windowHeight = getResources().getDisplayMetrics().heightPixels;
        int paddingHorizontal = (int) (10.0f * getResources().getDisplayMetrics().density + 0.5f);
        int paddingVertical = (int) (30.0f * getResources().getDisplayMetrics().density + 0.5f);
        int guestLoginHeight = (int) (secondButton.getBottom() - getResources().getDisplayMetrics().density * 40.0f + 0.5f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (windowWidth - paddingHorizontal),
                (int) (windowHeight - paddingVertical - guestLoginHeight));
        // The margins are raw pixels, not dp: the bottom margin is the space below the button
        // minus 40 px, for example 1920 - 1500 - 40 = 380.
        layoutParams.setMargins(5, 50, 5, (int) (windowHeight - secondButton.getBottom() - 40.0f));
        
        animatedView.setLayoutParams(layoutParams);
    }

}
