package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.mutableStateListOf
import com.syrafen.delivery.data.CartItem
import com.syrafen.delivery.data.StoreProduct

object CartState {
    val items = mutableStateListOf<CartItem>()
    fun addItem(p: StoreProduct) {
        val existing = items.firstOrNull { it.product.id == p.id }
        // A repeated product id raises qty instead of adding a second row.
        // The row is replaced, not changed in place, so readers of the list see the new qty.
        if (existing != null) items[items.indexOf(existing)] = existing.copy(qty = existing.qty + 1) else items.add(CartItem(p))
    }
    /**
     * A null price counts as 0.0, so qty 3 adds nothing.
     */
    fun total(): Double = items.sumOf { it.qty * (it.product.price ?: 0.0) }
    fun count(): Int = items.sumOf { it.qty }
}
