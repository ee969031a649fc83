/*
 * Exposes the profile callback as a function object that forwards each call unchanged.
 */
package com.syrafen.delivery.ui.screens

internal class NavigateToProfileAction(
    private val onNavigateToProfile: () -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigateToProfile()
}
