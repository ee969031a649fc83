/*
 * Holds ready-made composable lambdas that screens can pass into component slots as titles, icons,
 * labels, placeholders and button content. Each value lives in a nested object for its screen and
 * is built once with that object, so the same instance is reused. No lambda reads caller state.
 * Only the theme-styled title depends on anything outside itself, through MaterialTheme. The home
 * screen's single entry is a text-field decoration box, not a visual element.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Orange

/**
 * A Kotlin object initializes on first access, so the lambdas in DeliveryScreen and HomeScreen are
 * each created once, when their own holder is first used.
 */
object ComposableSingletons {
  object DeliveryScreen {
    internal val pickupLocationTitle: @Composable () -> Unit = {
      Text(text = "تحديد موقع الاستلام")
    }
    internal val backIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = null,
        tint = Orange,
      )
    }
    /**
     * The RowScope receiver means this fits only slots typed as RowScope content, such as
     * Material3 button content. Color.Red overrides any content color the button supplies.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = "إلغاء",
        color = Color.Red,
        fontWeight = FontWeight.Bold,
      )
    }
    /**
     * Reads MaterialTheme.typography during composition, so it follows the active theme. The
     * explicit FontWeight.Black replaces the weight carried by titleSmall.
     */
    internal val driverNotesTitle: @Composable ColumnScope.() -> Unit = {
      Text(
        text = "إضافة ملاحظات للسائق",
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Black,
      )
    }
    internal val searchIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        tint = Color.Gray,
      )
    }
    internal val smallCheckIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
        tint = Color(0xFF333333),
        modifier = Modifier.size(size = 16.dp),
      )
    }
    internal val bullet: @Composable () -> Unit = {
      Text(
        text = "•",
        fontWeight = FontWeight.Bold,
        fontSize = 9.sp,
      )
    }
    /**
     * A 14 sp line height on 8.5 sp text leaves extra spacing between wrapped lines.
     */
    internal val locationHint: @Composable () -> Unit = {
      Text(
        text = "حدد موقعك لتقديم الإحداثيات الدقيقة للسائق التائه.",
        fontSize = 8.5.sp,
        lineHeight = 14.sp,
      )
    }
    /**
     * Identical to clearSearchIcon but a separate instance, so either can be restyled without
     * affecting the other.
     */
    internal val closeIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = Color.Gray,
      )
    }
    /**
     * Its three children have no layout of their own. The caller's container decides whether they
     * sit in a row. Color.Unspecified makes Icon draw the vector's own colors with no tint.
     */
    internal val myLocationConfirmContent: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.MyLocation,
        contentDescription = null,
        tint = Color.Unspecified,
      )
      Spacer(modifier = Modifier.width(width = 12.dp))
      Text(text = "تأكيد الموقع", fontWeight = FontWeight.Black)
    }
    internal val itemDescriptionLabel: @Composable () -> Unit = {
      Text(
        text = "وصف الشيء المراد توصيله (اختياري)",
        color = Color(0xFFCCCCCC),
      )
    }
    internal val darkCloseIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = Color(0xFF333333),
      )
    }
    internal val searchPlaceholder: @Composable () -> Unit = {
      Text(
        text = "ابحث عن منطقة أو حي أو شارع...",
        fontSize = 13.sp,
      )
    }
    internal val clearSearchIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = Color.Gray,
      )
    }
    /**
     * With no tint given, Icon falls back to the ambient content color of its container.
     */
    internal val myLocationIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Default.MyLocation,
        contentDescription = null,
      )
    }
    /**
     * Same icon, spacer and text pattern as myLocationConfirmContent, but scoped to a Row, with an
     * 8 dp gap and the default tint.
     */
    internal val confirmLocationContent: @Composable RowScope.() -> Unit = {
      Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
      )
      Spacer(modifier = Modifier.width(width = 8.dp))
      Text(text = "تأكيد الموقع", fontWeight = FontWeight.Black)
    }
  }
  object HomeScreen {
    // Decoration box that draws the inner text field unchanged
    internal val plainDecorationBox: @Composable (@Composable () -> Unit) -> Unit = { inner ->
      inner()
    }
  }
}
