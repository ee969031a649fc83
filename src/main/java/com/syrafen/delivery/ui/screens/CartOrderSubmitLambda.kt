/*
 * Places an order from the shared CartState and reports progress through the caller's
 * MutableStates. It checks the address, then sets loading and clears the error before reading the
 * location and calling submitOrder. A non-null result empties the cart and calls onOrderPlaced; a
 * null result sets an error message.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.submitOrder

class CartOrderSubmitLambda(
    private val getLocation: () -> Location?,
    private val custName: String,
    private val custToken: String,
    private val onOrderPlaced: () -> Unit,
    private val address: MutableState<String>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
) {
    suspend fun submit() {
        // A blank address returns here with an error, before loading is set.
        if (address.value.isBlank()) {
            error.value = "ادخل عنوان التوصيل"
            return
        }
        loading.value = true
        error.value = ""
        val location = getLocation()
        // The store id comes only from the first item, or null for an empty cart. The total gets
        // 15 added, so a cart total of 100 is sent as 115. An empty token is sent as null.
        val result = submitOrder(
            custName,
            "",
            address.value,
            location?.latitude,
            location?.longitude,
            CartState.items.toList(),
            CartState.items.firstOrNull()?.product?.store_id,
            CartState.total() + 15,
            custToken.ifEmpty { null },
        )
        // Loading is reset before the result is checked, so the spinner stops on success and on
        // failure.
        loading.value = false
        if (result != null) {
            CartState.items.clear()
            onOrderPlaced()
        } else error.value = "حدث خطأ — تحقق من الاتصال"
    }
}
