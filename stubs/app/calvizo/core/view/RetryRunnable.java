package calvizo.core.view;

/**
 * Stands in for the image library's retry (the library is not served): when the loader's queue
 * was full, waits a little on its own thread and shows the view's image again.
 */
public final class RetryRunnable implements Runnable {
    private final WebImageView view;

    public RetryRunnable(WebImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            return;
        }
        view.post(view::show);
    }
}
