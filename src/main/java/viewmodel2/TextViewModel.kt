/*
 * Holds a lateinit text LiveData that callers must assign before reading.
 */
package viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TextViewModel : ViewModel() {

    lateinit var text: MutableLiveData<String?>
}
