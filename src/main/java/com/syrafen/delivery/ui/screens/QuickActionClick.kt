/*
 * Turns a quick action tap into a navigation call or a store-filter change, as a no-argument
 * function object that can serve as a click handler.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

class QuickActionClick(
    private val action: QuickAction,
    private val onNavigateToRestaurants: () -> Unit,
    private val onNavigateToMarket: (String) -> Unit,
    private val onNavigateToDelivery: () -> Unit,
    private val storeFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Matching uses the exact label text. Any unlisted label does nothing, and so does the
        // last listed one.
        when (action.label) {
            "سوق" -> onNavigateToMarket("")
            "مطعم" -> onNavigateToRestaurants()
            "سوبر ماركت" -> {
                // This branch only updates the shared filter state and navigates nowhere.
                storeFilter.value = "سوبر ماركت"
            }
            "هدايا" -> onNavigateToDelivery()
            "صيدلية" -> onNavigateToMarket("صيدلية")
            "اختر ما تحب" -> {}
            else -> {}
        }
    }
}
