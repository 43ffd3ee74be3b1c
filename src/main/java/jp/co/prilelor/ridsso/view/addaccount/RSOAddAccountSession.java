/*
 * Extends the login session with a one-time token and an authorization request URI, and supplies
 * the CREATOR that Android uses to rebuild the session from a Parcel. Both the Parcel constructor
 * and writeToParcel first delegate to the base class and then handle the two extra strings. The
 * parcel layout is therefore the base fields followed by oneTimeToken and authZRequestUri, and
 * both sides must keep that order.
 */
package jp.co.prilelor.ridsso.view.addaccount;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import jp.co.prilelor.ridsso.RSOClientParam;
import jp.co.prilelor.ridsso.view.RSOLoginSession;

/**
 * ログイン処理で必要なセッション情報.
 */
@TargetApi(21)
class RSOAddAccountSession extends RSOLoginSession {
    /**
     * ワンタイムトークン.
     */
    public String oneTimeToken;
    /**
     * The authorization request URI is kept as a String, unlike the base class's Uri field. It
     * stays null until setAuthZRequestUri is called.
     */
    public String authZRequestUri;

    /**
     * 本オブジェクトを{@link Parcel}に変換したときに参照する定数.
     */
    public static final Parcelable.Creator<RSOAddAccountSession> CREATOR =
            new Parcelable.Creator<RSOAddAccountSession>() {
                // Android finds this creator by reflection, so it has to stay a public static
                // field named CREATOR.
                @Override
                public RSOAddAccountSession createFromParcel(Parcel in) {
                    return new RSOAddAccountSession(in);
                }

                @Override
                public RSOAddAccountSession[] newArray(int size) {
                    // The framework uses newArray when reading typed arrays; the returned array
                    // holds size null slots.
                    return new RSOAddAccountSession[size];
                }
            };

    /**
     * インスタンスの生成.
     *
     * @param clientParam クライアントパラメータ
     */
    public RSOAddAccountSession(@NonNull RSOClientParam clientParam) {
        super(clientParam);
    }

    /**
     * インスタンスの生成.
     *
     * @param in {@link Parcel}
     */
    public RSOAddAccountSession(Parcel in) {
        // The base class must read its fields first so that the parcel position lands on the
        // token.
        super(in);
        oneTimeToken = in.readString();
        authZRequestUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ワンタイムトークンを取得する.
     *
     * @return ワンタイムトークン
     */
    public String getOneTimeToken() {
        return oneTimeToken;
    }

    public String getAuthZRequestUri() {
        return authZRequestUri;
    }

    /**
     * ワンタイムトークンを設定する.
     *
     * @param oneTimeToken ワンタイムトークン
     */
    public void setOneTimeToken(@NonNull String oneTimeToken) {
        this.oneTimeToken = oneTimeToken;
    }

    public void setAuthZRequestUri(@NonNull String authZRequestUri) {
        this.authZRequestUri = authZRequestUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first mirrors the Parcel constructor, which reads them before
        // the two strings here.
        super.writeToParcel(dest, flags);
        dest.writeString(oneTimeToken);
        dest.writeString(authZRequestUri);
    }
}
