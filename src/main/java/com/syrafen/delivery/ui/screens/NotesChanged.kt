/*
 * Stores each new text value into notes, as a (String) -> Unit handler.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class NotesChanged(private val notes: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        notes.value = it
    }
}
