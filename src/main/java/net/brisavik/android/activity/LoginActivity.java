/*
 * Runs the member login screen: it checks the ID and password fields, picks client credentials by
 * whether the app is debuggable, and starts a LoginTask whose outcome comes back through
 * onAuthResult. A clean 200 marks the user logged in, stores the member ID and then requests
 * member info through AuthJsonWsManager; any other outcome dismisses the spinner and shows a toast
 * or an alert chosen by the error string. onCreate builds the layout from intent extras and, if
 * save-ID is checked, requests the mail address at once. One ProgressDialog is shared by all three
 * requests, and onDestroy cancels them and saves the save-ID choice only when the screen is
 * finishing.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.AuthResult;
import net.brisavik.android.auth.AuthResultListener;
import net.brisavik.android.auth.LoginTask;
import net.brisavik.android.auth.RidAuthSettings;
import net.brisavik.android.auth.json.model.AbstractAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.cache.LoginPreferences;
import net.brisavik.android.cache.LoginPreferencesStore;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.dialog.MemberInfoAddConfirmDialogFragment;
import net.brisavik.android.ui.dialog.NetworkNotAvailableAlertDialogFragment;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.util.AppPreferences;
import util.DisplayUtils;
import net.brisavik.android.ws.json.AuthJsonWsManager;

/** 
 * ログイン画面
 */
public final class LoginActivity extends AbstractFragmentActivity implements AuthResultListener{


    /** IDテキストフィールド */
    EditText memberIdField;
    /** パスワードテキストフィールド */
    EditText passwordField;
    /**
     * Created once in onCreate and reused by the login, mail-address and member-info requests; its
     * message is switched between the login and loading texts before each show.
     */
    ProgressDialog progressDialog;
    private CheckBox savePasswordCheckBox;
    private CheckBox saveIdCheckBox;
    /**
     * Null until the first login attempt, then replaced on every attempt; cancelPendingRequests
     * cancels whichever task was last stored here.
     */
    private LoginTask loginTask;
    /**
     * Set only in onCreate, and only when the save-ID box starts checked.
     */
    private AuthJsonTask<MailAddress> mailAddressTask;
    /**
     * Set by fetchMemberInfo after a successful login.
     */
    AuthJsonTask<MemberInfo> memberInfoTask;
    MemberInfo memberInfo;
    private ActionBar actionBar;
    private TextView pointsText;
    private Button reservationButton;
    /**
     * Taken from the "key_reservation_url" extra and may be null; when non-empty it changes
     * several button labels and is handed to the reservation listeners and the member-info confirm
     * dialog.
     */
    private String reservationUrl;
    /**
     * True when reservationUrl is non-empty; it selects the analytics Page used when a login error
     * is tracked.
     */
    private boolean hasReservationUrl;
    /**
     * Wall-clock milliseconds of the last successful login, set in onAuthResult.
     */
    long lastLoginTime;

    /**
     * Reads the "front_display" extra and matches it against three fixed names; a missing extra
     * gives null, which matches none and returns false.
     */
    private boolean isFrontDisplayPage(Intent intent){
        final String frontDisplay = intent.getStringExtra("front_display");
        return "MyPage".equals(frontDisplay) || "Top".equals(frontDisplay) || "Modal".equals(frontDisplay);
    }

    /**
     * Exact, case-sensitive match against a fixed list of nine codes; TextUtils.equals tolerates a
     * null code, which returns false.
     */
    static boolean isKnownLoginError(String code) {
        return TextUtils.equals("F_MUW5177", code)
               || TextUtils.equals("F_MUW5178", code)
               || TextUtils.equals("F_MUW5183", code)
               || TextUtils.equals("F_MUW5179", code)
               || TextUtils.equals("F_MJI5201", code)
               || TextUtils.equals("F_MJI5123", code)
               || TextUtils.equals("F_MJI5124", code)
               || TextUtils.equals("F_MJI5126", code)
               || TextUtils.equals("F_MJI5125", code);
    }

