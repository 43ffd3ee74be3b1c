// Stand-in for the MIME type part of the ORMLite content-provider library (outside code that no
// registry serves): a route is either a whole table (DIRECTORY) or one row (ITEM).
package db;

public final class UriTypes {

    private UriTypes() {
    }

    public enum SubType {
        DIRECTORY("vnd.android.cursor.dir"),
        ITEM("vnd.android.cursor.item");

        public final String mimeType;

        SubType(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
