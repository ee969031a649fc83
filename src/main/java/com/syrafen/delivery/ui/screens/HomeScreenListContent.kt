/*
 * Builds the home screen's lazy list rows from shared Compose states. It adds a pending-order
 * banner when an order exists, then the location banner, filter header, a spacer and type chips,
 * and then either a loading indicator or the filtered stores. Filtering runs on each invocation
 * and reads the filter label, the search query and the store list at that moment. Each store card
 * gets a click action that selectStoreAction builds from the store and the selected-store state.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrafen.delivery.data.DeliveryOrder
import com.syrafen.delivery.data.Store

internal class HomeScreenListContent(
    private val pendingOrder: MutableState<DeliveryOrder?>,
    private val onNavigateToOrders: () -> Unit,
    private val getLocation: () -> Location?,
    private val onNavigateToRestaurants: () -> Unit,
    private val onNavigateToMarket: (String) -> Unit,
    private val onNavigateToDelivery: () -> Unit,
    private val storeFilter: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val stores: MutableState<List<Store>>,
    private val searchQuery: MutableState<String>,
    private val selectedStore: MutableState<Store?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Pending order banner (shown when there's an active order)
        if (pendingOrder.value != null) {
            lazyListScope.item { PendingOrderBanner(onNavigateToOrders, pendingOrder) }
        }
        
        lazyListScope.item { LocationBanner(getLocation) }
        
        lazyListScope.item {
            StoreFilterHeader(
                onNavigateToRestaurants,
                onNavigateToMarket,
                onNavigateToDelivery,
                storeFilter
            )
        }
        
        lazyListScope.item { Spacer(modifier = Modifier.height(16.dp)) }
        lazyListScope.item { StoreTypeChips(storeFilter) }
        
        // While loading, only the indicator follows the chips, so no empty message and no store
        // cards are emitted.
        if (loading.value) {
            lazyListScope.item { LoadingIndicator() }
        } else {
            val filter = storeFilter.value
            // Only these two labels narrow the list by type; any other filter value keeps every
            // store that matches the search.
            val isRestaurantsView = filter == "مطاعم"
            val isSuperMarketView = filter == "سوبر ماركت"
            val query = searchQuery.value
            val storeList = stores.value
            // Keep stores matching the selected type and the search query
            val list = storeList.filter { store ->
                val isRestaurant = (store.store_type ?: store.category ?: "").lowercase().contains("restaurant")
                // The type text comes from store_type and falls back to category only when
                // store_type is null, then is lowercased; e.g. store_type null with category "Fast
                // Restaurant" gives "fast restaurant", which counts as a restaurant.
                val isSuperMarket = (store.store_type ?: store.category ?: "").lowercase().let { type ->
                    type.contains("سوبر") || type.contains("supermarket") || type.contains("ماركت")
                }
                
                val shouldInclude = when {
                    isRestaurantsView -> isRestaurant
                    isSuperMarketView -> isSuperMarket
                    else -> true
                }
                
                // An empty query matches every store; otherwise the name or category must contain
                // it, ignoring case, so a store with both null is dropped.
                val matchesSearch = if (query.isEmpty()) {
                    true
                } else {
                    store.name?.contains(query, ignoreCase = true) == true ||
                    (store.category?.contains(query, ignoreCase = true) == true)
                }
                
                shouldInclude && matchesSearch
            }
            // Empty state
            if (list.isEmpty()) {
                // The empty message also covers a non-empty store list that the filters exclude
                // entirely.
                lazyListScope.item { EmptyStateMessage() }
            } else {
                // remember keyed on the store keeps the same click action across recompositions
                // until the store changes.
                lazyListScope.items(list) { store ->
                    StoreCard(
                        store = store,
                        onClick = remember(store) { selectStoreAction(store, selectedStore) }
                    )
                }
                // Bottom spacing
                lazyListScope.item { Spacer(modifier = Modifier.height(32.dp)) }
            }
        }
    }
}
