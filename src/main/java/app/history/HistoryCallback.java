/*
 * Receives the start, cancel, result and error events of a search.
 */
package app.history;

public interface HistoryCallback {

    public void onSearchStart();

    public void onSearchCancel();

    public void onSearchResult();

    public void onSearchError();
}
