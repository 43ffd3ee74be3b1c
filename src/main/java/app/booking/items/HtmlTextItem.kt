/*
 * Renders an HTML string into a list row's label with tappable links and fixed divider visibility.
 * bind parses the HTML, points the label at a per-item link movement handler that forwards URL
 * taps to the adapter's click listener with this item as the source, and then swaps the first link
 * span for one drawn without an underline. areContentsTheSame compares the raw HTML strings, so
 * any markup change counts as different, even one that renders the same.
 */
package app.booking.items

import ui.adapter.CampaignListAdapter
import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.list.ListItem
import android.net.Uri
import android.text.SpannableString
import android.text.style.URLSpan
import androidx.core.text.HtmlCompat
import android.view.View
import app.databinding.DividerBarrierBinding
import net.brisavik.android.rentacar.presentation.component.UrlClickMovementMethod as LinkMovementHandler
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.component.URLSpanWithoutUnderline
import app.ui.DataBindingViewHolder
import viewmodel2.PlanInputViewModel

class HtmlTextItem(val htmlText: String) :
    ListItem<PlanInputViewModel>(CampaignListAdapter.CampaignItemType.CampaignSectionType) {

    /**
     * Each item instance owns one handler, and bind replaces its URL listener every time, so the
     * most recent clickListener passed to bind is the one that receives taps.
     */
    private val linkMovementMethod = LinkMovementHandler()

    /**
     * Only two HtmlTextItem instances can match, and they match on the unparsed htmlText; a
     * different item type on either side yields false.
     */
    override fun areContentsTheSame(oldItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, newItem: DiffItem<ListItem<PlanInputViewModel>, PlanInputViewModel>, adapter: ItemHolder<PlanInputViewModel>?): Boolean {
        val same: Boolean
        if (oldItem is HtmlTextItem && newItem is HtmlTextItem) {
            val oldText = oldItem.htmlText
            val newText = newItem.htmlText
            same = oldText == newText
        } else {
            same = false
        }

        return same
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<PlanInputViewModel>,
        clickListener: ItemClickListener<ListItem<PlanInputViewModel>>?,
        itemHolder: ItemHolder<PlanInputViewModel>?
    ) {
        // The row is filled only when the holder exists and its binding is a
        // DividerBarrierBinding; any other binding is left as it was.
        if (holder != null) {
            val binding = holder.binding
            if (binding != null) {
                if (binding is DividerBarrierBinding) {
                    val htmlBinding = binding as DividerBarrierBinding
                    val label = htmlBinding.label
                    linkMovementMethod.setOnUrlClickListener(object :
                        LinkMovementHandler.OnUrlClickListener {
                        override fun onUrlClick(view: View, uri: Uri): Boolean {
                            // Returns whatever the adapter's listener returns; when no listener
                            // was given, the tap returns true without notifying anyone.
                            return if (clickListener != null) clickListener.onClick(
                                view,
                                uri,
                                this@HtmlTextItem
                            ) else true
                        }
                    })
                    label.movementMethod = linkMovementMethod
                    // Legacy mode parses the HTML into a Spanned that carries URLSpans for the
                    // links; it is assigned first so label.text can be read back just below.
                    label.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    // Copying into a SpannableString gives a mutable copy of the spans, which
                    // removeSpan and setSpan need.
                    val string = SpannableString(label.text)
                    val spans: Array<URLSpan> =
                        string.getSpans(0, string.length, URLSpan::class.java)

                    // Redraw the link without an underline
                    val span = spans.firstOrNull()
                    // Only the first link is replaced, so any later links keep the default
                    // underlined URLSpan, and text without links passes through unchanged.
                    if (span != null) {
                    val start = string.getSpanStart(span)
                    val end = string.getSpanEnd(span)
                    string.removeSpan(span)
                    // Reusing the original start, end and URL keeps the same tap range and
                    // destination; flags 0 is passed as the span flags.
                    string.setSpan(URLSpanWithoutUnderline(span.url), start, end, 0)
                    }
                    // Assigning the copy again is what makes the underline-free span visible; the
                    // earlier assignment alone would keep the underline.
                    label.text = string
                    // Only startDivider is shown and the other three
                    // dividers are hidden.
                    htmlBinding.startDivider.visibility = View.VISIBLE
                    val hidden = View.GONE
                    htmlBinding.endDivider.visibility = hidden
                    htmlBinding.bottomDivider.visibility = hidden
                    htmlBinding.topDivider.visibility = hidden
                }
            }
        }

    }

    companion object {

        /**
         * Layout resource paired with this item; bind only fills views when the inflated binding
         * is a DividerBarrierBinding.
         */
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_description
    }
}
