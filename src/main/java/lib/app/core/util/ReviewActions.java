package lib.app.core.util;

import lib.app.core.model.ReviewGuidance;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;

/**
 * The analytics actions of the store review request, named after the page it was shown on.
 */
public final class ReviewActions {

    private ReviewActions() {
    }

    private static Action of(Page page, String name) {
        return new Action((page != null ? page.name : "") + ":review:" + name);
    }

    public static Action reviewDisplay(Page page) {
        return of(page, "display");
    }

    public static Action guidanceWrite(Page page, int index) {
        return of(page, "guidance_write_" + index);
    }

    public static Action guidanceDialogDisplay(Page page) {
        return of(page, "guidance_dialog_display");
    }

    public static Action storeDialogDisplay(Page page) {
        return of(page, "store_dialog_display");
    }

    public static Action storeDialogNoThanks(Page page) {
        return of(page, "store_dialog_nothanks");
    }

    public static Action guidanceDialogNoThanks(Page page) {
        return of(page, "guidance_dialog_nothanks");
    }

    public static Action guidanceDialogWrite(Page page) {
        return of(page, "guidance_dialog_write");
    }

    public static Action storeDialogWrite(Page page) {
        return of(page, "store_dialog_write");
    }

    public static Action later(Page page) {
        return of(page, "later");
    }

    public static Action noThanks(Page page) {
        return of(page, "nothanks");
    }

    public static Action storeDialogLater(Page page) {
        return of(page, "store_dialog_later");
    }

    public static Action guidanceDialogLater(Page page) {
        return of(page, "guidance_dialog_later");
    }

    /** The event sent with a guidance dialog's display: the case shown. */
    public static Event guidanceDisplayEvent(ReviewGuidance.GuidanceCase guidanceCase) {
        return new Event("review_guidance_display", guidanceCase == null ? null : guidanceCase.id);
    }

    /** The event sent with a tap: the button and, when one was picked, the category's type and detail. */
    public static Event guidanceClickEvent(ReviewGuidance.Category category, String button) {
        String code = category == null ? null : category.type + ":" + category.detail;
        return new Event("review_guidance_" + button, code);
    }
}
