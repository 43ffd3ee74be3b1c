package jp.co.solnevan.smdkibanlib;

/**
 * Gives the id this app shares with the other apps that publish UuidContentProvider.
 */
interface UuidProvider {

    /** The stored id; made and stored on the first call. */
    String get();
}
