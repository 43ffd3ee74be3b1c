/*
 * Prepares display values for the GTT discount label or widget in the plan list. The constructor
 * decides which of the two is shown from the plan flag, the feature toggle and whether the
 * point-rate label is shown. It also keeps the policy name, discount rate and prices. Each getter
 * then turns these values into text from string resources through a Context. The price getters
 * parse the stored price strings as integers.
 */
package net.brisavik.android.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import app.search.FeatureToggle;
import net.brisavik.android.R;

/**
 * プラン一覧画面に表示するGTTウィジェットの表示用データ
 */
public class PlanListGttWidgetModel {
  /** GTT割引率ラベル表示フラグ */
  public final boolean isShowGttLabel;
  /** GTT割引率ウィジェット表示フラグ */
  public final boolean isShowGttWidget;
  /** ポリシー名 */
  public final String policyName;
  /** 割引率 */
  public final int discountRate;
  /** 割引価格 */
  public final String discountPrice;
  /** 税込:false, 税抜:true */
  private final boolean mIsTaxExcluded;
  /** 割引前価格 */
  private final String mRoomPlanPriceSum;

  public PlanListGttWidgetModel(String gttPlanFlg, String policyName,
                         int discountRate, String discountPrice,
                         boolean isShowPointRateLabel, boolean isTaxExcluded, String roomPlanPriceSum) {
    // Both flags end up false when FeatureToggle.isEnabled() returns true, or when gttPlanFlg is
    // neither "1" nor "2"; TextUtils.equals gives false for null. Otherwise exactly one flag is
    // true. For example, with flag "2", the toggle off and isShowPointRateLabel true, the widget
    // is shown and the label is not.
    final boolean hasGttFlag = !FeatureToggle.isEnabled() && (TextUtils.equals("1", gttPlanFlg) || TextUtils.equals("2", gttPlanFlg));
    this.isShowGttLabel = hasGttFlag && !isShowPointRateLabel;
    this.isShowGttWidget = hasGttFlag && isShowPointRateLabel;
    this.policyName = policyName;
    this.discountRate = discountRate;
    this.discountPrice = discountPrice;
    this.mIsTaxExcluded = isTaxExcluded;
    this.mRoomPlanPriceSum = roomPlanPriceSum;
  }

  /**
   * GTT割引率テキスト作成.
   *
   * @param context Context
   * @return 割引率ラベルテキスト
   */
  public String getGttLabelDiscountRate(Context context) {
    // discountRate is the only format argument of the label string.
    return context.getString(R.string.plan_list_view_label_gtt_discount_rate, discountRate);
  }

  /**
   * GTTウィジェットタイトル作成.
   *
   * @param context Context
   * @return ポリシー名と割引率を含むタイトル
   */
  public String getGttWidgetTitle(Context context) {
    // The policy name is passed first and the discount rate second, in the argument order the
    // title resource expects.
    return context.getString(R.string.plan_list_view_gtt_widget_title, policyName, discountRate);
  }

  /**
   * GTT割引後価格.
   *
   * @param context Context
   * @return GTTの割引後価格のテキストデータ
   */
  public String getGttDiscountPrice(Context context) {
    // discountPrice must hold a decimal integer, since Integer.parseInt throws
    // NumberFormatException for null or non-numeric text.
    return context.getString(R.string.plan_price_sum, Integer.parseInt(discountPrice));
  }

  /**
   * GTT割引前価格.
   *
   * @param context Context
   * @return GTTの割引前の元料金
   */
  public CharSequence getGttPriceBefore(Context context) {
    SpannableStringBuilder sbDispPrice = new SpannableStringBuilder();
    // mRoomPlanPriceSum must also be a decimal integer string for Integer.parseInt.
    sbDispPrice.append(context.getString(R.string.plan_price_sum, Integer.parseInt(mRoomPlanPriceSum)));
    // CHECKSTYLE IGNORE FOR NEXT 1 LINE
    sbDispPrice.setSpan(new StrikethroughSpan(), 0, sbDispPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 取り消し線追加
    return sbDispPrice;
  }

  /**
   * 「税込価格」 or 「税抜価格」テキスト.
   *
   * @param context Context
   * @return 税込/税抜テキスト
   */
  public String getGttWidgetTaxText(Context context) {
    // Returns the tax-excluded text when mIsTaxExcluded is true, and the tax-included text
    // otherwise.
    return (mIsTaxExcluded)
            ? context.getString(R.string.gtt_widget_price_tax_excluded)
            : context.getString(R.string.gtt_widget_price_tax_include);
  }
}
