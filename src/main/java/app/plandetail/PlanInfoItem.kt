/*
 * Holds ready-formatted car and plan details for the plan info card and binds them, together with
 * the screen's view model, into its layout. areContentsTheSame compares all thirteen fields, so a
 * change to any of them marks the card changed, including the description line limit or the toggle
 * text or level; identity is left to PlanItem. bind gives the view model to the binding first,
 * then fills in the texts and images, and sends taps on contentLayout back through the click
 * listener along with this item.
 */
package app.plandetail

import adapter.DiffItem
import adapter.DiffItem.ItemClickListener
import adapter.DiffItem.ItemHolder
import app.databinding.PlanDetailBinding3
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.CarGenreName
import net.brisavik.android.rentacar.domain.vo.CarSizeName
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel

class PlanInfoItem(
        val pointRate: Int,
        val planName: String,
        val carImageUrl: String,
        val carTransmissionText: String,
        val carSmokingText: String,
        val carCapacityText: String,
        val compensationIconText: String,
        val carGenres: List<CarGenreName>,
        val carSize: CarSizeName,
        val carModeName: String,
        val descriptionMaxLines: Int,
        val descriptionToggleText: String,
        val descriptionToggleImageLevel: Int
) : PlanItem(PlanItem.ViewType.PLAN_INFO) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_plan_info
    }

    override fun areContentsTheSame(
            oldItem: DiffItem<PlanItem, PlanDetailViewModel>,
            newItem: DiffItem<PlanItem, PlanDetailViewModel>,
            adapter: ItemHolder<PlanDetailViewModel>?
    ): Boolean = oldItem is PlanInfoItem && newItem is PlanInfoItem
            && oldItem.pointRate == newItem.pointRate
            && oldItem.planName == newItem.planName
            && oldItem.carImageUrl == newItem.carImageUrl
            && oldItem.carTransmissionText == newItem.carTransmissionText
            && oldItem.carSmokingText == newItem.carSmokingText
            && oldItem.carCapacityText == newItem.carCapacityText
            && oldItem.compensationIconText == newItem.compensationIconText
            && oldItem.carSize == newItem.carSize
            && oldItem.carGenres == newItem.carGenres
            && oldItem.carModeName == newItem.carModeName
            && oldItem.descriptionMaxLines == newItem.descriptionMaxLines
            && oldItem.descriptionToggleText == newItem.descriptionToggleText
            && oldItem.descriptionToggleImageLevel == newItem.descriptionToggleImageLevel

    override fun bind(
            holder: DataBindingViewHolder?,
            item: PlanItem,
            clickListener: ItemClickListener<PlanItem>?,
            itemHolder: ItemHolder<PlanDetailViewModel>?
    ) {
        // Casts once and sets the view model only when itemHolder supplies one; a null holder or
        // another binding type returns before any view is touched.
        val binding = (holder?.binding as? PlanDetailBinding3)?.also {
            itemHolder?.viewModel?.let { viewModel -> it.viewModel = viewModel }
        } ?: return
        binding.pointRateLabel.value = pointRate
        binding.rateText.text = planName
        binding.logoImage.setImageUrl(carImageUrl, R.drawable.noimage_180x120)
        binding.secondLabel.text = carTransmissionText
        binding.firstLabel.text = carSmokingText
        binding.titleLabel.text = carCapacityText
        binding.subtitleLabel.text = compensationIconText
        // The delimiter is read from string resources on each bind, so it resolves against the
        // current configuration.
        val delimiter = binding.root.context.getString(R.string.rentacar_common_comma)
        // The size name comes first, then the genre names, all separated by the delimiter; with
        // delimiter "," size S and genres [A, B] give "S,A,B", while an empty genre list gives
        // "S," because the delimiter after the size is always appended.
        binding.nameText.text = carSize.name + delimiter + carGenres.map(CarGenreName::name).joinToString(separator = delimiter)
        binding.priceText.text = carModeName
        // The line limit comes only from this item, so a different limit shows up only when a new
        // item carries another descriptionMaxLines.
        binding.descriptionText.maxLines = descriptionMaxLines
        // A tap passes the tapped view and this item to clickListener; with no listener the tap
        // does nothing.
        binding.contentLayout.setOnClickListener { clickListener?.invoke(it, this) }
        binding.noteText.text = descriptionToggleText
        // Sets the drawable's level, which a level-list style drawable uses to choose which image
        // to show.
        binding.photoImage.setImageLevel(descriptionToggleImageLevel)
    }
}
