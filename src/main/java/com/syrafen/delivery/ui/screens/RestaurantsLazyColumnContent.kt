/*
 * Builds the rows of the restaurant lazy list: a header from the whole list, one row per
 * restaurant, and a placeholder when the list is empty. Each row receives the shared selection
 * state.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.Store

// Lazy column content listing the restaurants, with a placeholder item when there are none.
internal class RestaurantsLazyColumnContent(
    private val restaurants: List<Store>,
    private val selectedStore: MutableState<Store?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            RestaurantsHeaderItem(restaurants)
        }
        lazyListScope.items(
            count = restaurants.size,
            key = null,
            contentType = { null }
        ) { index ->
            RestaurantItemContent(
                restaurants = restaurants,
                selectedStore = selectedStore,
                restaurant = restaurants[index]
            )
        }
        // An empty list yields zero rows above, so this placeholder follows the header directly.
        if (restaurants.isEmpty()) {
            lazyListScope.item {
                RestaurantsEmptyItem()
            }
        }
    }
}
