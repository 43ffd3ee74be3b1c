/*
 * Holds one car option's display values as LiveData, each filled once at construction from the
 * given title and CarOptionDetail.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.domain.entity.CarOptionDetail

class CarOptionViewModel(title: String, carOptionDetail: CarOptionDetail) : ViewModel() {

    val title = MutableLiveData<String>()

    val optionName = MutableLiveData<String>()

    val optionCode = MutableLiveData<String>()

    val optionPrice = MutableLiveData<String>()

    val optionNote = MutableLiveData<String>()

    val optionImage = MutableLiveData<String>()

    /**
     * Setting value must happen on the main thread, so construct this on it. The pairings are
     * optionCode from feeLabel, optionPrice from fee, optionNote from descriptionLabel and
     * optionImage from description.
     */
    init {
        this.title.value = title
        this.optionName.value = carOptionDetail.name
        this.optionCode.value = carOptionDetail.feeLabel
        this.optionPrice.value = carOptionDetail.fee
        this.optionNote.value = carOptionDetail.descriptionLabel
        this.optionImage.value = carOptionDetail.description
    }

}
