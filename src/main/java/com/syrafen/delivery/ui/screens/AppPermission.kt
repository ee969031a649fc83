package com.syrafen.delivery.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data class for app permissions
 */
data class AppPermission(
    val permission: String,
    val title: String,
    val description: String,
    val icon: ImageVector,
    val required: Boolean = true,
)
