/*
 * Returns the form to its start: clears success, leaves exactly one blank item row, and empties
 * the notes.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

private class ResetMarketFormAction(
    private val success: MutableState<Boolean>,
    private val items: MutableState<List<String>>,
    private val notes: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        success.value = false; items.value = listOf(""); notes.value = ""
    }
}
