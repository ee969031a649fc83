/*
 * Sets the login flag to the mode given at construction and blanks the error text, so a message
 * from one mode is not left showing in the other.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class AuthScreenSwitchModeAction(
    private val login: Boolean,
    private val isLogin: MutableState<Boolean>,
    private val error: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        isLogin.value = login
        error.value = ""
    }
}
