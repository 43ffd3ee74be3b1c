package net.brisavik.android.rentacar.presentation.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.domain.entity.CarType
import net.brisavik.android.rentacar.domain.repository.CarTypeRepository

/**
 * The car type picker: the car types to choose from.
 */
class CarTypePickerViewModel(carTypeRepository: CarTypeRepository) : ViewModel() {
    val masterList: LiveData<List<CarType>> = carTypeRepository.getCarTypes()
}
