/*
 * Mutable pair of a key and its completer, read back through plain getters.
 */
package api.connection;

public final class PendingTask {
    public AddAccountView key;
    public j7.i_2 completer;

    public final AddAccountView getKey() {
        return key;
    }
    public final j7.i_2 getCompleter() {
        return completer;
    }
}
