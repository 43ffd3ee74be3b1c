// Stand-in for the jp.co.velravik androidlib's JwsListener (not served by any registry): what a
// screen using the library's JWS screens answers, a prompt to show and the progress display.
package jp.co.velravik.rs1.androidlib.jws;

public interface JwsListener {

    void onPromptRequested(int type);

    void setProgressVisible(boolean visible);
}
