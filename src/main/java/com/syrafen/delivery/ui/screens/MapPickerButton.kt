/*
 * Shows a map icon button whose click only sets showMapPicker to true. Nothing here sets the flag
 * back to false.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun MapPickerButton(showMapPicker: MutableState<Boolean>) {
    IconButton(onClick = { showMapPicker.value = true }, content = { Icon(Icons.Default.Map, contentDescription = "من الخريطة") })
}
