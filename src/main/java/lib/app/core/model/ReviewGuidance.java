package lib.app.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A store review request with guidance: a case (its id, message and answer categories) and the
 * categories the user can pick from.
 */
public final class ReviewGuidance {

    private ReviewGuidance() {
    }

    /** One answer the user can pick: type 1 leads to the guidance page, others to the store. */
    public static final class Category implements Serializable {
        public final int type;
        public final String detail;
        public final String label;

        public Category(int type, String detail, String label) {
            this.type = type;
            this.detail = detail;
            this.label = label;
        }
    }

    /** One guidance case as configured: its id, message, categories and the page to write on. */
    public static final class GuidanceCase implements Serializable {
        public final String id;
        public final String message;
        public final String url;
        public final List<Category> categories = new ArrayList<>();

        public GuidanceCase(String id, String message, String url) {
            this.id = id;
            this.message = message;
            this.url = url;
        }
    }
}
