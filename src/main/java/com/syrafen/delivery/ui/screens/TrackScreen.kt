/*
 * Polls the customer's orders every 15 seconds and shows the first one whose status counts as
 * active, with its store, status, progress bar, total and driver. One effect keyed on a tick
 * counter does all the fetching. It ends each run by bumping the counter, which restarts it, and
 * the refresh button bumps the same counter to fetch at once. Three remembered values hold the
 * state: the order shown, the first-load flag and the tick.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.DeliveryOrder
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Orange

/** The customer's latest active order with its progress and driver, refreshed like OrdersScreen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrackScreen(phone: String, token: String, onBack: () -> Unit) {
    var order by remember { mutableStateOf<DeliveryOrder?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Besides the first composition, a change to this value is what starts each fetch.
    var refreshTick by remember { mutableStateOf(0) }

    // A new key cancels the running effect, so a manual refresh during the 15 second wait drops
    // that wait, fetches at once and starts a fresh interval; the loop also stops when the screen
    // leaves composition.
    LaunchedEffect(refreshTick) {
        // An empty token is passed as null. The first active order in the fetched list's own order
        // wins, and when none is active the order becomes null and the empty state shows.
        order = fetchMyOrders(phone, token.ifEmpty { null }).firstOrNull { isActiveStatus(it.status) }
        // Never set back to true, so the spinner appears only before the first answer, and later
        // refreshes keep the previous order on screen until the new one arrives.
        loading = false
        // The wait runs inside the effect, so a key change or leaving composition cancels it.
        kotlinx.coroutines.delay(15000L)
        refreshTick++
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("تتبع الطلب", fontSize = 18.sp, fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) } },
                actions = {
                    IconButton(onClick = { refreshTick++ }, enabled = !loading) { Icon(Icons.Default.Refresh, contentDescription = "تحديث") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = Dark, navigationIconContentColor = Dark),
            )
        },
        containerColor = Color(0xFFF5F5F7),
    ) { padding ->
        val current = order
        // loading is checked first, so the empty state cannot show before the first result.
        when {
            loading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Orange)
            }
            current == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("📭", fontSize = 64.sp)
                    Spacer(Modifier.height(12.dp))
                    Text("لا يوجد طلب نشط", color = Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Black)
                }
            }
            else -> Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
                Card(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Column(Modifier.padding(16.dp)) {
                        // Orders without a store name show a personal delivery label.
                        Text("${statusEmoji(current.status)} ${current.store_name ?: "توصيل شخصي"}", color = Dark, fontSize = 16.sp, fontWeight = FontWeight.Black)
                        Text(statusText(current.status), color = statusColor(current.status), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(16.dp))
                        StatusProgressBar(current.status)
                        Spacer(Modifier.height(16.dp))
                        // Hidden when zero or less; shown truncated, so 149.5 reads 149.
                        if (current.displayTotal > 0.0) Text("الإجمالي: ${current.displayTotal.toInt()} ج.م", color = Orange, fontWeight = FontWeight.Black)
                        // The driver block appears only once a driver name is set, and the phone
                        // line also needs its own non-null value.
                        if (current.driver_name != null) {
                            Spacer(Modifier.height(8.dp))
                            Text("المندوب: ${current.driver_name}", color = Dark, fontWeight = FontWeight.Bold)
                            current.driver_phone?.let { Text("📞 $it", color = Color(0xFF666666)) }
                        }
                    }
                }
            }
        }
    }
}
