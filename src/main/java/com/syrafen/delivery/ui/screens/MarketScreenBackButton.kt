/*
 * Puts the given onBack callback on an icon button; a tap calls it directly, with no other logic.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class MarketScreenBackButton(private val onBack: () -> Unit) {
    @Composable
    fun Content() {
        IconButton(
            onClick = onBack,
            content = ComposableSingletonsMarketScreen.backArrow
        )
    }
}
