package util;

import android.text.TextUtils;

/**
 * Checks on the member-stage codes (StageLimitedDisplayCd) that plans and reservations carry.
 * Codes "1" to "5" name a stage with its own special label and price; any other code, or none,
 * is an ordinary plan.
 */
public final class BaseSelectionDialog {

    private BaseSelectionDialog() {
    }

    /**
     * @param stageCd ステージ種別
     * @return true for a stage code that has a stage-limited label ("1" to "5")
     */
    public static boolean isStageLimited(String stageCd) {
        if (TextUtils.isEmpty(stageCd)) {
            return false;
        }
        switch (stageCd) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
                return true;
            default:
                return false;
        }
    }

    /**
     * @param stageLimitedDisplayCd ステージ限定表示コード
     * @return true when the plan list shows the plan as stage-limited
     */
    public static boolean isStageLimitedDisplay(String stageLimitedDisplayCd) {
        return isStageLimited(stageLimitedDisplayCd);
    }

    /**
     * @param stageCd ステージ種別
     * @return true when the stage gets the promotion (discounted) price
     */
    public static boolean isPromotionStage(String stageCd) {
        return isStageLimited(stageCd);
    }
}
