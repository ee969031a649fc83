/*
 * Appends one empty string to the shared item list, adding a blank row.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class AddMarketItemAction(
    private val items: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        items.value = items.value + ""
    }
}
