/*
 * Immutable value holding an emoji, title, description, illustration string and an ordered list of
 * step strings, compared field by field.
 */
package com.syrafen.delivery.ui.screens

data class TutorialStep(
  val emoji: String,
  val title: String,
  val description: String,
  val illustration: String,
  val steps: List<String>,
)