    /**
     * A null or empty error list counts as no known error; otherwise it returns true at the first
     * entry whose errorCd is in the isKnownLoginError list.
     */
    private boolean hasKnownAuthError(AbstractAuth auth) {
        if (auth.error == null || auth.error.isEmpty()) {
            return false;
        }
        for (AbstractAuth.Error error : auth.error) {
            if (isKnownLoginError(error.errorCd)) {
                return true;
            }
        }
        return false;
    }

    final String toAbsoluteUrl(String path) {
        if (jp.co.velravik.rs1.androidlib.DebugUtils.isDebuggable(getApplicationContext())) {
            return JwsSettings.getBaseUrl(this).replace("http", "https").replace("jws", "www") + path;
        } else {
            return "https://www.travel.example/"+path;
        }
    }

    /**
     * Stops every request that may still be running and closes the shared dialog; each task is
     * checked for null because each is created only on its own path.
     */
    private void cancelPendingRequests() {
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (mailAddressTask != null && !mailAddressTask.isCancelled()) {
            mailAddressTask.cancel(true);
        }
        if (memberInfoTask != null && !memberInfoTask.isCancelled()) {
            memberInfoTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds four hint texts, each with one colored piece: start is the text length before the
     * piece is appended, and end is start plus the piece's length.
     */
    private void applyHintStyles() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(2131165485));
        int start = ssb.length();
        // end is computed from the same resource string that is appended next, so the span covers
        // exactly that piece; for a 5-character prefix and a 3-character piece the span is 5 to 8.
        int end = start + getResources().getString(2131165486).length();
        ssb.append(getResources().getString(2131165486));
        // The trailing text is appended after end was fixed, so it stays outside the colored
        // range.
        ssb.append(getResources().getString(2131165487));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131361934)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)this.findViewById(R.id.txt_hint_01)).setText(ssb);

        ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(2131165478));
        start = ssb.length();
        end = start + getResources().getString(2131165479).length();
        ssb.append(getResources().getString(2131165479));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131361934)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)this.findViewById(R.id.txt_hint_02)).setText(ssb);

        // This hint has no prefix, so start is 0 and the color covers the whole text.
        ssb = new SpannableStringBuilder();
        start = ssb.length();
        end = start + getResources().getString(2131165481).length();
        ssb.append(getResources().getString(2131165481));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131361934)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)this.findViewById(R.id.txt_hint_04)).setText(ssb);

        ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(2131165483));
        start = ssb.length();
        end = start + getResources().getString(2131165484).length();
        ssb.append(getResources().getString(2131165484));
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131361934)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)this.findViewById(R.id.txt_hint_05)).setText(ssb);
    }

    /**
     * The checks run in order (empty ID, empty password, no network), and each one shows its alert
     * and returns before any dialog or task starts.
     */
    void attemptLogin() {
        String memberId = memberIdField.getText().toString();
        if (TextUtils.isEmpty(memberId)) {
            // Focus is moved to the empty field so the user lands on it after closing the alert.
            memberIdField.requestFocus();
            SimpleAlertDialogFragment.newInstance("会員IDを入力してください。").show(getSupportFragmentManager(), null);
            return;
        }
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordField.requestFocus();
            SimpleAlertDialogFragment.newInstance("パスワードを入力してください。").show(getSupportFragmentManager(), null);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            NetworkNotAvailableAlertDialogFragment.newInstance().show(getSupportFragmentManager(), null);
            return;
        }
        final String clientId;
        final String clientSecret;
        String wsClientId;
        String wsClientSecret;
        // Debuggable builds take the auth credentials from RidAuthSettings and the web-service
        // ones from JwsSettings, falling back to string resources when a JwsSettings value is
        // empty; release builds use resources only.
        if (jp.co.velravik.rs1.androidlib.DebugUtils.isDebuggable(getApplicationContext())) {
            clientId = RidAuthSettings.getClientId(getApplicationContext());
            clientSecret = RidAuthSettings.getSecretKey(getApplicationContext());
            String rid = JwsSettings.getClientId(getApplicationContext());
            String secret = JwsSettings.getClientSecret(getApplicationContext());
            wsClientId = TextUtils.isEmpty(rid) ? getString(2131165300) : rid;
            wsClientSecret = TextUtils.isEmpty(secret) ? getString(2131165710) : secret;
        } else {
            clientId = getString(2131165291);
            clientSecret = getString(2131165679);
            wsClientId = getString(2131165301);
            wsClientSecret = getString(2131165711);
        }

        // The flag passed to LoginTask is always true on this screen.
        final boolean mobileApplication = true;
        // The message is set again because onCreate may have left the dialog showing the loading
        // text.
        progressDialog.setMessage("ログイン中...");
        progressDialog.show();

        // A new task is made for each attempt, and this activity is passed in so that onAuthResult
        // receives the outcome.
        loginTask = new LoginTask(this, this);
        loginTask.login(clientId, clientSecret, memberId, password, mobileApplication, wsClientId, wsClientSecret);
    }

    @Override
    public void onAuthResult(AuthResult result){
        // Any status other than 200 is tracked as a login error event with the status code as a
        // string and the error text. A 200 carrying an error string is not tracked here, although
        // it still shows an error alert below.
        if(result.statusCode != 200){

            AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
            Page page = Page.getLoginPage(hasReservationUrl);
            Event event = Event.getLoginErrorEvent(String.valueOf(result.statusCode), result.error);
            analytics.trackEvent(page, event);

        }
        // A 503 only dismisses the spinner and shows a toast; no alert dialog is opened.
        if(result.statusCode == 503 ){
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            ToastUtils.show(getApplicationContext(), 2131165356);
        }else if(result.statusCode == 200 && TextUtils.isEmpty(result.error)){
            // The spinner is left showing here; fetchMemberInfo shows it again while member info
            // loads.
            AppPreferences.setLoggedIn(getApplicationContext(), true);
            // The stored member ID is read from the ID field when the result arrives.
            calvizo.common.user.UserStore.setMemberId(memberIdField.getText().toString());
            lastLoginTime = System.currentTimeMillis();
            fetchMemberInfo();
        }else{
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // Each error string maps to one alert text; the four credential errors below share a
            // single message.
            if("SHORT_PASSWORD".equals(result.error)){
                SimpleAlertDialogFragment.newInstance(getString(2131165363)).show(getSupportFragmentManager(), null);
            }else if("invalid_client".equals(result.error)
             || "invalid_grant".equals(result.error)
             || "access_denied".equals(result.error)
             || "INVALID_PASSWORD".equals(result.error)){
                SimpleAlertDialogFragment.newInstance(getString(2131165330)).show(getSupportFragmentManager(), null);
            }else if("cap_only_member".equals(result.error)){
                // This error opens the member-info confirm dialog and passes reservationUrl, which
                // may be null.
                MemberInfoAddConfirmDialogFragment.newInstance(reservationUrl).show(getSupportFragmentManager(), null);
            }else if("PROVISIONAL_PASSWORD".equals(result.error)){
                SimpleAlertDialogFragment.newInstance(getString(2131165362)).show(getSupportFragmentManager(), null);
            }else if("cap_stopped_error".equals(result.error)){
                SimpleAlertDialogFragment.newInstance(getString(2131165332)).show(getSupportFragmentManager(), null);
            } else{
                // Any other value lands here, including a null error with a status other than 200
                // or 503.
                SimpleAlertDialogFragment.newInstance(getString(2131165360)).show(getSupportFragmentManager(),null);
            }
        }

    }

    /**
     * Called only after a successful login. With a network it posts empty params to the MEMBER
     * action, parses the reply as MemberInfo and hands it to MemberInfoTaskListener. Without a
     * network it returns RESULT_OK and finishes at once, skipping member info.
     */
    void fetchMemberInfo() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();

            // The request carries no parameters; the map is only an empty body for post.
            final Map<String, Object> params = new LinkedHashMap<String, Object>();
            memberInfoTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.MEMBER, params, MemberInfo.class, "");
            memberInfoTask.setCallback(new MemberInfoTaskListener((this))).execute();

        } else {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * Builds the screen from intent extras: points banner, reservation-dependent buttons,
     * non-member reservation button, header and menu. When save-ID is checked, it also starts the
     * mail-address request.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903074);

        final Intent intent = getIntent();
        actionBar = ((ActionBar) findViewById(R.id.action_bar));
        actionBar.setTitle(getTitle());
        // For totalPoint "120" the text is "今回の予約で\n120ポイントたまります！": start is 7 (six characters
        // plus the newline), end is 10 and end2 is 14, so the color covers "120ポイント" and the size
        // span covers only "120".
        final String totalPoint = intent.getStringExtra("key_total_point");
        if (!TextUtils.isEmpty(totalPoint)) {
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("今回の予約で\n");
            final int start = ssb.length();
            final int end = start + totalPoint.length();
            ssb.append(totalPoint);
            ssb.append("ポイント");
            final int end2 = end + "ポイント".length();
            ssb.append("たまります！");
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131361934)), start,
                    end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(2131230777)), start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointsText = ((TextView)findViewById(R.id.txt_points));
            pointsText.setText(ssb);
            pointsText.setVisibility(View.VISIBLE);
        }
        memberIdField = (EditText)findViewById(R.id.edt_member_id);
        passwordField = (EditText)findViewById(R.id.edt_password);
        savePasswordCheckBox = (CheckBox)findViewById(R.id.chk_password_save);
        saveIdCheckBox = (CheckBox)findViewById(R.id.chk_member_id_save);
        reservationButton = (Button)findViewById(R.id.btn_reservation_disable_login);
        if (AppPreferences.isPasswordVisible(getApplicationContext())) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        savePasswordCheckBox.setChecked(AppPreferences.isPasswordVisible(getApplicationContext()));

        // IDの保存状態の読み込み
        final LoginPreferences loginPreferencesWrite = new LoginPreferencesStore(this.getApplicationContext()).load();
        saveIdCheckBox.setChecked(loginPreferencesWrite.saveMemberId);

        progressDialog =  new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("ログイン中...");
        // Being cancelable lets the user close the spinner with Back while a request runs.
        progressDialog.setCancelable(true);

        // The listener is attached to the password check box; saveIdCheckBox gets none, and its
        // state is read only in onDestroy.
        final SaveIdCheckListener checkListener = new SaveIdCheckListener(this);
        savePasswordCheckBox.setOnCheckedChangeListener(checkListener);

        reservationUrl = intent.getStringExtra("key_reservation_url");
        if(!TextUtils.isEmpty(reservationUrl)){
            // The reservation button's label changes only when a reservation URL was passed in.
            reservationButton.setText(getString(2131165488));
        }
        reservationButton.setOnClickListener(new ReservationClickListener(this));
        // On displays 480 pixels wide or narrower, leading and trailing whitespace is trimmed from
        // both check box labels.
        if (480.0F >= getResources().getDisplayMetrics().widthPixels) {
            saveIdCheckBox.setText(saveIdCheckBox.getText().toString().trim());
            savePasswordCheckBox.setText(savePasswordCheckBox.getText().toString().trim());
        }

        Button reservationNoticeButton = ((Button)findViewById(R.id.btn_account_register_reservation_notice));
        // Set to false explicitly, so the value depends only on this launch's extra.
        hasReservationUrl = false;
        if (!TextUtils.isEmpty(reservationUrl)) {
            reservationNoticeButton.setText("会員登録して予約へ");
            hasReservationUrl = true;
        }
        reservationNoticeButton.setOnClickListener(
                new MemberRegisterReservationListener(this, intent, reservationUrl));

        // The extra defaults to false, so the non-member reservation button is hidden unless the
        // caller asks for it.
        if (intent.getBooleanExtra("non_member_reservation", false)) {
            findViewById(R.id.btn_non_member_reservation).setOnClickListener(new NonMemberReservationListener(this));
        } else {
            findViewById((R.id.btn_non_member_reservation)).setVisibility(View.GONE);
        }
        final TextView registerButton = ((TextView)findViewById(android.R.id.button2));
        registerButton.setOnClickListener((new LoginLinkListener(this)));
        final TextView reserveButton = ((TextView)findViewById(android.R.id.button1));
        // The reserve button is shown only when there is a reservation URL; otherwise the register
        // button gets a different background. The reserve button's listener is still attached in
        // both cases.
        if (!TextUtils.isEmpty(reservationUrl)) {
            reserveButton.setText("会員登録せず予約へ");
            reserveButton.setVisibility(View.VISIBLE);
        } else {
            reserveButton.setVisibility(View.GONE);
            registerButton.setBackgroundResource(2130838733);
        }
        reserveButton.setOnClickListener(new NoRegisterReservationListener(this, reservationUrl));
        findViewById(android.R.id.button3).setOnClickListener(new ForgotPasswordListener(this));

        // When DisplayUtils asks for it, the header becomes full width (-1), 44 dp tall, with a 2
        // dp negative top margin.
        if (DisplayUtils.shouldAdjustHeader(this)) {
            int height = DisplayUtils.dpToPx(this, 44F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
            layoutParams.setMargins(0, -DisplayUtils.dpToPx(this, 2F), 0, 0);
            findViewById(R.id.include_header).setLayoutParams(layoutParams);
        }
        findViewById(R.id.include_header).setOnClickListener(new HeaderClickListener(this));
        findViewById(R.id.include_footer).setOnClickListener(new FooterClickListener(this));

        final TextView hamburgerButton = (TextView) findViewById(R.id.btn_hamburger);
        hamburgerButton.setOnClickListener(new MenuClickListener(this));

        // With unread notifications the menu button gets a different background and the help icon
        // is wired and made visible; otherwise the icon keeps its layout state.
        if (AppPreferences.hasUnreadNotification(this)) {
            hamburgerButton.setBackgroundResource(2130838717);
            final TextView helpIcon = ((TextView)findViewById(R.id.btn_help));
            helpIcon.setOnClickListener(new HelpClickListener(this));
            helpIcon.setVisibility(View.VISIBLE);
        }

        applyHintStyles();

        // Restores a saved ID: the spinner switches to the loading text and the mail-address
        // request starts, with MailAddressTaskListener receiving the result.
        if(saveIdCheckBox.isChecked()){
            progressDialog.setMessage("ローディング中...");
            progressDialog.show();
            final Map<String, Object> params = new LinkedHashMap<String, Object>();
            mailAddressTask = new AuthJsonWsManager(this)
                    .post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "");
            mailAddressTask.setCallback(new MailAddressTaskListener(this)).execute();

        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled first so none of their callbacks run against this
        // destroyed activity.
        cancelPendingRequests();

        // The save-ID choice is written only when the activity is really finishing, not when it is
        // destroyed for recreation, and the saved object carries only that flag.
        if (this.isFinishing()) {
            final LoginPreferences loginPreferences = new LoginPreferences();
            loginPreferences.saveMemberId = saveIdCheckBox.isChecked();
            new LoginPreferencesStore(this.getApplicationContext()).save(loginPreferences);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login page view is sent on every resume, so coming back to this screen from another
        // one counts again.
        final AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
        analytics.trackPageView(Page.LOGIN);
    }

}
