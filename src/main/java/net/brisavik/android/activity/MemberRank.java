/*
 * Maps each member rank to its Japanese display label, icon drawable and colour resource, and
 * resolves those resources back from a label string.
 */
package net.brisavik.android.activity;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import net.brisavik.android.R;

public enum MemberRank {
    REGULAR("レギュラー", R.drawable.member_rank_image, R.color.member_rank_color),
    BRONZE("ブロンズ", R.drawable.member_rank_image_2, R.color.member_rank_color_2),
    SILVER("シルバー", R.drawable.member_rank_image_3, R.color.member_rank_color_3),
    GOLD("ゴールド", R.drawable.member_rank_image_4, R.color.member_rank_color_4),
    PLATINUM("プラチナ", R.drawable.member_rank_image_5, R.color.member_rank_color_5),
    DIAMOND("ダイヤモンド", R.drawable.member_rank_image_6, R.color.member_rank_color_6);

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
        // Exact, case-sensitive label match in declaration order, e.g. "ゴールド" gives GOLD's icon; a
        // null label throws NullPointerException.
        for (MemberRank rank : values()) {
            if (label.equals(rank.label)) return rank.iconRes;
        }
        // 0 is never a valid resource ID, so callers can test for it when no rank has this label.
        return 0;
    }

    @ColorRes
    public static int getColorRes(@NonNull String label) {
        for (MemberRank rank : values()) {
            if (label.equals(rank.label)) return rank.colorRes;
        }
        // Same fallback of 0 as getIconRes for an unknown label.
        return 0;
    }

}
