/*
 * Two section headers for an orders list, each a bold 14sp label with the count in parentheses:
 * ongoing orders in the theme orange, previous orders in grey.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Orange

@Composable
fun OrdersActiveHeader(count: Int) {
    Text("طلبات جارية ($count)", color = Orange, fontSize = 14.sp, fontWeight = FontWeight.Black)
}

@Composable
fun OrdersInactiveHeader(count: Int) {
    Text("طلبات سابقة ($count)", color = Color(0xFF999999), fontSize = 14.sp, fontWeight = FontWeight.Black)
}
