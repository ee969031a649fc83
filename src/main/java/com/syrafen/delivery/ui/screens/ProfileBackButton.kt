/*
 * Wraps a back callback in a callable object whose invoke draws an outlined arrow icon button
 * tinted ElectricViolet; tapping the button runs onBack.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.syrafen.delivery.ui.theme.ElectricViolet

internal class ProfileBackButton(
  private val onBack: () -> Unit,
) {
  @Composable
  operator fun invoke() {
    IconButton(onClick = onBack) {
      // The second argument is the icon's content description, read out by accessibility services.
      Icon(Icons.Outlined.ArrowBack, "Назад", tint = ElectricViolet)
    }
  }
}
