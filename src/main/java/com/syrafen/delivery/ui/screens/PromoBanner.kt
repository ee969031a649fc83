/*
 * Immutable value holding a banner's emoji, title, subtitle and pair of colors.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.ui.graphics.Color

data class PromoBanner(
  val emoji: String,
  val title: String,
  val subtitle: String,
  val colors: Pair<Color, Color>,
)
