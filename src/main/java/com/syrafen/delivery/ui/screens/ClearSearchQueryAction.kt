/*
 * Wraps a caller-owned search-query state as a no-argument callback that empties it on each call.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearSearchQueryAction(
    private val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}
