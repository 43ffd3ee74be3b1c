/*
 * Interface with three callbacks: a selection carrying a close-status string, a close and a
 * refresh.
 */
package app.search;

public interface SearchCallback {
    void onSelected(String closeStatus);
    void onClose();
    void onRefresh();
}
