/*
 * Removes the entry at idx by copying the list and reassigning it; an idx outside the list throws.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

private class RemoveMarketItemAction(
    private val items: MutableState<List<String>>,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() {
        val l = items.value.toMutableList(); l.removeAt(idx); items.value = l
    }
}
