/*
 * Writes each new password text into the shared state, replacing the previous value.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordChangeHandler(private val password: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        password.value = value
    }
}
