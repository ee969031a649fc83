package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores every new value directly in the shared state, without trimming or filtering.
 */
private class SearchQueryChange(
    private val searchQuery: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newVal: String) {
        searchQuery.value = newVal
    }
}
