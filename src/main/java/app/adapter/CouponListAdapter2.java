/*
 * Feeds a RecyclerView that lists the coupons of one campaign, reading the campaign data, the
 * per-row ItemState entries and the click and error callbacks from a CouponListListener. With no
 * keyword the rows run header, preview, banner, one detail row per coupon, campaign info, spacer,
 * then one coupon row per coupon. With a keyword the list holds a single message row.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder binds it and collapses or expands it depending on whether the last
 * ItemState is loaded. keyword and couponCount decide the row layout, so they must be set before
 * the list is refreshed.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

import app.search.CommonUtils;
import util.DisplayUtils;
import app.search.AuthUriBuilder;

import net.brisavik.android.activity.CouponListActivity;
import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.auth.R;
import net.brisavik.android.rest.CouponListResponse;

/**
 * Every holder extends BaseViewHolder and stores its own view type, so binding switches on the
 * holder instead of asking getItemViewType again.
 */
public class CouponListAdapter2 extends RecyclerView.Adapter<CouponListAdapter2.BaseViewHolder> {

	/**
	 * Supplies the data and actions. Holders read campaign info and sections through it at bind
	 * time and hand clicks back to it, so the adapter itself keeps only the context, keyword and
	 * coupon count.
	 */
	public interface CouponListListener {
		CouponListResponse.CouponCampaignInfo getCampaignInfo();
		CouponListActivity.ItemState[] getCouponSections();
		Activity getActivity();
		/**
		 * Receives an adapter position, the coupon row that matches the tapped detail row, not an
		 * index into the coupon list.
		 */
		void onCouponSelected(int selectedPosition);
		void onGetCoupon(@NonNull String discountCouponId);
		void openUrl(String url);
		/**
		 * Called by the campaign info row when an attention message cannot be formatted into its
		 * text view.
		 */
		void onAttentionFailed();
		void showError(@NonNull String errorMessage);
	}

	/**
	 * Rows placed before the detail rows. Only the length (3) is used in the position arithmetic,
	 * and getItemViewType hardcodes positions 0 to 2 in this same order.
	 */
	public static int leadingRowTypes[] = {
			BaseViewHolder.VIEW_TYPE_CAMPAIGN_HEADER,
			BaseViewHolder.VIEW_TYPE_PREVIEW,
			BaseViewHolder.VIEW_TYPE_CAMPAIGN_BANNER
	};

	/**
	 * Used by the holders when they convert between positions and coupon indexes.
	 */
	public static int[] getTrailingRowTypes() {
		return trailingRowTypes;
	}

	/**
	 * Rows between the detail block and the coupon block. Its length (2) shifts every coupon row's
	 * position.
	 */
	public static int trailingRowTypes[] = {
			BaseViewHolder.VIEW_TYPE_CAMPAIGN_INFO,
			BaseViewHolder.VIEW_TYPE_SPACER
	};

	public CouponListListener listener;
	public Context context;
	public String keyword;
	/**
	 * Each coupon gets one detail row and one coupon row. Row types come from this count, while
	 * the holders index couponInfoList using that list's size, so the two have to agree.
	 */
	public int couponCount = 0;

	public CouponListAdapter2(@NonNull CouponListListener listener) {
		this.listener = listener;
		// The context is taken once from the listener's activity and is shared by every holder
		// through getContext.
		this.context = listener.getActivity();
	}

	public int getCouponCount() {
		return couponCount;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// Without a listener there is no data, so the holder is left unbound.
		if(listener == null) return;

		final CouponListActivity.ItemState sections[] = listener.getCouponSections();

		final boolean showCouponPreview;
		// The preview flag matters only in the full list. Keyword mode shows just the message row.
		if(TextUtils.isEmpty(keyword)) {
			if(sections != null && sections.length > 0) {
				// Preview mode is on only when the last ItemState is STATE_LOADED. In that mode
				// the preview row expands and the banner, detail and info rows collapse; otherwise
				// the reverse.
				showCouponPreview = sections[sections.length - 1].state == CouponListActivity.STATE_LOADED;
			} else {
				// With no keyword and no sections nothing is bound, so a recycled holder keeps
				// whatever it showed before.
				return;
			}
		} else {
			// The message row, the only row in keyword mode, ignores this flag.
			showCouponPreview = false;
		}

		// The casts hold because onCreateViewHolder pairs each view type with exactly one holder
		// class, and each constructor records that same type.
		switch(holder.getViewType()) {
			case BaseViewHolder.VIEW_TYPE_PREVIEW:
				final PreviewViewHolder previewViewHolder = (PreviewViewHolder)holder;
				previewViewHolder.bind(this);
				if(showCouponPreview) previewViewHolder.expand();
				else previewViewHolder.collapse();
				break;
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_HEADER:
				final CampaignHeaderViewHolder campaignHeaderViewHolder = (CampaignHeaderViewHolder)holder;
				campaignHeaderViewHolder.bind(this);
				break;
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_BANNER:
				final CampaignBannerViewHolder campaignBannerViewHolder = (CampaignBannerViewHolder)holder;
				campaignBannerViewHolder.bind(this);
				if(showCouponPreview) campaignBannerViewHolder.collapse();
				else campaignBannerViewHolder.expand();
				break;
			case BaseViewHolder.VIEW_TYPE_COUPON_DETAIL:
				final CouponDetailViewHolder couponDetailViewHolder = (CouponDetailViewHolder)holder;
				couponDetailViewHolder.bind(this, position);
				if(showCouponPreview) couponDetailViewHolder.collapse();
				else couponDetailViewHolder.expand();
				break;
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_INFO:
				final CampaignInfoViewHolder campaignInfoViewHolder = (CampaignInfoViewHolder)holder;
				campaignInfoViewHolder.bind(this);
				if(showCouponPreview) campaignInfoViewHolder.collapse();
				else campaignInfoViewHolder.expand();
				break;
			case BaseViewHolder.VIEW_TYPE_SPACER:
				final SpacerViewHolder spacerViewHolder = (SpacerViewHolder)holder;
				spacerViewHolder.bind(this);
				break;
			case BaseViewHolder.VIEW_TYPE_COUPON:
				final CouponViewHolder couponViewHolder = (CouponViewHolder)holder;
				// The coupon row gets the whole sections array so it can pick the ItemState at its
				// own coupon index.
				couponViewHolder.bind(this, position, sections);
				break;
			case BaseViewHolder.VIEW_TYPE_ZERO_HIT_MESSAGE:
				final MessageViewHolder messageViewHolder = (MessageViewHolder)holder;
				// The keyword itself is passed as the message text.
				messageViewHolder.bind(this, keyword);
				break;
			default:
				break;
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case BaseViewHolder.VIEW_TYPE_PREVIEW:
				return new PreviewViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_HEADER:
				return new CampaignHeaderViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_BANNER:
				return new CampaignBannerViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_COUPON_DETAIL:
				return new CouponDetailViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_CAMPAIGN_INFO:
				return new CampaignInfoViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_SPACER:
				return new SpacerViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_COUPON:
				return new CouponViewHolder(parent);
			case BaseViewHolder.VIEW_TYPE_ZERO_HIT_MESSAGE:
				return new MessageViewHolder(parent);
			default:
				// getItemViewType returns only the types handled above, so this is reached only
				// through an outside caller.
				throw new RuntimeException(String.format("Invalid ViewType %d", viewType));
		}
	}

