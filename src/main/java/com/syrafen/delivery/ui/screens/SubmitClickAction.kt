/*
 * Acts as the click handler that starts submitDelivery in a new coroutine on the given scope. It
 * passes on the location getter, the customer name and token, and every form and status state
 * holder.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** onClick الرئيسي: يُشغّل نشاط الإرسال داخل coroutine. */
private class SubmitClickAction(
    private val scope: CoroutineScope,
    private val getLocation: () -> Location?,
    private val custName: String,
    private val custToken: String,
    private val fromAddress: MutableState<String>,
    private val error: MutableState<String>,
    private val toAddress: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val toLat: MutableState<Double?>,
    private val toLng: MutableState<Double?>,
    private val notes: MutableState<String>,
    private val success: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // launch returns without waiting, so the click returns at once. Each click starts a
        // separate coroutine, and this class keeps no Job to cancel or merge them.
        scope.launch {
            submitDelivery(
                getLocation, custName, custToken,
                fromAddress, error, toAddress, loading, toLat, toLng, notes, success,
            )
        }
    }
}
