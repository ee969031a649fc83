/*
 * Flips the shared password-visibility flag on each call, so two calls restore it.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class TogglePasswordVisibility(private val showPass: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showPass.value = !showPass.value
    }
}
