/*
 * Draws the inside of the delivery request button. It shows a white spinner while loading is true,
 * and otherwise a delivery icon, a gap and the Arabic label.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeliveryDining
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

/** محتوى زر "اطلب مندوب الآن": يُظهر مؤشر تحميل أو أيقونة + نص. */
private class SubmitButtonContent(
    private val loading: MutableState<Boolean>,
) {
    /**
     * This is a RowScope extension, so it fits a button content lambda whose children are laid out
     * in a row. That puts the icon, the 8 dp spacer and the text side by side.
     */
    @Composable
    fun RowScope.invoke() {
        if (loading.value) {
            // While a request is in flight, the spinner replaces the icon and the label
            // completely. The 22 dp size keeps it close to the height of the label.
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(Icons.Default.DeliveryDining, null)
            Spacer(Modifier.width(8.dp))
            Text(
                "اطلب مندوب الآن",
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}
