/*
 * The cart screen reads the shared CartState for its rows and totals, adds a fixed delivery fee of
 * 15 and collects the delivery address. An empty cart shows only a message. Otherwise a LazyColumn
 * lists one card per item, then a single trailing item with the summary, the address field, any
 * error and the order button. The button hands the address, error and loading states to
 * CartOrderClickLambda, together with the phone, token, location getter and onTrack.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.Red

/** The cart's items, its total with the delivery fee, and the order form. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CartScreen(
    context: Context,
    phone: String,
    token: String,
    getLocation: () -> Location?,
    onTrack: () -> Unit,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The address is held at screen level, not inside the lazy item. Typed text is therefore kept
    // even when the form scrolls out of view and its item is disposed.
    val address = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("السلة", fontWeight = FontWeight.Black) },
                navigationIcon = { BackIconContent(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = Dark, navigationIconContentColor = Dark),
            )
        },
        containerColor = Color(0xFFF9F6F0),
    ) { padding ->
        if (CartState.items.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("السلة فارغة", color = Color(0xFF999999), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // Returning from the Scaffold content lambda ends it here. Neither the list nor the
            // order form is built for an empty cart.
            return@Scaffold
        }
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // No key is passed, so rows are identified by their position in CartState.items.
            items(CartState.items) { item ->
                Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(item.product.name ?: "منتج", color = Dark, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        Text("× ${item.qty}", color = Color(0xFF666666))
                        // The row total is qty times price, with a null price counted as 0, then
                        // cut toward zero by toInt. For example, qty 3 at 12.5 gives 37.5, shown
                        // as 37.
                        Text("  ${(item.qty * (item.product.price ?: 0.0)).toInt()} ج.م", color = Orange, fontWeight = FontWeight.Black)
                    }
                }
            }
            item {
                Column(Modifier.padding(vertical = 8.dp)) {
                    SummaryRow("المجموع", CartState.total())
                    // The fee 15 is written here and again in the sum on the next line, so both
                    // must change together. With items worth 37.5 the three rows show 37, 15 and
                    // 52, each cut to a whole number on its own.
                    SummaryRow("رسوم التوصيل", 15.0)
                    SummaryRow("الإجمالي", CartState.total() + 15)
                }
                OutlinedTextField(
                    value = address.value,
                    onValueChange = { address.value = it },
                    label = { Text("عنوان التوصيل") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Dark, unfocusedTextColor = Dark),
                )
                // The error text is drawn only when non-empty. The message comes from whatever
                // CartOrderClickLambda writes into error.
                if (error.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(error.value, color = Red, fontSize = 13.sp)
                }
                Spacer(Modifier.height(16.dp))
                // The button is disabled while loading is true, so a second tap can't place the
                // same order twice while the first is still running.
                Button(
                    onClick = CartOrderClickLambda(scope, getLocation, phone, token, onTrack, address, error, loading),
                    enabled = !loading.value,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Orange),
                ) { with(CartButtonContentLambda(loading)) { Content() } }
            }
        }
    }
}

@Composable
private fun SummaryRow(label: String, amount: Double) {
    // The label takes the remaining width through weight, which pushes the amount to the row's
    // end.
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, color = Color(0xFF666666), modifier = Modifier.weight(1f))
        // The amount is cut to a whole number with toInt, not rounded. For example, 52.9 shows as
        // 52.
        Text("${amount.toInt()} ج.م", color = Dark, fontWeight = FontWeight.Bold)
    }
}
