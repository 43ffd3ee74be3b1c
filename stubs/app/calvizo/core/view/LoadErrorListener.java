package calvizo.core.view;

/**
 * Stands in for the image library's listener (the library is not served): told when a
 * {@link WebImageView} could not load its uri.
 */
public interface LoadErrorListener {
    void onLoadError(WebImageView view, String uri);
}
