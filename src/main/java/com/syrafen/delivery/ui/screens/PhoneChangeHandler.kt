/*
 * Writes each new phone text into the shared state, replacing the previous value.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class PhoneChangeHandler(private val phone: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        phone.value = value
    }
}
