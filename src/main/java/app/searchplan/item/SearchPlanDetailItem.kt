/*
 * Expandable detail row for one plan that lists its fee breakdown in a nested RecyclerView. The
 * constructor builds the breakdown rows once, in this order: plan fee, each car option, each
 * client car option, each compensation, then the one-way and extra fees. bind passes these rows to
 * a CarListAdapter only while the row is expanded. The adapter is created lazily from the fragment
 * taken from the item holder, so bind must set the fragment before the adapter is first used.
 */
package app.searchplan.item

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.PlanResultBinding
import app.detail.DetailRowItem
import adapter.DiffItem
import app.list.ListItem
import app.searchplan.list.SearchPlanListAdapter
import text.TextProvider
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import ui.adapter.CarListAdapter
import viewmodel2.SearchViewModel

class SearchPlanDetailItem(
    val item: SearchPlanResultItem,
    var expanded: Boolean = false
) : ListItem<SearchViewModel>(SearchPlanListAdapter.SearchPlanViewType.Detail) {

    /**
     * Set on each bind; reading it before the first bind throws, which is why the adapter is lazy.
     */
    private lateinit var fragment: Fragment

    /**
     * Built on first access with the fragment set at that moment; later binds do not rebuild it.
     */
    private val adapter by lazy {
        CarListAdapter(fragment)
    }

    private val items: List<ListItem<SearchViewModel>>

    init {
        val results = mutableListOf<ListItem<SearchViewModel>>()

        results.add(
            DetailRowItem(
                header = TextProvider.getText(R.string.search_plan_detail_plan),
                content = TextProvider.getFormattedText(
                    R.string.search_plan_detail_price, item.plan.basicFee

                ),
                value = item.plan.basicFee
            )
        )
        //  オプション1
        results.addAll(
            item.plan.carOptions.map {
                // Standard-equipment options show their fee and every other type shows 0, so a
                // 1000 fee on a non-standard option is listed as 0.
                val value = if (it.type == CarOption.EquipType.STANDARD) {
                    it.fee
                } else {
                    0
                }
                DetailRowItem(
                    header = TextProvider.getTextWithReturnStr(it.name),
                    content = TextProvider.getFormattedText(
                        R.string.search_plan_detail_price,  value
                    ),
                    value = value
                )
            }
        )
        //  オプション2
        results.addAll(
            item.plan.clientCarOptions.map {
                val value = if (it.type == CarOption.EquipType.STANDARD) {
                    it.fee
                } else {
                    0
                }
                DetailRowItem(
                    header = TextProvider.getTextWithReturnStr(it.name),
                    content = TextProvider.getFormattedText(
                        R.string.search_plan_detail_price,  value
                    ),
                    value = value
                )
            }
        )
        //  免責補償
        results.addAll(
            item.plan.compensations.map {
                // A null or non-positive fee becomes 0: null gives 0, -300 gives 0, and 2000 stays
                // 2000.
                val value = (it.fee ?: 0).takeIf { fee -> fee > 0 } ?: 0
                DetailRowItem(
                    header = TextProvider.getTextWithReturnStr(it.name),
                    content = TextProvider.getFormattedText(
                        R.string.search_plan_detail_price,  value
                    ),
                    value = value
                )
            }
        )
        // Total extra fee = plan.midnightFee + the office's midnightFee. For example, 1000 + 500 =
        // 1500, or just plan.midnightFee with no return office. The one-way fee row is added here as
        // a side effect, so it comes before the extra row.
        val returnFee = item.plan.midnightFee + (item.returnOffice?.run {
            results.add(
                DetailRowItem(
                    header = TextProvider.getText(R.string.search_plan_detail_office),
                    content = TextProvider.getFormattedText(
                        R.string.search_plan_detail_price, oneWayFee

                    ),
                    value = oneWayFee
                )
            )
            midnightFee
        } ?: 0)

        // The extra row is skipped when the sum is zero, while the one-way row is added whenever
        // there is a return office, even when its fee is zero.
        if (returnFee != 0) {
            results.add(
                DetailRowItem(
                    header = TextProvider.getText(R.string.search_plan_detail_extra),
                    content = TextProvider.getFormattedText(
                        R.string.search_plan_detail_price, returnFee

                    ),
                    value = returnFee
                )
            )
        }
        // Fixed after construction, so changing expanded never rebuilds the rows.
        items = results
    }

    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        newItem: DiffItem<ListItem<SearchViewModel>, SearchViewModel>,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ): Boolean {
        // The expansion state is part of identity, so toggling it makes the diff treat the row as
        // replaced and bind it again.
        return oldItem is SearchPlanDetailItem && newItem is SearchPlanDetailItem && oldItem.item == newItem.item && oldItem.expanded == newItem.expanded
    }

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<SearchViewModel>,
        clickListener: DiffItem.ItemClickListener<ListItem<SearchViewModel>>?,
        itemHolder: DiffItem.ItemHolder<SearchViewModel>?
    ) {
        val viewModel = itemHolder?.viewModel ?: return
        // Must run before the adapter below is first touched, because its lazy initializer reads
        // this field.
        fragment = itemHolder.fragment
        (holder?.binding as? PlanResultBinding)?.apply {
            setHeader(viewModel)
            this.item = this@SearchPlanDetailItem.item
            expanded = this@SearchPlanDetailItem.expanded

            // Pool and layout manager are set only on a fresh list; a recycled view that already
            // has an adapter keeps them.
            if (list.adapter == null) {
                list.setRecycledViewPool(viewModel.recycledViewPool)
                list.layoutManager = LinearLayoutManager(list.context!!)
            }
            // Skips reassignment when the recycled view already holds this item's adapter, since
            // setting an adapter resets the nested list.
            if (list.adapter != adapter) {
                list.adapter = adapter
            }
            // Submitting null clears the nested rows while collapsed; expanding submits the
            // prebuilt rows.
            adapter.submitList(if (this@SearchPlanDetailItem.expanded) items else null)
        }
    }

    companion object {
        val layoutId = R.layout.jalan_rentacar_adapter_search_plan_list_item_middle
    }
}
