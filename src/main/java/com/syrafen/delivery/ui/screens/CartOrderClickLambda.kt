/*
 * A no-argument function object used as a click handler. Each invocation launches a coroutine in
 * the given scope and runs one order submission through a fresh CartOrderSubmitLambda, passing
 * along the captured values and shared states unchanged.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CartOrderClickLambda(
    private val scope: CoroutineScope,
    private val getLocation: () -> Location?,
    private val custName: String,
    private val custToken: String,
    private val onOrderPlaced: () -> Unit,
    private val address: MutableState<String>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch { CartOrderSubmitLambda(getLocation, custName, custToken, onOrderPlaced, address, error, loading).submit() }
    }
}
