/*
 * Fills a Row-scoped button with either a small white spinner while loading is true, or an icon
 * and a label both picked by isLogin. Because both values are read from MutableState, flipping
 * either one recomposes this content.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.PersonAdd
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

@Composable
fun RowScope.AuthButtonContent(loading: MutableState<Boolean>, isLogin: MutableState<Boolean>) {
    // Loading takes priority, so isLogin is not read while the spinner shows.
    if (loading.value)
        CircularProgressIndicator(modifier=Modifier.size(20.dp), color=Color.White, strokeWidth=2.dp)
    else {
        // The icon gets a null content description, so screen readers rely on the Text label
        // beside it.
        Icon(if (isLogin.value) Icons.Default.Login else Icons.Default.PersonAdd, null)
        Spacer(Modifier.width(8.dp))
        Text(
            if (isLogin.value) "تسجيل الدخول" else "إنشاء حساب",
            fontSize=16.sp, fontWeight=FontWeight.Black
        )
    }
}
