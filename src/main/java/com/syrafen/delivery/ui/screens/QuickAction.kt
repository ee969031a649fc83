/*
 * Immutable value pairing an emoji and a label with one color; equality compares all three fields.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.ui.graphics.Color

data class QuickAction(val emoji: String, val label: String, val color: Color)
