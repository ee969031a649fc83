/*
 * Defines a fixed dark brand palette as top-level colors and wraps composable content in
 * MaterialTheme using a dark color scheme built from part of that palette. Screens can read mapped
 * colors through MaterialTheme or use the other constants directly.
 */
package com.syrafen.delivery.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Orange      = Color(0xFFFF5A00)
val OrangeDark  = Color(0xFFCC4700)
val OrangeLight = Color(0xFFFF7A33)
val Green       = Color(0xFF22C55E)
val DarkBg      = Color(0xFF0A0F1E)
val DarkCard    = Color(0xFF111827)
val DarkBorder  = Color(0xFF1F2937)
val TextPrimary = Color(0xFFEAF0F9)
val TextMuted   = Color(0xFF607D8B)
val Red         = Color(0xFFEF4444)
val Dark        = Color(0xFF1A1A2E)
val GreenLight  = Color(0xFFDCFCE7)
val ElectricViolet    = Color(0xFF8F00FF)
val SonicOnSurfaceVar = Color(0xFF9CA3AF)

/**
 * Roles not passed here, such as onSecondary or surfaceVariant, keep the defaults of
 * darkColorScheme.
 */
private val SonicColorScheme: ColorScheme = darkColorScheme(
    primary          = Orange,
    onPrimary        = Color.White,
    secondary        = OrangeLight,
    background       = DarkBg,
    onBackground     = TextPrimary,
    surface          = DarkCard,
    onSurface        = TextPrimary,
    error            = Red,
    outline          = DarkBorder,
)

@Composable
fun SonicTheme(content: @Composable () -> Unit) {
    // No system-theme or dynamic-color check exists, so the dark scheme always applies;
    // Typography() supplies the Material 3 default text styles.
    MaterialTheme(colorScheme = SonicColorScheme, typography = Typography(), content = content)
}
