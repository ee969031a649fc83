/*
 * Returns the form to its empty state by clearing the success flag and blanking the from, to and
 * notes text. The coordinates are not reset here.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetFormAction(private val success: MutableState<Boolean>, private val fromAddress: MutableState<String>, private val toAddress: MutableState<String>, private val notes: MutableState<String>) : (() -> Unit) {
    override fun invoke() {
        success.value = false
        fromAddress.value = ""
        toAddress.value = ""
        notes.value = ""
    }
}
