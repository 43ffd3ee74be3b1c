/*
 * Derives a coupon's combined-use type and builds its precaution text from either a coupon-detail
 * or a coupon-list response. Each static factory creates an empty object and then calls the
 * private setters in a fixed order, setting the type first because the list path reads it when
 * choosing combined-use wording. The detail path uses the rule based on service type and category
 * and adds service-type wording to the precautions. The list path uses the capital category alone
 * and also fills the combined-use sentence.
 */
package net.brisavik.android.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import net.brisavik.android.R;
import net.brisavik.android.rest.coupon.CouponDetailApi;
import net.brisavik.android.rest.coupon.CouponListGetApi;

public class DiscountCouponCombined {

    /**
     * Combined-use categories; NONE is the value CouponDetailModel treats as having no label.
     */
    public enum Type {
        SPECIAL,
        NORMAL,
        SPECIAL_DP,
        LIMITED_DP,
        NONE
    }

    /**
     * Maps each capital category to its one-letter code; codes are compared by calling equals on
     * the constant's own string, so a null code from a response simply matches nothing.
     */
    public enum CapitalKbn {
        GYOSEI("G"),
        RECRUIT("R"),
        YADO("Y"),
        OTHER("O"),
        CARRIER("L"),
        ERROR("");

        private String mKbn;


        CapitalKbn(final String kbn) {
            mKbn = kbn;
        }

    }

    private Type mCombinedType;
    private String mCombinedUseTogether;
    private SpannableStringBuilder mPrecautionsWord;


    private DiscountCouponCombined() { }

    /**
     * Passes true as the last argument so the precautions include detail wording; the combined-use
     * sentence is not set here, so getCombinedUseTogether returns null for an object made by this
     * factory.
     */
    public static DiscountCouponCombined fromCouponDetailResponse(
            @NonNull final Context context,
            @NonNull final CouponDetailApi.Response.DiscountCoupon responseModel
    ) {
        final DiscountCouponCombined model = new DiscountCouponCombined();
        model.setCombinedType(
                responseModel.getAvailableServiceType(),
                responseModel.getCapitalKbn()
        );
        model.setPrecautionsWord(
                context,
                responseModel.getCouponMemoStrong(),
                responseModel.getCouponMemoUsu(),
                responseModel.getMaxUsePerMemberCount(),
                responseModel.getAvailableServiceType(),
                responseModel.getCapitalKbn(),
                true
        );

        return model;
    }


    /**
     * The type must be set before setCombinedUseTogether and setPrecautionsWord, because both read
     * mCombinedType on this path; null service type and category are passed since the list wording
     * does not depend on them.
     */
    public static DiscountCouponCombined fromCouponListResponse(
            @NonNull final Context context,
            @NonNull final CouponListGetApi.Response.CouponInfoList responseModel
    ) {
        final DiscountCouponCombined model = new DiscountCouponCombined();
        model.setCombinedType(responseModel.getCapitalKbn());
        model.setCombinedUseTogether(context);
        model.setPrecautionsWord(
                context,
                responseModel.getCouponMemoStrong(),
                responseModel.getCouponMemoUsu(),
                responseModel.getMaxUsePerMemberCount(),
                null,
                null,
                false
        );

        return model;
    }


    /**
     * 資本区分のみから併用種別を決める
     */
    private void setCombinedType(String kbn) {
        // Only category "G" gives SPECIAL; every other value, including null, gives NORMAL.
        mCombinedType = CapitalKbn.GYOSEI.mKbn.equals(kbn)
                ? Type.SPECIAL
                : Type.NORMAL;
    }


    // 併用種別に応じた併用可否の文言を設定する
    private void setCombinedUseTogether(final Context context) {
        mCombinedUseTogether = context.getString(
                (mCombinedType == Type.SPECIAL)
                        ? R.string.combined_use_attention_special_nlo
                        : R.string.combined_use_attention_nlo
        );
    }


