/*
 * Draws the inside of the submit button's row. It switches on the shared loading flag: a small
 * white spinner while the flag is true, otherwise a cart icon, a gap and a label.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class MarketScreenButtonContent(
    private val loading: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // Reading loading.value here makes Compose redraw this content whenever the flag changes,
        // as SubmitMarketOrderAction does around its network call.
        if (loading.value) {
            // The spinner is sized to 22dp so it stays small inside the button while the order is
            // sent.
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.ShoppingCart,
                contentDescription = null
            )
            // An 8dp spacer keeps the icon and the label apart in the row.
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "أرسل طلب السوق",
                fontSize = 16.sp,
                fontWeight = FontWeight.Black
            )
        }
    }
}
