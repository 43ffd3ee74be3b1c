package jp.co.velravik.rs1.androidlib.jws;

/** A screen asked by a web-service step to show one of its prompts (by type). */
public interface JwsListener {

    void onPromptRequested(int type);
}
