/*
 * Resets the store selection by setting the selected store to null and the product list to empty,
 * both shared Compose states.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.Store
import com.syrafen.delivery.data.StoreProduct

internal class ClearStoreSelection(
    val selectedStore: MutableState<Store?>,
    val products: MutableState<List<StoreProduct>>
) : () -> Unit {
    override fun invoke() {
        selectedStore.value = null
        products.value = emptyList()
    }
}
