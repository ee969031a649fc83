/*
 * When invoked, sets showMapPicker to true, as a () -> Unit handler.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenMapPicker(private val showMapPicker: MutableState<Boolean>) : (() -> Unit) {
    override fun invoke() {
        showMapPicker.value = true
    }
}