	/**
	 * Does not notify the RecyclerView. The caller must refresh after changing the count.
	 */
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;

		// Refreshes only when the new count is at most 2. By getItemCount that happens only with a
		// non-empty keyword (count 1), since without one the count is at least 5, so clearing the
		// keyword leaves the refresh to the caller.
		if(getItemCount() <= 2) notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A non-empty keyword reduces the list to the single message row. Otherwise, with
		// couponCount 2, the count is 2 * 2 + 3 + 2 = 9.
		if(!TextUtils.isEmpty(keyword)) return 1;
		// クーポン詳細行とクーポン行がクーポン数ずつ並ぶ
		return couponCount * 2 + leadingRowTypes.length + trailingRowTypes.length;
	}

	@Override
	public int getItemViewType(int position) {
		// With couponCount 2: 0 header, 1 preview, 2 banner, 3 and 4 detail, 5 info, 6 spacer, 7
		// and 8 coupon. The final else also catches any position past the end, so callers must
		// stay below getItemCount.
		if(position == 0) {
			// In keyword mode the count is 1, so only position 0 is ever asked for.
			if(!TextUtils.isEmpty(keyword)) {
				return BaseViewHolder.VIEW_TYPE_ZERO_HIT_MESSAGE;
			} else {
				return BaseViewHolder.VIEW_TYPE_CAMPAIGN_HEADER;
			}
		} else if(position == 1) {
			return BaseViewHolder.VIEW_TYPE_PREVIEW;
		} else if(position == 2) {
			return BaseViewHolder.VIEW_TYPE_CAMPAIGN_BANNER;
		} else if(position >= leadingRowTypes.length && position < leadingRowTypes.length + getCouponCount()) {
			return BaseViewHolder.VIEW_TYPE_COUPON_DETAIL;
		} else if(position == leadingRowTypes.length + getCouponCount()) {
			return BaseViewHolder.VIEW_TYPE_CAMPAIGN_INFO;
		} else if(position == leadingRowTypes.length + getCouponCount() + 1) {
			return BaseViewHolder.VIEW_TYPE_SPACER;
		} else {
			return BaseViewHolder.VIEW_TYPE_COUPON;
		}
	}

	/**
	 * collapseRow and expandRow only delegate; holders call these wrappers.
	 */
	public static void collapseRow(View viewToCollapse) {
		CouponListAdapter2.collapseView(viewToCollapse);
	}
	public static void expandRow(View android) {
		CouponListAdapter2.expandView(android);
	}

	/**
	 * Setting height 0 and hiding the view takes the row out of sight and out of the layout while
	 * it stays in the adapter. The layout params are non-null because BaseViewHolder inflates each
	 * row against its parent.
	 */
	public static void collapseView(View viewToCollapse) {
		ViewGroup.LayoutParams lpView = viewToCollapse.getLayoutParams();
		lpView.height = 0;
		viewToCollapse.setLayoutParams(lpView);
		viewToCollapse.setVisibility(View.INVISIBLE);
	}

	/**
	 * Undoes collapseView. WRAP_CONTENT replaces any height the layout declared, so the row sizes
	 * to its content.
	 */
	public static void expandView(View viewToExpand) {
		ViewGroup.LayoutParams lpView = viewToExpand.getLayoutParams();
		lpView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewToExpand.setLayoutParams(lpView);
		viewToExpand.setVisibility(View.VISIBLE);
	}

	/**
	 * Each subclass supplies its layout and view type. The type is kept in viewType for
	 * onBindViewHolder's switch.
	 */
	public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The values only need to be distinct, since they serve as switch cases in
		 * onCreateViewHolder and onBindViewHolder.
		 */
		public static final int VIEW_TYPE_PREVIEW = 2;
		public static final int VIEW_TYPE_CAMPAIGN_HEADER = 1;
		public static final int VIEW_TYPE_CAMPAIGN_BANNER = 3;
		public static final int VIEW_TYPE_COUPON_DETAIL = 4;
		public static final int VIEW_TYPE_CAMPAIGN_INFO = 5;
		public static final int VIEW_TYPE_SPACER = 6;
		public static final int VIEW_TYPE_COUPON = 7;
		public static final int VIEW_TYPE_ZERO_HIT_MESSAGE = 8;

		public int viewType;

		public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId, int viewType) {
			// Inflating against the parent with attach false gives the row layout params from the
			// parent, which collapseView relies on, and leaves attaching to the RecyclerView.
			super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent,false));
			this.viewType = viewType;
		}

		public int getViewType() {
			return viewType;
		}

		/**
		 * Acts on the whole row, itemView, not on a child view.
		 */
		public void collapse() {
			CouponListAdapter2.collapseRow(itemView);
		}

		public void expand() {
			CouponListAdapter2.expandRow(itemView);
		}
	}

	public static class PreviewViewHolder extends BaseViewHolder {
		public LinearLayout previewContainer;

		public PreviewViewHolder(@NonNull ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2, BaseViewHolder.VIEW_TYPE_PREVIEW);

			previewContainer = itemView.findViewById(R.id.preview_container);
		}

		/**
		 * Shows the image view of the last ItemState, the same entry onBindViewHolder uses to
		 * decide preview mode.
		 */
		public void bind(@Nullable final CouponListAdapter2 adapter) {
			if (getListener(adapter) == null) return;

			final CouponListActivity.ItemState sections[] = getListener(adapter).getCouponSections();
			if (sections == null) return;

			// When the last section is not loaded the container keeps its old content, but
			// onBindViewHolder collapses the row in that case.
			if (sections[sections.length - 1].state == CouponListActivity.STATE_LOADED) {
				previewContainer.removeAllViews();
				// A View can have only one parent, and addView throws if it already has one. The
				// shared image view is therefore detached from wherever it sits, possibly another
				// holder, before being added here.
				final ViewGroup parent = (ViewGroup) sections[sections.length - 1].imageView.getParent();
				if(parent != null) {
					parent.removeView(sections[sections.length - 1].imageView);
				}
				previewContainer.addView(sections[sections.length - 1].imageView);
			}
		}
	}

	public static class CampaignHeaderViewHolder extends BaseViewHolder {
		public TextView periodText;
		public TextView infoText;
		public TextView linkText;

		public CampaignHeaderViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_2, BaseViewHolder.VIEW_TYPE_CAMPAIGN_HEADER);
			periodText = itemView.findViewById(R.id.period_text);
			infoText = itemView.findViewById(R.id.campaign_info_url);
			linkText = itemView.findViewById(R.id.campaign_note);
		}

		/**
		 * Fills the campaign period, an HTML info link and a note that opens a URL chosen by
		 * campaign type. It does nothing if the listener or the campaign info is missing.
		 */
		public void bind(final CouponListAdapter2 adapter) {
			if(getListener(adapter) == null) return;

			final CouponListResponse.CouponCampaignInfo campaignInfo
					= getListener(adapter).getCampaignInfo();
			if(campaignInfo == null) return;

			// キャンペーン期間
			String period = CommonUtils.buildDateRangeText(getContext(adapter),
					campaignInfo.campaignStrDate,
					campaignInfo.campaignEndDate,
					getContext(adapter).getString(R.string.coupon_list_adapter2_text));
			periodText.setText(period);
			String infoUrl = getContext(adapter).getString(R.string.coupon_list_adapter2_info_url);
			// The string resource is parsed as HTML so its anchors render as links, and
			// LinkTouchMovementMethod handles taps on them.
			infoText.setText(Html.fromHtml(infoUrl));
			infoText.setMovementMethod(new LinkTouchMovementMethod());

			// The span covers the whole note text, so a tap anywhere on it triggers onClick.
			SpannableStringBuilder noteSpannable = new SpannableStringBuilder();
			noteSpannable.append(getContext(adapter).getString(R.string.coupon_list_adapter2_text_2));
			noteSpannable.setSpan(new CouponLinkSpan(getContext(adapter)) {
				@Override
				public void onClick(View view) {
					// Campaign types "2" and "3" open the URL in text_3, and "4" opens text_4. Any
					// other type makes the tap do nothing.
					if("2".equals(campaignInfo.couponCampaignType) || "3".equals(campaignInfo.couponCampaignType)) {
						getListener(adapter).openUrl(getContext(adapter).getString(R.string.coupon_list_adapter2_text_3));
					} else if("4".equals(campaignInfo.couponCampaignType)) {
						getListener(adapter).openUrl(getContext(adapter).getString(R.string.coupon_list_adapter2_text_4));
					}
				}
			},
					0,
					noteSpannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			linkText.setText(noteSpannable);
			// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
			linkText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public static class CampaignInfoViewHolder extends BaseViewHolder {

		public TextView campaignPeriodText;
		public TextView reservePeriodText;
		public TextView tourPeriodText;
		public LinearLayout attentionContainer;

		public CampaignInfoViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_3, BaseViewHolder.VIEW_TYPE_CAMPAIGN_INFO);
			campaignPeriodText = itemView.findViewById(R.id.campaign_period_text);
			reservePeriodText = itemView.findViewById(R.id.reserve_period);
			tourPeriodText = itemView.findViewById(R.id.tour_period);
			attentionContainer = itemView.findViewById(R.id.attention_container);
		}

		/**
		 * Builds three date ranges with the same separator resource, then fills the attention
		 * list, stopping at the first message that cannot be formatted.
		 */
		public void bind(final CouponListAdapter2 adapter) {
			if(getListener(adapter) == null) return;

			final CouponListResponse.CouponCampaignInfo campaignInfo = getListener(adapter).getCampaignInfo();
			if(campaignInfo == null) return;

			// キャンペーン期間
			String campaignPeriod = CommonUtils.buildDateRangeText(getContext(adapter),
					campaignInfo.campaignStrDate,
					campaignInfo.campaignEndDate,
					getContext(adapter).getString(R.string.coupon_list_adapter2_text));
			// The campaign period gets the text_5 suffix appended; the reserve and tour periods
			// are shown as built.
			campaignPeriodText.setText(campaignPeriod + getContext(adapter).getString(R.string.coupon_list_adapter2_text_5));
			campaignPeriodText.setVisibility(View.VISIBLE);

			// 予約期間
			String reservePeriod = CommonUtils.buildDateRangeText(getContext(adapter),
					campaignInfo.campaignRsvStrDate,
					campaignInfo.campaignRsvEndDate,
					getContext(adapter).getString(R.string.coupon_list_adapter2_text));
			reservePeriodText.setText(reservePeriod);
			reservePeriodText.setVisibility(View.VISIBLE);

			// 旅行期間
			String tourPeriod = CommonUtils.buildDateRangeText(getContext(adapter),
					campaignInfo.campaignTourStrDate,
					campaignInfo.campaignTourEndDate,
					getContext(adapter).getString(R.string.coupon_list_adapter2_text));
			tourPeriodText.setText(tourPeriod);
			tourPeriodText.setVisibility(View.VISIBLE);

			// 注意事項
			attentionContainer.removeAllViews();
			// The container is cleared first so a recycled holder does not pile up old items. A
			// null or empty list leaves it empty.
			if(campaignInfo.attentionMessageList != null && campaignInfo.attentionMessageList.size() > 0) {
				final LayoutInflater inflater
						= (LayoutInflater)getContext(adapter).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(int i = 0; i < campaignInfo.attentionMessageList.size(); i++) {
					// Each item is inflated without a root, so it takes its layout params only
					// when addView adds it to the container.
					LinearLayout itemLayout = (LinearLayout)inflater
							.inflate(R.layout.view_coupon_list_adapter2_4, null);
					// 注意事項（アスタリスクと文章）を表示するテキスト
					if(AuthUriBuilder.showText(campaignInfo.attentionMessageList.get(i).message,
							getListener(adapter).getActivity(),
							(TextView) itemLayout.findViewById(R.id.ternavi_attension_item_text))) {
						// This branch runs only when AuthUriBuilder.showText returns true for the
						// message, which is treated as having filled the text view.
						TextView textView = itemLayout.findViewById(R.id.ternavi_attension_item_text);
						// Relies on showText leaving a SpannedString with at least one
						// ForegroundColorSpan. The asterisk takes the colour of the first span, so
						// both parts match.
						ForegroundColorSpan colorSpans[]
								= (((SpannedString) textView.getText()))
								.getSpans(0, textView.getText().length(), ForegroundColorSpan.class);
						// アスタリスクを表示するテキスト
						((TextView) itemLayout.findViewById(R.id.ternavi_attension_item_rank))
								.setTextColor(colorSpans[0].getForegroundColor());
						// An item is added only after its asterisk colour has been set.
						attentionContainer.addView(itemLayout);
					} else {
						// 注意事項整形失敗
						getListener(adapter).onAttentionFailed();
						// After a failure the listener is told and the loop stops. Items added
						// before the failing message stay in the container.
						return;
					}
				}
			}
		}
	}

	public static class CampaignBannerViewHolder extends BaseViewHolder {

		public View bannerBackground;
		public ImageView bannerIcon;
		public TextView campaignNameText;

		/**
		 * Campaign type "3" uses the narrow 44 x 22 dp icon size; types "2" and "4" keep 118 x 14
		 * dp.
		 */
		public static int narrowBannerWidthDp = 44;
		public static int narrowBannerHeightDp = 22;
		public static int bannerWidthDp = 118;
		public static int bannerHeightDp = 14;

		public CampaignBannerViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_5, BaseViewHolder.VIEW_TYPE_CAMPAIGN_BANNER);
			bannerBackground = itemView.findViewById(R.id.banner_background);
			bannerIcon = itemView.findViewById(R.id.banner_icon);
			campaignNameText = itemView.findViewById(R.id.campaign_banner_text);
		}

		/**
		 * Picks the background colour, icon and size by campaign type, then shows or hides the
		 * campaign name.
		 */
		public void bind(final CouponListAdapter2 adapter) {
			if(getListener(adapter) == null) return;

			final CouponListResponse.CouponCampaignInfo campaignInfo = getListener(adapter).getCampaignInfo();
			if(campaignInfo == null) return;

			// These defaults hold for types "2" and "4". Only the type "3" branch overrides them.
			int bannerIconWidthDp = bannerWidthDp;
			int bannerIconHeightDp = bannerHeightDp;
			// バナー背景・画像
			if("2".equals(campaignInfo.couponCampaignType)) {
				bannerBackground.setBackgroundColor(ContextCompat
						.getColor(getContext(adapter), R.color.coupon_list_adapter2_color));
				bannerIcon.setImageResource(R.drawable.coupon_list_adapter2_image);
			} else if("4".equals(campaignInfo.couponCampaignType)) {
				bannerBackground.setBackgroundColor(ContextCompat
						.getColor(getContext(adapter), R.color.coupon_list_adapter2_color_2));
				bannerIcon.setImageResource(R.drawable.coupon_list_adapter2_image_2);
			} else if("3".equals(campaignInfo.couponCampaignType)) {
				bannerBackground.setBackgroundColor(ContextCompat
						.getColor(getContext(adapter), R.color.coupon_list_adapter2_color_3));
				bannerIcon.setImageResource(R.drawable.coupon_list_adapter2_image_3);
				bannerIconWidthDp = narrowBannerWidthDp;
				bannerIconHeightDp = narrowBannerHeightDp;
			} else {
				// An unknown type reports an error and returns before the icon is resized and the
				// name is set, so those views keep their previous values.
				getListener(adapter).showError(getContext(adapter).getString(R.string.coupon_list_adapter2_text_6));
				return;
			}

			Activity activity = getListener(adapter).getActivity();
			// The activity is needed for the dp-to-pixel conversion below, so without it the icon
			// size is left unchanged.
			if(activity == null) return;

			// The dp sizes are turned into pixels with DisplayUtils.dpToPx, and new params replace
			// the icon's params on each bind.
			int bannerWidth = DisplayUtils.dpToPx(activity, bannerIconWidthDp);
			int bannerHeight = DisplayUtils.dpToPx(activity, bannerIconHeightDp);
			LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
			bannerIcon.setLayoutParams(lpImg);

			// キャンペーン名表示
			if(!TextUtils.isEmpty(campaignInfo.dispCampaigenName)) {
				// The name comes from dispCampaigenName and is hidden when empty, so no blank line
				// is left behind.
				campaignNameText.setText(campaignInfo.dispCampaigenName);
				campaignNameText.setVisibility(View.VISIBLE);
			} else {
				campaignNameText.setVisibility(View.GONE);
			}
		}
	}

	public static class CouponDetailViewHolder extends BaseViewHolder {

		public View clickableRow;
		public TextView maxUseText;
		public TextView useAdultText;
		public TextView discountPriceText;
		public TextView priceLabel;
		public TextView minTourText;

		public CouponDetailViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_6, BaseViewHolder.VIEW_TYPE_COUPON_DETAIL);
			clickableRow = itemView.findViewById(R.id.coupon_detail_clickable);
			maxUseText = itemView.findViewById(R.id.coupon_detail_max_use);
			useAdultText = itemView.findViewById(R.id.coupon_detail_usenum);
			discountPriceText = itemView.findViewById(R.id.coupon_detail_present_price);
			priceLabel = itemView.findViewById(R.id.price_label);
			minTourText = itemView.findViewById(R.id.coupon_detail_last_price);

		}

		/**
		 * Shows usage limit, eligible headcount, discount and minimum tour price for one coupon,
		 * and wires the row to select its coupon row.
		 */
		public void bind(final CouponListAdapter2 adapter, final int position) {

			if(getListener(adapter) == null) return;

			final CouponListResponse.CouponCampaignInfo campaignInfo = getListener(adapter).getCampaignInfo();
			if(campaignInfo == null) return;

			// Detail rows start right after the three leading rows, so position 3 maps to coupon
			// 0. get throws if the position runs past the list.
			final CouponListResponse.CouponInfo couponInfo = campaignInfo.couponInfoList.get(position - CouponListAdapter2.leadingRowTypes.length);
			if(couponInfo == null) return;

			//-- 利用上限枚数
			if(!TextUtils.isEmpty(couponInfo.maxUseCountDisp)) {
				// maxUseCountDisp is inserted into the text_7 format string.
				maxUseText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_7,
						couponInfo.maxUseCountDisp));
				maxUseText.setVisibility(View.VISIBLE);
			} else {
				maxUseText.setVisibility(View.GONE);
			}

			//-- 利用対象人数
			if(!TextUtils.isEmpty(couponInfo.useAdultNumMessage)) {
				useAdultText.setText(couponInfo.useAdultNumMessage);
				useAdultText.setVisibility(View.VISIBLE);
			} else {
				useAdultText.setVisibility(View.GONE);
			}

			//-- 割引額
			if(!TextUtils.isEmpty(couponInfo.discountPrice)) {
				// The format pattern comes from a resource. Integer.parseInt throws
				// NumberFormatException on text that is not a whole number within int range, such
				// as a value with a decimal point.
				final DecimalFormat formatter = new DecimalFormat(getContext(adapter).getString(R.string.coupon_list_adapter2_text_8));
				String priceText = formatter.format(Integer.parseInt(couponInfo.discountPrice));

				discountPriceText.setText(priceText);

				// 国ごとの色設定
				int fontColorId;
				// The colour follows campaign type with the same mapping the banner uses: "2", "4"
				// and "3" each have their own colour.
				if ("2".equals(campaignInfo.couponCampaignType)) {
					fontColorId = ContextCompat.getColor(getContext(adapter), R.color.coupon_list_adapter2_color);
				} else if ("4".equals(campaignInfo.couponCampaignType)) {
					fontColorId = ContextCompat.getColor(getContext(adapter), R.color.coupon_list_adapter2_color_2);
				} else if ("3".equals(campaignInfo.couponCampaignType)) {
					fontColorId = ContextCompat.getColor(getContext(adapter), R.color.coupon_list_adapter2_color_3);
				} else {
					// An unknown campaign type returns here, before the minimum price and the
					// click listener are set. This happens only when discountPrice is non-empty.
					getListener(adapter).showError(getContext(adapter).getString(R.string.coupon_list_adapter2_text_6));
					return;
				}
				discountPriceText.setTextColor(fontColorId);
				priceLabel.setTextColor(fontColorId);
			}

			//-- 最低旅行代金
			String minTourText;
			// The local minTourText hides the field of the same name, which is why the field is
			// reached through this.minTourText below.
			if(!TextUtils.isEmpty(couponInfo.minTourPrice)) {
			final DecimalFormat formatter = new DecimalFormat(getContext(adapter).getString(R.string.coupon_list_adapter2_text_9));
			minTourText = formatter.format(Integer.parseInt(couponInfo.minTourPrice));
			} else {
				//-- 最低旅行代金がない場合
				minTourText = getContext(adapter).getString(R.string.coupon_list_adapter2_text_10);
			}
			// Either the formatted price or the text_10 fallback is inserted into the text_11
			// format.
			this.minTourText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_11,
					minTourText));

			clickableRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Turns this detail row's position into the matching coupon row position. With
					// 2 coupons, detail row 3 (coupon 0) gives 3 + 2 + 2 = 7, the first coupon
					// row.
					getListener(adapter).onCouponSelected(position
							+ campaignInfo.couponInfoList.size()
							+ CouponListAdapter2.getTrailingRowTypes().length);
				}
			});
		}
	}

	public static class CouponViewHolder extends BaseViewHolder {

		public TextView areaNameView;
		public View flightInfoContainer;
		public TextView departureText;
		public TextView arrivalText;
		public View priceRowContainer;
		public ImageView typeIcon;
		public TextView typeLabel;
		public ImageView typeIconAlt;
		public TextView useAdultText;
		public TextView tourDateText;
		public TextView discountPriceText;
		public TextView priceLabel;
		public TextView reserveDateText;
		public TextView areaCatchText;
		public TextView explainText;
		public TextView couponLinkText;
		public Button getCouponButton;
		public TextView statusText;
		public TextView statusSubText;
		public FrameLayout couponFrame;
		public LinearLayout detailLayout;
		public LinearLayout previewContainer;

		public CouponViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_7, BaseViewHolder.VIEW_TYPE_COUPON);
			areaNameView = itemView.findViewById(R.id.area_name);
			flightInfoContainer = itemView.findViewById(R.id.flight_info_container);
			departureText = itemView.findViewById(R.id.departure_text);
			arrivalText = itemView.findViewById(R.id.arrival_text);
			priceRowContainer = itemView.findViewById(R.id.regular_price_container);
			typeIcon = itemView.findViewById(R.id.regular_price_type_icon);
			typeLabel = itemView.findViewById(R.id.regular_price_type_text);
			typeIconAlt = itemView.findViewById(R.id.regular_price_type_icon_alt);
			useAdultText = itemView.findViewById(R.id.item_title);
			tourDateText = itemView.findViewById(R.id.tour_date_text);
			discountPriceText = itemView.findViewById(R.id.discount_price_text);
			priceLabel = itemView.findViewById(R.id.price_label);
			reserveDateText = itemView.findViewById(R.id.reserve_date_text);
			areaCatchText = itemView.findViewById(R.id.regular_price_area_catch);
			explainText = itemView.findViewById(R.id.regular_price_explain);
			couponLinkText = itemView.findViewById(R.id.coupon_link_text);
			getCouponButton = itemView.findViewById(R.id.get_coupon_button);
			statusText = itemView.findViewById(R.id.status_text);
			statusSubText = itemView.findViewById(R.id.status_sub_text);
			couponFrame = itemView.findViewById(R.id.coupon_frame);
			detailLayout = itemView.findViewById(R.id.detail_container);
			previewContainer = itemView.findViewById(R.id.preview_container);

		}

		/**
		 * Binds one coupon row. It shows either the loaded preview image or the detail layout,
		 * then the area text, link, and distribution status with its button.
		 */
		public void bind(final CouponListAdapter2 adapter, final int position, CouponListActivity.ItemState sections[]) {

			if (getListener(adapter) == null) return;

			final CouponListResponse.CouponCampaignInfo campaignInfo
					= getListener(adapter).getCampaignInfo();
			if (campaignInfo == null) return;

			// Undoes the row layout. With 2 coupons, position 7 gives 7 - 3 - 2 - 2 = 0. The same
			// index selects both the coupon and its ItemState.
			final int couponIndex = position
					- CouponListAdapter2.leadingRowTypes.length
					- campaignInfo.couponInfoList.size()
					- CouponListAdapter2.getTrailingRowTypes().length;
			final CouponListResponse.CouponInfo couponInfo = campaignInfo.couponInfoList
					.get(couponIndex);
			if(couponInfo == null) return;


			//--- エリア名ここから

			// エリア名がある場合
			if(!TextUtils.isEmpty(couponInfo.areaName)) {
				areaNameView.setText(couponInfo.areaName);
				areaNameView.setVisibility(View.VISIBLE);
			} else {
				areaNameView.setVisibility(View.GONE);
			}

			//--- 出発・到着詳細ここから

			final boolean hasAirportInfo
				= "1".equals(couponInfo.specificFlightsFlg);
			// Flight info appears only when specificFlightsFlg is "1", and then exactly one of
			// arrival or departure is visible.
			if(hasAirportInfo) {
				// NOTE : 「0」の場合のみ、到着空港を表示
				//        それ以外の場合は、出発空港を表示
				final boolean displayArrivalAirport
					= "0".equals(couponInfo.airportDirection);
				if(displayArrivalAirport) {
					arrivalText.setVisibility(View.VISIBLE);
					departureText.setVisibility(View.GONE);
				} else {
					departureText.setVisibility(View.VISIBLE);
					arrivalText.setVisibility(View.GONE);
				}

				flightInfoContainer.setVisibility(View.VISIBLE);

			} else {
				// hide
				flightInfoContainer.setVisibility(View.GONE);
			}

			//--- 出発・到着詳細ここまで

			//--- プレビューここから

			final boolean hasPreview
				= sections[couponIndex].state == CouponListActivity.STATE_LOADED;
			// sections must have an entry at couponIndex. A loaded entry swaps the detail layout
			// for the preview image.
			if(hasPreview) {
				previewContainer.removeAllViews();
				// Same detach step as the preview row, because a loaded image view may still sit
				// in another container.
				final ViewGroup parent = (ViewGroup) sections[couponIndex].imageView.getParent();
				if(parent != null) {
					parent.removeView(sections[couponIndex].imageView);
				}
				previewContainer.addView(sections[couponIndex].imageView);

				previewContainer.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
			} else {
				// クーポン種別
				int discountPriceTextColor = 0;
				// Types "2" and "4" show their icon, the label, the price row and text_12-wrapped
				// headcount. Type "3" hides the price row, shows the alternate icon and uses the
				// raw headcount message.
				if("2".equals(couponInfo.couponType)) {
					typeIcon.setImageResource(R.drawable.coupon_list_adapter2_image);
					typeLabel.setVisibility(View.VISIBLE);

					// 利用対象人数
					useAdultText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_12,
							couponInfo.useAdultNumMessage));

					// 割引額の文言色
					discountPriceTextColor = ContextCompat.getColor(getContext(adapter),
							R.color.coupon_list_adapter2_color);

					priceRowContainer.setVisibility(View.VISIBLE);
					typeIconAlt.setVisibility(View.GONE);
				} else if("4".equals(couponInfo.couponType)) {
					typeIcon.setImageResource(R.drawable.coupon_list_adapter2_image_2);
					typeLabel.setVisibility(View.VISIBLE);

					// 利用対象人数
					useAdultText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_12,
							couponInfo.useAdultNumMessage));

					// 割引額の文言色
					discountPriceTextColor = ContextCompat.getColor(getContext(adapter),
							R.color.coupon_list_adapter2_color_2);

					priceRowContainer.setVisibility(View.VISIBLE);
					typeIconAlt.setVisibility(View.GONE);
				} else if("3".equals(couponInfo.couponType)) {
					// INVISIBLE rather than GONE keeps the label's space, so type "3" rows keep
					// the same layout.
					typeLabel.setVisibility(View.INVISIBLE);
					// 利用対象人数
					useAdultText.setText(couponInfo.useAdultNumMessage);

					// カラー
					discountPriceTextColor = ContextCompat.getColor(getContext(adapter),
							R.color.coupon_list_adapter2_color_3);

					priceRowContainer.setVisibility(View.GONE);
					typeIconAlt.setVisibility(View.VISIBLE);
				} else {
					// An unknown coupon type returns before tour dates, area text, link and status
					// are bound, so those views keep what the recycled holder showed before.
					getListener(adapter).showError(getContext(adapter).getString(R.string.coupon_list_adapter2_text_6));
					return;
				}

				// ツアー期間
				String tourDateString
					= CommonUtils.buildDateRangeText(getContext(adapter),
							couponInfo.tourStrdate,
							couponInfo.tourEnddate,
							getContext(adapter).getString(R.string.coupon_list_adapter2_text_13));
				// The tour date range, built with the text_13 separator, is inserted into the
				// text_14 format.
				tourDateText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_14,
						tourDateString));

				// 割引額
				if(!TextUtils.isEmpty(couponInfo.discountPrice)) {
					// With an empty discountPrice, the price text and its colour are left as they
					// were.
					final DecimalFormat formatter = new DecimalFormat(getContext(adapter)
							.getString(R.string.coupon_list_adapter2_text_8));
					final String priceText
						= formatter.format(Integer.parseInt(couponInfo.discountPrice));
					discountPriceText.setText(priceText);

					discountPriceText.setTextColor(discountPriceTextColor);
					priceLabel.setTextColor(discountPriceTextColor);
				}

				// 予約期間
				String reserveDateString
					= CommonUtils.buildDateRangeText(getContext(adapter),
							couponInfo.rsvStrDate,
							couponInfo.rsvEndDate,
							getContext(adapter).getString(R.string.coupon_list_adapter2_text_15));
				// The reserve range, built with the text_15 separator, is shown after the text_16
				// prefix.
				reserveDateText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_16)
						+ reserveDateString);

				detailLayout.setVisibility(View.VISIBLE);
				previewContainer.setVisibility(View.GONE);
			}

			//--- プレビューここまで

			// エリアキャッチ
			if(!TextUtils.isEmpty(couponInfo.areaCatch)) {
				areaCatchText.setText(couponInfo.areaCatch);
			} else {
				// Set to empty rather than hidden, so the view keeps its place in the layout.
				areaCatchText.setText("");
			}

			// 説明
			if(!TextUtils.isEmpty(couponInfo.couponExplain)) {
				explainText.setText(couponInfo.couponExplain);
			} else {
				explainText.setText("");
			}

			// クーポン詳細表示フラグと配布ステータスがともに１で、URLがある場合、リンクを出す
			if("1".equals(couponInfo.couponDetailDispFlg)
					&& "1".equals(couponInfo.distributionStatus)
					&& !TextUtils.isEmpty(couponInfo.couponDetailDispUrl)) {
				// The link text is text_17, then couponGetBtnMsg if present, then text_18. One
				// span covers all of it, so any tap opens the URL.
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				spannableStringBuilder.append(getContext(adapter).getString(R.string.coupon_list_adapter2_text_17));

				if(!TextUtils.isEmpty(couponInfo.couponGetBtnMsg)) {
					spannableStringBuilder.append(couponInfo.couponGetBtnMsg);
				}

				spannableStringBuilder.append(getContext(adapter).getString(R.string.coupon_list_adapter2_text_18));

				spannableStringBuilder.setSpan(new CouponLinkSpan(getContext(adapter)) {
					@Override
					public void onClick(View view) {
						// Opens couponDetailDispUrl, which the condition above ensures is
						// non-empty.
						getListener(adapter).openUrl(couponInfo.couponDetailDispUrl);
					}
				}, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				couponLinkText.setText(spannableStringBuilder);
				couponLinkText.setVisibility(View.VISIBLE);
				couponLinkText.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				couponLinkText.setVisibility(View.GONE);
			}

			// 配布ステータス: 0と2はグレーアウト、1は取得ボタンを表示
			final Drawable greyOutDrawable = ResourcesCompat.getDrawable(getContext(adapter).getResources(),
					R.drawable.coupon_list_adapter2_image_4,
					null);
			// Statuses "0" and "2" grey the frame with a foreground drawable. Status "1" clears it
			// with null so a recycled frame does not stay grey, and any other status reports an
			// error.
			if("0".equals(couponInfo.distributionStatus)) {
				// The getStrDate value is reformatted between the two pattern resources and then
				// followed by text_21.
				final String couponDateString = CommonUtils.reformatDate(couponInfo.getStrDate,
						getContext(adapter).getString(R.string.coupon_list_adapter2_text_19),
						getContext(adapter).getString(R.string.coupon_list_adapter2_text_20));
				statusText.setText(couponDateString + getContext(adapter).getString(R.string.coupon_list_adapter2_text_21));
				statusText.setVisibility(View.VISIBLE);

				statusSubText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_22));
				statusSubText.setVisibility(View.VISIBLE);

				// The button is hidden while the coupon is not yet available to take.
				getCouponButton.setVisibility(View.GONE);

				couponFrame.setForeground(greyOutDrawable);
			} else if("1".equals(couponInfo.distributionStatus)) {
				statusText.setVisibility(View.GONE);
				statusSubText.setVisibility(View.GONE);

				couponFrame.setForeground(null);

				// With an empty discountPrice the get button is hidden.
				if(!TextUtils.isEmpty(couponInfo.discountPrice)) {
					// 割引額
					final DecimalFormat decimalFormat1 = new DecimalFormat(getContext(adapter)
							.getString(R.string.coupon_list_adapter2_text_8));
					// The button label is the optional couponGetBtnMsg, then the formatted
					// discount, then the text_23 suffix.
					final String priceText
						= decimalFormat1.format(Integer.parseInt(couponInfo.discountPrice));

					// ボタンラベル（設定されていれば）、割引額、接尾辞の順に連結
					StringBuilder getCouponButtonString = new StringBuilder();
					if (!TextUtils.isEmpty(couponInfo.couponGetBtnMsg)) {
						getCouponButtonString.append(couponInfo.couponGetBtnMsg);
					}
					getCouponButtonString.append(priceText)
							.append(getContext(adapter).getString(R.string.coupon_list_adapter2_text_23));
					getCouponButton.setText(getCouponButtonString);
					getCouponButton.setVisibility(View.VISIBLE);

					getCouponButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The listener is checked again at tap time, since the tap happens
							// after binding.
							if (getListener(adapter) != null) {
								// The coupon is identified by discountCouponId, which the listener
								// method marks as non-null.
								getListener(adapter).onGetCoupon(couponInfo.discountCouponId);
							}
						}
					});

				} else {
					getCouponButton.setVisibility(View.GONE);
				}
			} else if("2".equals(couponInfo.distributionStatus)) {
				// Status "2" shows its own pair of messages, with the same greyed frame and hidden
				// button as status "0".
				statusText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_24));
				statusText.setVisibility(View.VISIBLE);

				statusSubText.setText(getContext(adapter).getString(R.string.coupon_list_adapter2_text_25));
				statusSubText.setVisibility(View.VISIBLE);

				getCouponButton.setVisibility(View.GONE);

				couponFrame.setForeground(greyOutDrawable);
			} else {
				// Any distribution status other than "0", "1" or "2" is reported as an error.
				getListener(adapter).showError(getContext(adapter).getString(R.string.coupon_list_adapter2_text_6));
				return;
			}
		}
	}

	public static class MessageViewHolder extends BaseViewHolder {

		public final TextView messageView;

		public MessageViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_8, BaseViewHolder.VIEW_TYPE_ZERO_HIT_MESSAGE);
			messageView = itemView.findViewById(R.id.message);
		}

		public void bind(final CouponListAdapter2 adapter, String message) {
			// An empty message hides the view instead of showing a blank row.
			if(TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}
		}
	}

	/**
	 * Carries no data; its layout only adds space after the campaign info row.
	 */
	public static class SpacerViewHolder extends BaseViewHolder {

		public SpacerViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_coupon_list_adapter2_9, BaseViewHolder.VIEW_TYPE_SPACER);
		}

		public void bind(final CouponListAdapter2 adapter) {
		}
	}

	/**
	 * Static accessors that let the static holder classes reach the adapter's listener and
	 * context. The adapter must not be null.
	 */
	public static CouponListListener getListener(CouponListAdapter2 adapter) {
		return adapter.listener;
	}

	public static Context getContext(CouponListAdapter2 adapter) {
		return adapter.context;
	}

	/**
	 * Link style shared by the clickable texts. Callers subclass it and override onClick.
	 */
	public static class CouponLinkSpan extends ClickableSpan {
		public Context context;

		public CouponLinkSpan(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Without a context the paint keeps whatever colour it already had.
			if(context != null) {
				ds.setColor(ContextCompat.getColor(context, R.color.coupon_list_adapter2_color_4));
			}
			// The underline is turned off so the link is marked by colour alone.
			ds.setUnderlineText(false);
		}

		/**
		 * Does nothing; each use in this adapter overrides it with its own action.
		 */
		public void onClick(View view) {
			// NOTE : ダミー実装
		}
	}

}
