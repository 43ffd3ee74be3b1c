/*
 * Holds the state of one login screen session: client parameters, a session id, the base URL of
 * the latest request and a redirect URI. It writes that state to a Parcel and reads it back, so it
 * can be passed in Intents and saved state. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. Subclasses add their own fields after calling both super
 * versions, and each concrete subclass supplies its own CREATOR because this class is abstract.
 */
package jp.co.prilelor.ridsso.view;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import jp.co.prilelor.ridsso.RSOClientParam;

/**
 * ログイン画面のセッション情報.
 */
@TargetApi(21)
public abstract class RSOLoginSession implements Parcelable {
    /**
     * クライアントパラメータ.
     */
    @NonNull
    public RSOClientParam clientParam;

    /**
     * セッションID.
     */
    public String sessionId;

    /**
     * 直前にリクエストを開始したベースのURL.
     */
    public String baseUrl;

    /**
     * リダイレクト先のuri.
     */
    public Uri redirectUri;

    /**
     * インスタンスの生成.
     *
     * @param clientParam クライアントパラメータ
     */
    public RSOLoginSession(@NonNull RSOClientParam clientParam) {
        // The @NonNull annotation is only a hint, so null is rejected at runtime here;
        // getClientParam and writeToParcel rely on clientParam being set.
        if (clientParam == null) {
            throw new IllegalArgumentException("Should be set SSO parameter.");
        }
        this.clientParam = clientParam;
    }

    /**
     * インスタンスの生成.
     *
     * @param in {@link Parcel}
     */
    public RSOLoginSession(Parcel in) {
        // The read order must mirror writeToParcel: clientParam, sessionId, baseUrl, then the
        // redirect string. Reordering either side would put each value into the wrong field.
        clientParam = in.readParcelable(RSOClientParam.class.getClassLoader());
        sessionId = in.readString();
        baseUrl = in.readString();
        // The redirect URI travels as its string form. A null string means no redirect was set, so
        // it is restored as null instead of being parsed.
        String redirectUriString = in.readString();
        redirectUri = redirectUriString != null ? Uri.parse(redirectUriString) : null;
    }

    /**
     * リダイレクト先のuriを取得する.
     *
     * @return リダイレクト先のuri
     */
    public Uri getRedirectUri() {
        return redirectUri;
    }

    /**
     * クライアントパラメータを取得する.
     *
     * @return クライアントパラメータ
     */
    @NonNull
    public RSOClientParam getClientParam() {
        return clientParam;
    }

    /**
     * 直前にリクエストを開始したベースのURLを取得する.
     *
     * @return 直前にリクエストを開始したベースのURL
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * リダイレクト先のuriを設定する.
     *
     * @param redirectUri リダイレクト先のuri
     */
    public void setRedirectUri(Uri redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 直前にリクエストを開始したベースのURLを設定する.
     *
     * @param baseUrl 直前にリクエストを開始したベースのURL
     */
    public void setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(clientParam, flags);
        dest.writeString(sessionId);
        dest.writeString(baseUrl);
        // Writing null instead of calling toString keeps an unset redirect distinguishable, and
        // the Parcel constructor turns it back into null.
        dest.writeString(redirectUri != null ? redirectUri.toString() : null);
    }
}
