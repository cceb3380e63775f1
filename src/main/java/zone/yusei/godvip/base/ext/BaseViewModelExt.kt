/*
 * Runs calls in viewModelScope, which is cancelled when the view model is cleared, and hands each
 * outcome to a callback on the main thread.
 */
package zone.yusei.godvip.base.ext

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.viewmodel.BaseViewModel

// Runs block in viewModelScope: its result goes to success, an exception to error.
fun <T> BaseViewModel.launchSimple(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (Throwable) -> Unit
): Job = viewModelScope.launch { runCatching { block() }.fold(success, error) }

// As launchSimple, for the back end's answers: code 200 with data goes to success, anything else to error.
fun <T> BaseViewModel.launch(
    block: suspend () -> NetworkResponse<T>,
    success: (T) -> Unit,
    error: (Throwable) -> Unit
): Job = launchSimple(block, {
    // The value is copied to a local so that the null check can smart-cast it, since data is a
    // var.
    val data = it.data
    // Code 500 with data, or code 200 without data, both reach error, with msg as the exception's
    // message.
    if (it.code == 200 && data != null) success(data) else error(Exception(it.msg))
}, error)
