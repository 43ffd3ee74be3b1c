package common.app.core.feature;

/**
 * The questionnaire the My page invites the member to, as the guidance box takes it: its
 * heading (id), message (title), link caption (category id) and page.
 */
public final class Questionnaire {

    private Questionnaire() {
    }

    public static final class Entry {
        public String id;
        public String title;
        public String url;
        public Category category;
    }

    public static final class Category {
        public String id;
    }
}
