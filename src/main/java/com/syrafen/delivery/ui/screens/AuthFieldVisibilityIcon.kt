/*
 * Draws the password visibility icon in the muted tint, showing the crossed-out eye while the
 * password is visible and the open eye while it is hidden.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.syrafen.delivery.ui.theme.TextMuted

internal class AuthFieldVisibilityIcon(private val showPass: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // No content description is given, so screen readers skip this icon.
        Icon(if (showPass) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = null, tint = TextMuted)
    }
}
