/*
 * Holds four tutorial button labels as composable lambdas stored in one object, so each lambda is
 * built once and reused; each draws a single Text.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.syrafen.delivery.ui.theme.SonicOnSurfaceVar

/**
 * Shared composable lambdas used by the tutorial screen.
 */
object ComposableSingletonsTutorialScreen {

    /**
     * Unlike the other three labels, it has no RowScope receiver, so it fits plain composable
     * slots.
     */
    internal val nextLabel: @Composable () -> Unit = {
        Text(text = "التالي ▶", color = Color.White, fontWeight = FontWeight.Bold)
    }

    /**
     * Muted secondary-colour text, unlike the bold white next and start labels.
     */
    internal val previousLabel: @Composable RowScope.() -> Unit = {
        Text(text = "السابق", color = SonicOnSurfaceVar)
    }

    internal val skipLabel: @Composable RowScope.() -> Unit = {
        Text(text = "تخطي", color = SonicOnSurfaceVar)
    }

    /**
     * Same white bold styling as nextLabel.
     */
    internal val startLabel: @Composable RowScope.() -> Unit = {
        Text(text = "ابدأ الآن!", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
