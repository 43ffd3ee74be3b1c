package base.content.model;

/** Items a settings fetch hands back: pending authorisations and links. */
public final class RemoteData {

    private RemoteData() {
    }

    public static final class Entry {
    }

    public static final class Link {
    }
}
