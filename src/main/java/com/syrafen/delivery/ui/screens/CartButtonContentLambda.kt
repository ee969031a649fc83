/*
 * Renders the inside of the cart confirm button from a shared loading flag. While the flag is true
 * it shows a small white spinner; otherwise it shows a check icon, an 8.dp gap and a bold label.
 * Because loading.value is read inside the composable, the content recomposes whenever the submit
 * code writes that state.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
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

class CartButtonContentLambda(private val loading: MutableState<Boolean>) {
    @Composable
    fun RowScope.Content() {
        if (loading.value) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            // A null content description leaves the icon unannounced, so the text label carries
            // the meaning.
            Icon(Icons.Default.CheckCircle, null)
            Spacer(Modifier.width(8.dp))
            Text("تأكيد الطلب", fontSize = 16.sp, fontWeight = FontWeight.Black)
        }
    }
}
