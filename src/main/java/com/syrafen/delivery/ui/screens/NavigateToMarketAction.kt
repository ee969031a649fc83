/*
 * Turns the market callback into a no-argument one that always passes an empty string.
 */
package com.syrafen.delivery.ui.screens

internal class NavigateToMarketAction(
    private val onNavigateToMarket: (String) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigateToMarket("")
}
