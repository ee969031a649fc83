/*
 * Puts newVal at idx in a fresh copy of the list and assigns that copy, so observers see the
 * change.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

private class ReplaceMarketItemAction(
    private val items: MutableState<List<String>>,
    private val idx: Int,
) : (String) -> Unit {
    override fun invoke(newVal: String) {
        val l = items.value.toMutableList(); l[idx] = newVal; items.value = l
    }
}
