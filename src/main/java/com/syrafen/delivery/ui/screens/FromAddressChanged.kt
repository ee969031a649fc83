/*
 * Stores each new text value into fromAddress, as a (String) -> Unit handler.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class FromAddressChanged(private val fromAddress: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(it: String) {
        fromAddress.value = it
    }
}
