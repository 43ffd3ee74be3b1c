package net.brisavik.android.activity;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public enum MemberRank {
    REGULAR("レギュラー", 2131231148, 2131100709),
    BRONZE("ブロンズ", 2131231144, 2131100705),
    SILVER("シルバー", 2131231149, 2131100710),
    GOLD("ゴールド", 2131231146, 2131100707),
    PLATINUM("プラチナ", 2131231147, 2131100708),
    DIAMOND("ダイヤモンド", 2131231145, 2131100706);

    public String label;
    public int iconRes;
    public int colorRes;

    MemberRank(@NonNull String label, @DrawableRes int iconRes, @ColorRes int colorRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }

    @DrawableRes
    public static int getIconRes(@NonNull String label) {
        for (MemberRank rank : values()) {
            if (label.equals(rank.label)) return rank.iconRes;
        }
        return 0;
    }

    @ColorRes
    public static int getColorRes(@NonNull String label) {
        for (MemberRank rank : values()) {
            if (label.equals(rank.label)) return rank.colorRes;
        }
        return 0;
    }

}
