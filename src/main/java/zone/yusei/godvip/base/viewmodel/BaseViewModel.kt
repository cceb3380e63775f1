/*
 * Base for view models; each instance owns its UiState, whose toast LiveData starts with no value.
 */
package zone.yusei.godvip.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val uiState = UiState()

    class UiState {
        // the message text that the screen shows as a toast
        val toastLiveData = MutableLiveData<String?>()
    }
}
