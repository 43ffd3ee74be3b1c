/*
 * Turns an Android layout resource ID plus an inflated root view into the matching ViewDataBinding
 * object, for the layouts of this module. layoutLocalIds first maps the R.layout value to a local
 * ID from 1 to 22. getDataBinder then switches on that ID, requires the root view's tag to equal
 * the expected "layout/<name>_0" string, and builds the binding, throwing when the tag differs.
 * Layout IDs not listed here return null, leaving the mappers built by collectDependencies to be
 * consulted by the caller. getLayoutId runs the other way, from a tag string back to a layout
 * resource, and convertBrIdToString turns a numeric BR property ID into its name.
 */
package net.brisavik.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.ActionBarListBindingImpl;
import app.binding.BasicInfoGlimpsePlanBinding;
import app.binding.CheckedBindingImpl;
import app.binding.ConstraintPanelBinding;
import app.binding.ContentViewBinding;
import app.binding.CouponGetResultBinding;
import app.binding.CouponGetViewBindingImpl;
import app.binding.CouponItemBindingImpl;
import app.binding.CouponResultBinding;
import app.binding.DetailConstraintBinding;
import app.binding.DpHotelBindingImpl;
import app.binding.FourTextConstraintBinding;
import app.binding.GttWidgetBindingImpl;
import app.binding.AboutScoreButtonBindingImpl;
import app.binding.ItemBinding;
import app.binding.PlainViewBinding;
import app.binding.PlanLabelBinding;
import app.binding.PlanListGttWidgetBinding;
import app.binding.PlanListGttWidgetBindingImpl;
import app.binding.ScreenBinding;
import app.binding.SimpleViewBinding;
import app.binding.ViewOnlyBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs run from 1 to 22 with no gaps and skip 0, because SparseIntArray.get returns 0 for
   * an unmapped key and getDataBinder reads 0 as "not a layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYDISCOUNTCOUPONDETAIL = 1;

  private static final int LAYOUT_ADAPTERCOMMONITEMBORDER = 2;

  private static final int LAYOUT_ADAPTERCOMMONITEMMARGIINWITE16DP = 3;

  private static final int LAYOUT_ADAPTERCOMMONITEMMARGINBASE16DP = 4;

  private static final int LAYOUT_ADAPTERCOMMONITEMMARGINBASE4DP = 5;

  private static final int LAYOUT_ADAPTERCOMMONITEMMARGINWHITE12DP = 6;

  private static final int LAYOUT_ADAPTERCOUPONGETRESULT = 7;

  private static final int LAYOUT_ADAPTERDISCOUNTCOUPONDETAILFOOTER = 8;

  private static final int LAYOUT_ADAPTERDISCOUNTCOUPONDETAILITEM = 9;

  private static final int LAYOUT_ADAPTERDPHOTELLISTHOTEL = 10;

  private static final int LAYOUT_ADAPTERDPLISTGTTWIDGET = 11;

  private static final int LAYOUT_ADAPTERHOTELDETAILGLIMPSEABOUTSCORE = 12;

  private static final int LAYOUT_ADAPTERHOTELDETAILGLIMPSECOUPON = 13;

  private static final int LAYOUT_ADAPTERHOTELDETAILGLIMPSENOPLAN = 14;

  private static final int LAYOUT_ADAPTERHOTELDETAILGLIMPSEPLANITEM = 15;

  private static final int LAYOUT_DIALOGCOUPONGETRESULT = 16;

  private static final int LAYOUT_MERGEDPGLIMPSEAPPEALWIDGET = 17;

  private static final int LAYOUT_MERGEDPGLIMPSEDISCOUNTLABELWIDGET = 18;

  private static final int LAYOUT_MERGEDPGTTWIDGET = 19;

  private static final int LAYOUT_MERGEDPGTTWIDGETPHASE2 = 20;

  private static final int LAYOUT_MERGEHOTELDETAILGLIMPSEPLAN = 21;

  private static final int LAYOUT_MERGEPLANLISTGTTWIDGET = 22;

  /**
   * Keyed by the app's R.layout values, valued by the local IDs. The initial capacity of 22 equals
   * the number of puts in the static block, and the array is public and mutable.
   */
  public static final SparseIntArray layoutLocalIds = new SparseIntArray(22);

  static {
    // Each layout listed here needs its own case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. A layout added here without a case makes getDataBinder return null for
    // it, and one missing from InnerLayoutIdLookup makes getLayoutId return 0 for its tag.
    layoutLocalIds.put(R.layout.activity_discount_coupon_detail, LAYOUT_ACTIVITYDISCOUNTCOUPONDETAIL);
    layoutLocalIds.put(R.layout.adapter_common_item_border, LAYOUT_ADAPTERCOMMONITEMBORDER);
    layoutLocalIds.put(R.layout.adapter_common_item_margiin_wite_16dp, LAYOUT_ADAPTERCOMMONITEMMARGIINWITE16DP);
    layoutLocalIds.put(R.layout.adapter_common_item_margin_base_16dp, LAYOUT_ADAPTERCOMMONITEMMARGINBASE16DP);
    layoutLocalIds.put(R.layout.adapter_common_item_margin_base_4dp, LAYOUT_ADAPTERCOMMONITEMMARGINBASE4DP);
    layoutLocalIds.put(R.layout.adapter_common_item_margin_white_12dp, LAYOUT_ADAPTERCOMMONITEMMARGINWHITE12DP);
    layoutLocalIds.put(R.layout.adapter_coupon_get_result, LAYOUT_ADAPTERCOUPONGETRESULT);
    layoutLocalIds.put(R.layout.adapter_discount_coupon_detail_footer, LAYOUT_ADAPTERDISCOUNTCOUPONDETAILFOOTER);
    layoutLocalIds.put(R.layout.adapter_discount_coupon_detail_item, LAYOUT_ADAPTERDISCOUNTCOUPONDETAILITEM);
    layoutLocalIds.put(R.layout.adapter_dp_hotel_list_hotel, LAYOUT_ADAPTERDPHOTELLISTHOTEL);
    layoutLocalIds.put(R.layout.adapter_dp_list_gtt_widget, LAYOUT_ADAPTERDPLISTGTTWIDGET);
    layoutLocalIds.put(R.layout.adapter_hotel_detail_glimpse_about_score, LAYOUT_ADAPTERHOTELDETAILGLIMPSEABOUTSCORE);
    layoutLocalIds.put(R.layout.adapter_hotel_detail_glimpse_coupon, LAYOUT_ADAPTERHOTELDETAILGLIMPSECOUPON);
    layoutLocalIds.put(R.layout.adapter_hotel_detail_glimpse_no_plan, LAYOUT_ADAPTERHOTELDETAILGLIMPSENOPLAN);
    layoutLocalIds.put(R.layout.adapter_hotel_detail_glimpse_plan_item, LAYOUT_ADAPTERHOTELDETAILGLIMPSEPLANITEM);
    layoutLocalIds.put(R.layout.dialog_coupon_get_result, LAYOUT_DIALOGCOUPONGETRESULT);
    layoutLocalIds.put(R.layout.merge_dp_glimpse_appeal_widget, LAYOUT_MERGEDPGLIMPSEAPPEALWIDGET);
    layoutLocalIds.put(R.layout.merge_dp_glimpse_discount_label_widget, LAYOUT_MERGEDPGLIMPSEDISCOUNTLABELWIDGET);
    layoutLocalIds.put(R.layout.merge_dp_gtt_widget, LAYOUT_MERGEDPGTTWIDGET);
    layoutLocalIds.put(R.layout.merge_dp_gtt_widget_phase2, LAYOUT_MERGEDPGTTWIDGETPHASE2);
    layoutLocalIds.put(R.layout.merge_hotel_detail_glimpse_plan, LAYOUT_MERGEHOTELDETAILGLIMPSEPLAN);
    layoutLocalIds.put(R.layout.merge_plan_list_gtt_widget, LAYOUT_MERGEPLANLISTGTTWIDGET);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added. Each call builds new instances in this
    // fixed order instead of reusing earlier ones.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new net.brisavik.android.auth.DataBinderMapperImpl());
    result.add(new net.brisavik.android.rentacar.DataBinderMapperImpl());
    result.add(new net.brisavik.flutter.auth.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: a view inflated from adapter_coupon_get_result arrives with that R.layout value,
   * which layoutLocalIds maps to 7. Its tag must then equal "layout/adapter_coupon_get_result_0"
   * exactly; any other tag throws an IllegalArgumentException that names the layout and the tag
   * received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An ID missing from layoutLocalIds yields 0, skips the whole block and reaches the final null
    // return.
    int localizedLayoutId = layoutLocalIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The null check runs once before the switch, so a root view without a tag fails with the
      // same RuntimeException whatever its layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals, so a tag that is not a String, or has any suffix
      // other than _0, falls through to that case's throw.
      switch(localizedLayoutId) {
        // Cases follow the numeric order of the LAYOUT_ constants. Each one returns or throws, so
        // no case falls into the next.
        case  LAYOUT_ACTIVITYDISCOUNTCOUPONDETAIL: {
          if ("layout/activity_discount_coupon_detail_0".equals(tag)) {
            return new ActionBarListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_discount_coupon_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMMONITEMBORDER: {
          if ("layout/adapter_common_item_border_0".equals(tag)) {
            return new PlanListGttWidgetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_common_item_border is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMMONITEMMARGIINWITE16DP: {
          if ("layout/adapter_common_item_margiin_wite_16dp_0".equals(tag)) {
            return new ContentViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_common_item_margiin_wite_16dp is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMMONITEMMARGINBASE16DP: {
          if ("layout/adapter_common_item_margin_base_16dp_0".equals(tag)) {
            return new ViewOnlyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_common_item_margin_base_16dp is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMMONITEMMARGINBASE4DP: {
          if ("layout/adapter_common_item_margin_base_4dp_0".equals(tag)) {
            return new PlainViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_common_item_margin_base_4dp is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMMONITEMMARGINWHITE12DP: {
          if ("layout/adapter_common_item_margin_white_12dp_0".equals(tag)) {
            return new SimpleViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_common_item_margin_white_12dp is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOUPONGETRESULT: {
          if ("layout/adapter_coupon_get_result_0".equals(tag)) {
            return new CouponResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_coupon_get_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERDISCOUNTCOUPONDETAILFOOTER: {
          if ("layout/adapter_discount_coupon_detail_footer_0".equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_discount_coupon_detail_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERDISCOUNTCOUPONDETAILITEM: {
          if ("layout/adapter_discount_coupon_detail_item_0".equals(tag)) {
            return new CouponItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_discount_coupon_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERDPHOTELLISTHOTEL: {
          if ("layout/adapter_dp_hotel_list_hotel_0".equals(tag)) {
            return new DpHotelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_dp_hotel_list_hotel is invalid. Received: " + tag);
        }
        // Local ID 11: the tag must be "layout/adapter_dp_list_gtt_widget_0" for a binding to be
        // built.
        case  LAYOUT_ADAPTERDPLISTGTTWIDGET: {
          if ("layout/adapter_dp_list_gtt_widget_0".equals(tag)) {
            return new GttWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_dp_list_gtt_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERHOTELDETAILGLIMPSEABOUTSCORE: {
          if ("layout/adapter_hotel_detail_glimpse_about_score_0".equals(tag)) {
            return new AboutScoreButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_hotel_detail_glimpse_about_score is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERHOTELDETAILGLIMPSECOUPON: {
          if ("layout/adapter_hotel_detail_glimpse_coupon_0".equals(tag)) {
            return new CouponGetViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_hotel_detail_glimpse_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERHOTELDETAILGLIMPSENOPLAN: {
          if ("layout/adapter_hotel_detail_glimpse_no_plan_0".equals(tag)) {
            return new CheckedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_hotel_detail_glimpse_no_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERHOTELDETAILGLIMPSEPLANITEM: {
          if ("layout/adapter_hotel_detail_glimpse_plan_item_0".equals(tag)) {
            return new BasicInfoGlimpsePlanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_hotel_detail_glimpse_plan_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOUPONGETRESULT: {
          if ("layout/dialog_coupon_get_result_0".equals(tag)) {
            return new CouponGetResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_coupon_get_result is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEDPGLIMPSEAPPEALWIDGET: {
          if ("layout/merge_dp_glimpse_appeal_widget_0".equals(tag)) {
            return new PlanLabelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_dp_glimpse_appeal_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEDPGLIMPSEDISCOUNTLABELWIDGET: {
          if ("layout/merge_dp_glimpse_discount_label_widget_0".equals(tag)) {
            return new ConstraintPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_dp_glimpse_discount_label_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEDPGTTWIDGET: {
          if ("layout/merge_dp_gtt_widget_0".equals(tag)) {
            return new FourTextConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_dp_gtt_widget is invalid. Received: " + tag);
        }
        // This layout has its own local ID, 20, and its own tag, separate from merge_dp_gtt_widget
        // at 19, so the two never share a case.
        case  LAYOUT_MERGEDPGTTWIDGETPHASE2: {
          if ("layout/merge_dp_gtt_widget_phase2_0".equals(tag)) {
            return new DetailConstraintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_dp_gtt_widget_phase2 is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEHOTELDETAILGLIMPSEPLAN: {
          if ("layout/merge_hotel_detail_glimpse_plan_0".equals(tag)) {
            return new ScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_hotel_detail_glimpse_plan is invalid. Received: " + tag);
        }
        // The last case, local ID 22, matching the initial capacity given to layoutLocalIds.
        case  LAYOUT_MERGEPLANLISTGTTWIDGET: {
          if ("layout/merge_plan_list_gtt_widget_0".equals(tag)) {
            return new PlanListGttWidgetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merge_plan_list_gtt_widget is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout IDs absent from layoutLocalIds, because every mapped ID either
    // returns a binding or throws above.
    return null;
  }

  /**
   * Recovers a layout resource from a root view's tag. It returns 0 both for a null tag and for
   * any tag that is not a key in InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking for null before returning avoids a NullPointerException from auto-unboxing a
    // missing map entry to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any ID outside 0 to 52, so this method can return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Variant for several root views. A null or empty array returns null before any lookup. For a
   * mapped layout only the first view's tag is checked, and an absent tag throws; every path that
   * does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutLocalIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Keys 0 to 52 are contiguous, 53 entries, which matches the initial capacity. Entry 0 is "_all"
   * and the rest are property names sorted by character code, so case-distinct names such as
   * subTitle and subtitle stay separate entries.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(53);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "action");
      sKeys.put(2, "actionCompensation");
      sKeys.put(3, "bottomBarButtonName");
      sKeys.put(4, "buttonGetText");
      sKeys.put(5, "buttonTitle");
      sKeys.put(6, "carImageUrl");
      sKeys.put(7, "category");
      sKeys.put(8, "checked");
      sKeys.put(9, "clearTitle");
      sKeys.put(10, "count");
      sKeys.put(11, "couponName");
      sKeys.put(12, "couponUrl");
      sKeys.put(13, "enterpriseImageUrl");
      sKeys.put(14, "expanded");
      sKeys.put(15, "favoriteTitle");
      sKeys.put(16, "favoriteUrl");
      sKeys.put(17, "gttModel");
      sKeys.put(18, "hasMemberPoint");
      sKeys.put(19, "hasWatchPlan");
      sKeys.put(20, "hotelName");
      sKeys.put(21, "icon");
      sKeys.put(22, "imageId");
      sKeys.put(23, "imageUrl");
      sKeys.put(24, "isDayUse");
      sKeys.put(25, "isFromDp");
      sKeys.put(26, "isShowCouponLabel");
      sKeys.put(27, "isShowGttLabel");
      sKeys.put(28, "item");
      sKeys.put(29, "maxLines");
      sKeys.put(30, "minor");
      sKeys.put(31, "model");
      sKeys.put(32, "officeName");
      sKeys.put(33, "planName");
      sKeys.put(34, "pointUrl");
      sKeys.put(35, "price");
      sKeys.put(36, "radioGroupId");
      sKeys.put(37, "required");
      sKeys.put(38, "result");
      sKeys.put(39, "resultData");
      sKeys.put(40, "scoreInfo");
      sKeys.put(41, "searchConditionViewModel");
      sKeys.put(42, "subInfo");
      sKeys.put(43, "subTitle");
      sKeys.put(44, "subValue");
      sKeys.put(45, "subValueSmall");
      sKeys.put(46, "subtitle");
      sKeys.put(47, "text");
      sKeys.put(48, "textIsSelectable");
      sKeys.put(49, "title");
      sKeys.put(50, "topicType");
      sKeys.put(51, "value");
      sKeys.put(52, "viewModel");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Holds the same 22 layouts as layoutLocalIds, keyed by the exact, case-sensitive tag strings
     * that getDataBinder compares against, including the _0 suffix.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      sKeys.put("layout/activity_discount_coupon_detail_0", R.layout.activity_discount_coupon_detail);
      sKeys.put("layout/adapter_common_item_border_0", R.layout.adapter_common_item_border);
      sKeys.put("layout/adapter_common_item_margiin_wite_16dp_0", R.layout.adapter_common_item_margiin_wite_16dp);
      sKeys.put("layout/adapter_common_item_margin_base_16dp_0", R.layout.adapter_common_item_margin_base_16dp);
      sKeys.put("layout/adapter_common_item_margin_base_4dp_0", R.layout.adapter_common_item_margin_base_4dp);
      sKeys.put("layout/adapter_common_item_margin_white_12dp_0", R.layout.adapter_common_item_margin_white_12dp);
      sKeys.put("layout/adapter_coupon_get_result_0", R.layout.adapter_coupon_get_result);
      sKeys.put("layout/adapter_discount_coupon_detail_footer_0", R.layout.adapter_discount_coupon_detail_footer);
      sKeys.put("layout/adapter_discount_coupon_detail_item_0", R.layout.adapter_discount_coupon_detail_item);
      sKeys.put("layout/adapter_dp_hotel_list_hotel_0", R.layout.adapter_dp_hotel_list_hotel);
      sKeys.put("layout/adapter_dp_list_gtt_widget_0", R.layout.adapter_dp_list_gtt_widget);
      sKeys.put("layout/adapter_hotel_detail_glimpse_about_score_0", R.layout.adapter_hotel_detail_glimpse_about_score);
      sKeys.put("layout/adapter_hotel_detail_glimpse_coupon_0", R.layout.adapter_hotel_detail_glimpse_coupon);
      sKeys.put("layout/adapter_hotel_detail_glimpse_no_plan_0", R.layout.adapter_hotel_detail_glimpse_no_plan);
      sKeys.put("layout/adapter_hotel_detail_glimpse_plan_item_0", R.layout.adapter_hotel_detail_glimpse_plan_item);
      sKeys.put("layout/dialog_coupon_get_result_0", R.layout.dialog_coupon_get_result);
      sKeys.put("layout/merge_dp_glimpse_appeal_widget_0", R.layout.merge_dp_glimpse_appeal_widget);
      sKeys.put("layout/merge_dp_glimpse_discount_label_widget_0", R.layout.merge_dp_glimpse_discount_label_widget);
      sKeys.put("layout/merge_dp_gtt_widget_0", R.layout.merge_dp_gtt_widget);
      sKeys.put("layout/merge_dp_gtt_widget_phase2_0", R.layout.merge_dp_gtt_widget_phase2);
      sKeys.put("layout/merge_hotel_detail_glimpse_plan_0", R.layout.merge_hotel_detail_glimpse_plan);
      sKeys.put("layout/merge_plan_list_gtt_widget_0", R.layout.merge_plan_list_gtt_widget);
    }
  }
}
