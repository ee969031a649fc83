/*
 * Builds the rows of a lazy list for one store. Invoking it with a LazyListScope adds a header,
 * one ProductCard per product and, when there are no products, a placeholder. Tapping add on a
 * card hands that product to CartState.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.Store
import com.syrafen.delivery.data.StoreProduct

// Lazy column content for the selected store: a title, its products, and a placeholder when empty.
internal class ProductsLazyColumnContent(
    private val selectedStore: MutableState<Store?>,
    private val products: MutableState<List<StoreProduct>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // checkNotNull throws IllegalStateException when no store is selected, so this content
            // must only be built after one is set. A store whose name is null gets the fixed
            // fallback label.
            Text(
                text = checkNotNull(selectedStore.value).name ?: "منتجات",
                color = Color(0xFF999999),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
        }
        // The row count and row lookups share this one snapshot, so every index stays below its
        // size.
        val productList = products.value
        // With a null key, rows are identified by position.
        lazyListScope.items(
            count = productList.size,
            key = null,
            contentType = { null }
        ) { index ->
            val prod = productList[index]
            // Each callback captures the product read at its own index, so the cart receives that
            // exact item.
            ProductCard(
                product = prod,
                onAddToCart = {
                    CartState.addItem(prod)
                }
            )
        }
        if (products.value.isEmpty()) {
            lazyListScope.item {
                ProductsEmptyItem()
            }
        }
    }
}
