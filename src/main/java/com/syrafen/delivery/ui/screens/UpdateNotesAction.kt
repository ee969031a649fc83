/*
 * Stores each new notes text in the shared notes state, replacing the old one.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

private class UpdateNotesAction(
    private val notes: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        notes.value = it
    }
}
