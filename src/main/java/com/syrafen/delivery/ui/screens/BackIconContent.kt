/*
 * Shows a back-arrow icon button with a fixed Arabic content description and passes each click
 * straight to onBack.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun BackIconContent(onBack: () -> Unit) {
    IconButton(onClick = onBack, content = { Icon(Icons.Default.ArrowBack, contentDescription = "رجوع") })
}
