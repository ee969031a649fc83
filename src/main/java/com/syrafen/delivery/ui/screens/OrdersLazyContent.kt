/*
 * Splits the current orders into active and inactive groups and emits each non-empty group into a
 * lazy list as a count header followed by one card per order, with cards marked live only in the
 * active group.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.DeliveryOrder

private class OrdersLazyContent(
    private val orders: MutableState<List<DeliveryOrder>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Each order lands in exactly one group, keeping its list order.
        val active = orders.value.filter { isActiveStatus(it.status) }
        val inactive = orders.value.filter { !isActiveStatus(it.status) }

        if (active.isNotEmpty()) {
            lazyColumn.item { OrdersActiveHeader(count = active.size) }
            // Every order gets a null content type, so all cards share one.
            lazyColumn.items(
                count = active.size,
                contentType = OrdersItemContentType({ null }, active),
            ) { idx -> OrderCard(order = active[idx], live = true) }
        }
        if (inactive.isNotEmpty()) {
            lazyColumn.item { OrdersInactiveHeader(count = inactive.size) }
            lazyColumn.items(
                count = inactive.size,
                contentType = OrdersItemContentType({ null }, inactive),
            ) { idx -> OrderCard(order = inactive[idx], live = false) }
        }
    }
}
