/*
 * Shows a form where a customer lists free-text items and optional notes, then sends them as one
 * market order. The item list, notes, loading flag, success flag and error text are Compose state
 * held by the screen. Pressing the send button runs submit in a coroutine, which validates the
 * items, reads the location, calls ApiClient.requestMarket and then sets either the success flag
 * or the error text. While the success flag is true the form is replaced by a confirmation panel
 * whose button clears the form.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Green
import com.syrafen.delivery.ui.theme.Orange
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketScreen(
    context: Context,
    custName: String,
    custToken: String,
    getLocation: () -> Location?,
    presetCategory: String = "",
    onBack: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // The special preset category starts the first field with a prefix and sets default notes
    // (next line); any other category starts with one blank field. The MutableState is kept by
    // name as well as delegated so it can be handed to AddMarketItemAction below.
    val itemsState = remember { mutableStateOf(listOf(if (presetCategory == "صيدلية") "دواء: " else "")) }
    var items by itemsState
    var notes by remember { mutableStateOf(if (presetCategory == "صيدلية") "طلب من الصيدلية" else "") }
    var loading by remember { mutableStateOf(false) }
    var success by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }

    // Local function, so it sees the same remembered state as the UI; each press launches a new
    // coroutine in the composition scope.
    fun submit() {
        scope.launch {
            // Blank fields are dropped before sending, e.g. ["  milk ", "", " "] becomes ["milk"];
            // the typed fields themselves are left unchanged.
            val filledItems = items.map { it.trim() }.filter { it.isNotEmpty() }
            // Validation happens before loading is set, so an empty list leaves the send button
            // enabled.
            if (filledItems.isEmpty()) { error = "أضف صنف واحد على الأقل"; return@launch }
            loading = true; error = ""
            // If no location is available, 0.0 is sent for both latitude and longitude.
            val loc = getLocation()
            // With no preset category the order goes to the default store name; otherwise the
            // category is used as the store.
            val store = presetCategory.ifEmpty { "السوق" }
            // Blank notes are sent as null rather than an empty string.
            val r = ApiClient.requestMarket(store, filledItems, loc?.latitude ?: 0.0, loc?.longitude ?: 0.0, notes.ifEmpty { null }, custName, custToken)
            // Loading is cleared before the result is checked, so the button re-enables on both
            // success and failure.
            loading = false
            // A null response or a false success flag shows the server message, or a generic
            // connection message when none is given.
            if (r?.success == true) success = true
            else error = r?.message ?: "حدث خطأ، تحقق من الاتصال"
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { IconButton(onClick = onBack) { Text("→", fontSize = 20.sp, color = Color(0xFF7D5A44)) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF9F6F0)
    ) { padding ->
        when {
            // While success is true, the form is not composed at all.
            success -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("✅", fontSize = 72.sp); Spacer(Modifier.height(16.dp))
                    Text("تم إرسال طلبك!", color = Green, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    Text("المندوب هيتواصل معاك قريباً", color = Color(0xFF777777), fontSize = 14.sp)
                    Spacer(Modifier.height(24.dp))
                    // Reset the form for a new order
                    Button(onClick = { success = false; items = listOf(""); notes = "" }, shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = Orange)) {
                        Text("العودة للرئيسية", fontWeight = FontWeight.Black, modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp))
                    }
                }
            }
            else -> LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp)) {
                item { Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF9F0)), elevation = CardDefaults.cardElevation(1.dp)) {
                    Column                {
                        Text(if (presetCategory.isNotEmpty()) presetCategory else "اطلب من البقالة أو الصيدلية", color = Color(0xFF8B4513), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(if (presetCategory == "صيدلية") "اكتب الأدوية المطلوبة" else "اكتب الأصناف اللي محتاجها", color = Color(0xFFBB8844), fontSize = 11.sp)
                    }
                } }
                // Fields are keyed by position, and the label numbers them from 1.
                itemsIndexed(items) { idx, item ->
                    OutlinedTextField(value = item, onValueChange = { items = items.toMutableList().also { list -> list[idx] = it } },
                        label = { Text("صنف ${idx + 1}") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp) )
                    Spacer(Modifier.height(8.dp))
                }
                item {
                    // The MutableState itself is passed, not the current list value.
                    TextButton(onClick = AddMarketItemAction(itemsState)) {
                        Text("+ إضافة صنف", color = Orange, fontWeight = FontWeight.Bold)
                    }
                }
                item {
                    OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("ملاحظات (وصف الصنف، كمية...)") },
                        modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
                        minLines = 2, maxLines = 4)
                    // The error text is shown only while it is non-empty; submit clears it at the
                    // start of each attempt that passes validation.
                    if (error.isNotEmpty()) { Spacer(Modifier.height(8.dp)); Text(error, color = Color.Red, fontSize = 13.sp, textAlign = TextAlign.Center) }
                    Spacer(Modifier.height(16.dp))
                    // Disabled while a request is in flight, so a second tap cannot launch another
                    // request until loading is cleared.
                    Button(onClick = { submit() }, enabled = !loading, modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Orange)) {
                        Text(if (loading) "جاري الإرسال..." else "📤 إرسال الطلب للمندوب", fontWeight = FontWeight.Black)
                    }
                }
            }
        }
    }
}
