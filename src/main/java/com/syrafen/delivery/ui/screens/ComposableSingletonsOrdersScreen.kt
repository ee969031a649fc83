package com.syrafen.delivery.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.syrafen.delivery.ui.theme.Orange

/**
 * Composable singletons used in OrdersScreen.kt
 */
internal object ComposableSingletonsOrdersScreen {
    /**
     * Back arrow icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = null,
            tint = Orange,
        )
    }

    /**
     * Refresh icon.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            tint = Orange,
        )
    }
}
