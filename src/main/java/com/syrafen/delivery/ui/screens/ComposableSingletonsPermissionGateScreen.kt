/*
 * Supplies the fixed content pieces of the permission gate screen as composable lambdas held by
 * one singleton, so each is created once and reused across recompositions. Four of them take a
 * RowScope receiver and can only be passed where row-scoped content is expected. deniedIcon and
 * deniedTitle take no receiver. Colours are mostly fixed literals, and Orange from the app theme
 * tints the retry label.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Orange

/**
 * Composable singletons used in PermissionGateScreen.kt
 */
internal object ComposableSingletonsPermissionGateScreen {
    /**
     * Sets only the weight; colour and size come from the content colour and text style that the
     * enclosing slot provides.
     */
    internal val openSettingsLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "فتح الإعدادات",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Setting Orange here overrides the content colour its container would otherwise supply.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "حاول مجدداً",
            color = Orange,
        )
    }

    /**
     * Null contentDescription leaves the icon decorative for accessibility; the "permission
     * denied" heading in deniedTitle carries the meaning.
     */
    internal val deniedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Warning,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = Color(0xFFF59E0B),
        )
    }

    /**
     * TextAlign.Center centres each line within the text's width, which shows once the heading
     * wraps onto several lines.
     */
    internal val deniedTitle: @Composable () -> Unit = {
        Text(
            text = "تم رفض الإذن",
            color = Color(0xFF1E293B),
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Icon, 8 dp gap and label follow the row's layout direction, so they are mirrored under
     * right-to-left. The icon has no description, so accessibility services read only the label.
     */
    internal val grantButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Security,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )

        Spacer(
            modifier = Modifier.width(8.dp)
        )

        Text(
            text = "منح الأذونات والمتابعة",
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * copy(0.5f) keeps white but sets alpha to 0.5, drawing the hint at half opacity.
     */
    internal val openSettingsHint: @Composable RowScope.() -> Unit = {
        Text(
            text = "فتح إعدادات التطبيق يدوياً",
            color = Color.White.copy(0.5f),
            fontSize = 12.sp,
        )
    }
}
