/*
 * Emits one product card per product, each adding its product to CartState, and adds a 24dp spacer
 * when the list is empty.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrafen.delivery.data.StoreProduct

internal class ProductListContent(
    val products: MutableState<List<StoreProduct>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val list = products.value
        // The add action is remembered per product, so it stays the same across recompositions of
        // that item.
        lazyListScope.items(list) { product ->
            ProductCard(product, onAddToCart = remember(product) { { CartState.addItem(product) } })
        }
        if (products.value.isEmpty()) {
            lazyListScope.item { Spacer(modifier = Modifier.height(24.dp)) }
        }
    }
}