    // 注意文言を組み立てる。isDetailTypeが真なら詳細画面用の文言を加える
    private void setPrecautionsWord(
            final Context context,
            final String couponMemoStrong,
            final String couponMemoUsu,
            final Integer maxUsePerMemberCount,
            final String availableServiceType,
            final String capitalKbn,
            final boolean isDetailType
    ) {

        // Builds the text in a fixed order: five standard lines, a detail-only alternative line,
        // the combined-use text, the red memo, the plain memo, a closing line, and detail-only
        // attention lines.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        final String gotText = context.getString(R.string.coupon_list_precaution_got);
        final String combinedNgText = context.getString(R.string.coupon_list_precaution_combined_ng);
        // A non-null per-member limit is inserted into a format string; null selects a fixed
        // sentence with no number.
        final String memberText = (maxUsePerMemberCount != null) ? context.getString(R.string.coupon_list_precaution_member_format, maxUsePerMemberCount) : context.getString(R.string.coupon_list_precaution_member_limited_without_nlo);
        final String multipleText = context.getString(R.string.coupon_list_precaution_multiple);
        final String orderText = context.getString(R.string.coupon_list_precaution_order);

        sb.append(gotText).append("\n");
        sb.append(combinedNgText).append("\n");
        sb.append(memberText).append("\n");
        sb.append(multipleText).append("\n");
        sb.append(orderText).append("\n");
        if (isDetailType) {
            sb.append(context.getString(R.string.coupon_list_precaution_alternative)).append("\n");
        }
        String combinedUseTogetherText = "";
        // In the detail path the text depends on service type and category; for example type "1"
        // or "2" with category "R" leaves forDetail empty, so no combined-use line is added, and a
        // type other than "0", "1" or "2" leaves the text empty as well.
        if (isDetailType) {
            final SpannableStringBuilder forDetail = new SpannableStringBuilder();
            if ("0".equals(availableServiceType)) {
                if (CapitalKbn.GYOSEI.mKbn.equals(capitalKbn)) {
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_attention_gyosei)).append("\n");
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_yado_gyosei));
                } else {
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_attention)).append("\n");
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_yado));
                }

                combinedUseTogetherText = forDetail.toString();
            } else if ("1".equals(availableServiceType)) {
                if (CapitalKbn.YADO.mKbn.equals(capitalKbn)) {
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_attention)).append("\n");
                    forDetail.append(context.getString(R.string.coupon_list_combined_use_attention_dp));
                }

                combinedUseTogetherText = forDetail.toString();
            } else if ("2".equals(availableServiceType)) {
                if (CapitalKbn.YADO.mKbn.equals(capitalKbn)) {
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_attention)).append("\n");
                    forDetail.append(context.getString(R.string.coupon_detail_combined_use_total));
                }

                combinedUseTogetherText = forDetail.toString();
            }
        } else {
            // The list path chooses between two fixed sentences by mCombinedType, so the type must
            // already be set.
            combinedUseTogetherText = context.getString(
                    (mCombinedType == Type.SPECIAL)
                            ? R.string.combined_use_attention_special
                            : R.string.combined_use_attention
            );
        }
        // Empty text adds nothing, so no blank line appears here.
        if (!TextUtils.isEmpty(combinedUseTogetherText)) {
            sb.append(combinedUseTogetherText).append("\n");
        }

        // 強調メモは赤字で表示する
        if (!TextUtils.isEmpty(couponMemoStrong)) {
            // The span covers only the memo characters; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // appended after it, such as the line break and the plain memo, out of the red colour.
            int startIndex = sb.length();
            sb.append(couponMemoStrong);
            int endIndex = sb.length();
            sb.setSpan(new ForegroundColorSpan(context.getColor(R.color.riva_red)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A break is added only when the memo lacks a trailing one, so the next text starts on
            // a new line without an added blank line.
            if (!couponMemoStrong.endsWith("\n")) {
                sb.append("\n");
            }
        }
        if (!TextUtils.isEmpty(couponMemoUsu)) {
            sb.append(couponMemoUsu);

            if (!couponMemoUsu.endsWith("\n")) {
                sb.append("\n");
            }
        }

        // This closing line ends without a break; the detail path adds one before its attention
        // lines.
        sb.append(context.getString(R.string.coupon_list_precaution_combined_ng_without_duplicate));

        // 詳細画面ではサービス種別ごとの注意文言を加える
        if (isDetailType) {
            sb.append("\n");
            sb.append(context.getString(R.string.coupon_detail_attention_word)).append("\n");
            // Types "1" and "2" share an extra line before their type-specific wording; type "0"
            // goes straight to its own line, and other types get only the heading.
            if ("1".equals(availableServiceType) || "2".equals(availableServiceType)) {
                sb.append(context.getString(R.string.coupon_detail_attention_word_available_use)).append("\n");
            }
            if ("0".equals(availableServiceType)) {
                sb.append(context.getString(R.string.coupon_detail_attention_word_yado));
            } else if ("1".equals(availableServiceType)) {
                sb.append(context.getString(R.string.coupon_detail_attention_word_dp));
            } else if ("2".equals(availableServiceType)) {
                sb.append(context.getString(R.string.coupon_detail_attention_word_total));
            }
        }

        mPrecautionsWord = sb;
    }


    public Type getCombinedType() {
        return mCombinedType;
    }


    /**
     * Set only by fromCouponListResponse.
     */
    public String getCombinedUseTogether() {
        return mCombinedUseTogether;
    }


    public SpannableStringBuilder getPrecautionsWord() {
        return mPrecautionsWord;
    }


    /**
     * サービス種別と資本区分から併用種別を決める
     */
    private void setCombinedType(
            String serviceType,
            String capitalKbn
    ) {
        // Looks up the category first, then the service type; for example "G" with "1" gives
        // SPECIAL_DP and "O" with "1" gives NONE. A category or type outside these pairs leaves
        // mCombinedType unassigned, so it stays null on a new object.
        if (CapitalKbn.GYOSEI.mKbn.equals(capitalKbn)) {
            if ("0".equals(serviceType)) {
                mCombinedType = Type.SPECIAL;
            } else if ("1".equals(serviceType)) {
                mCombinedType = Type.SPECIAL_DP;
            } else if ("2".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            }
        } else if (CapitalKbn.RECRUIT.mKbn.equals(capitalKbn)) {
            if ("0".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            } else if ("1".equals(serviceType)) {
                mCombinedType = Type.LIMITED_DP;
            } else if ("2".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            }
        } else if (CapitalKbn.YADO.mKbn.equals(capitalKbn)) {
            if ("0".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            } else if ("1".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            } else if ("2".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            }
        } else if (CapitalKbn.CARRIER.mKbn.equals(capitalKbn)) {
            if ("0".equals(serviceType)) {
                mCombinedType = Type.NONE;
            } else if ("1".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            } else if ("2".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            }
        } else if (CapitalKbn.OTHER.mKbn.equals(capitalKbn)) {
            if ("0".equals(serviceType)) {
                mCombinedType = Type.NORMAL;
            } else if ("1".equals(serviceType)) {
                mCombinedType = Type.NONE;
            } else if ("2".equals(serviceType)) {
                mCombinedType = Type.NONE;
            }
        }
    }
}
