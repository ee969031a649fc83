/*
 * Shows the signed-in customer's delivery orders as a list of cards and refreshes them every 15
 * seconds. A LaunchedEffect keyed on a tick counter fetches the orders into Compose state, waits,
 * then bumps the counter, which restarts the effect and forms the polling loop; the refresh button
 * bumps the same counter. Small status helpers turn each raw status string into a label, emoji and
 * colour, and decide whether an order is still in progress. Cards for in-progress orders get a
 * five-step progress bar, which places the status on one of its steps.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.DeliveryOrder
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.Red

// ── Status labels ─────────────────────────────────────────────────────────────

fun statusText(status: String) = when (status) {
    "pending"    -> "معلق"
    "accepted"   -> "مقبول"
    "picked_up"  -> "في الطريق"
    "on_way"     -> "في الطريق"
    "delivered"  -> "تم التوصيل"
    "cancelled"  -> "ملغي"
    "rejected"   -> "مرفوض"
    "delivering" -> "في الطريق"
    "processing"   -> "جاري العمل"
    "in_progress"  -> "جاري العمل"
    "preparing"    -> "جاري العمل"
    else -> status
}

/**
 * Gives the emoji shown in each card's square icon. Statuses are grouped the same way as in
 * statusText, and any unknown status gets a fallback clock emoji.
 */
fun statusEmoji(status: String) = when (status) {
    "pending"    -> "⏳"
    "accepted"   -> "⏳"
    "picked_up"  -> "🏍️"
    "on_way"     -> "🏍️"
    "delivered"  -> "✅"
    "cancelled"  -> "❌"
    "rejected"   -> "🚫"
    "delivering" -> "🏍️"
    "processing"   -> "📦"
    "in_progress"  -> "📦"
    "preparing"    -> "📦"
    else -> "🕐"
}

/**
 * Colour for a status, used for the card border, icon tint box and badge. Cancelled and rejected
 * use the theme Red, and unknown statuses fall back to grey.
 */
fun statusColor(status: String) = when (status) {
    "accepted"   -> Color(0xFF3B82F6)
    "picked_up"  -> Color(0xFF06B6D4)
    "on_way"     -> Color(0xFF06B6D4)
    "delivered"  -> Color(0xFF10B981)
    "cancelled"  -> Red
    "rejected"   -> Red
    "delivering" -> Color(0xFF06B6D4)
    "pending"    -> Color(0xFFF59E0B)   // amber — waiting
    "processing"  -> Color(0xFF8B5CF6)
    "in_progress" -> Color(0xFF8B5CF6)
    "preparing"   -> Color(0xFF8B5CF6)
    else -> Color(0xFF6B7280)
}

// True when order is still in-flight (show progress bar)
fun isActiveStatus(status: String) = status in listOf("pending","accepted","processing","in_progress","preparing","picked_up","on_way","delivering")

// ── Main Screen ────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersScreen(custName: String, custToken: String, onBack: () -> Unit) {
    // The fetched list replaces this state wholesale on every poll, so the screen always shows the
    // latest server snapshot.
    var orders    by remember { mutableStateOf<List<DeliveryOrder>>(emptyList()) }
    // Starts true and is only set false after the first fetch; later polls never set it back, so
    // the spinner appears only on first load.
    var loading   by remember { mutableStateOf(true) }
    // Key of the LaunchedEffect. Each increment, from the timer or the refresh button, cancels the
    // running effect and starts a new fetch.
    var refreshTick by remember { mutableStateOf(0) }

    // Poll every 15s for live status updates
    LaunchedEffect(refreshTick) {
        // An empty token is passed as null rather than as an empty string.
        val fetched = fetchMyOrders(custName, custToken.ifEmpty { null })
        orders  = fetched
        loading = false
        // Auto-refresh every 15 seconds
        kotlinx.coroutines.delay(15000L)
        // Changing the key ends this coroutine and relaunches the effect, giving a fetch roughly
        // every 15 seconds plus fetch time. A manual refresh during the delay restarts the cycle,
        // so the next automatic refresh comes 15 seconds after that fetch.
        refreshTick++
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("طلباتي", fontSize = 18.sp, fontWeight = FontWeight.Black)
                        // The order count is hidden until the first fetch completes, so "0" is
                        // never shown while still loading.
                        if (!loading) Text("${orders.size} طلب", color = Color(0xFF999999), fontSize = 11.sp)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) }
                },
                actions = {
                    IconButton(onClick = { refreshTick++ }, enabled = !loading) {
                        Icon(Icons.Default.Refresh, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF5F5F7)
    ) { padding ->
        when {
            // Branch order matters: loading is tested before emptiness, so the empty-list message
            // cannot flash before the first fetch returns.
            loading -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(color = Orange)
                        Spacer(Modifier.height(12.dp))
                        Text("جاري تحميل طلباتك...", color = Color(0xFF999999))
                    }
                }
            }
            orders.isEmpty() -> {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("🕐", fontSize = 72.sp)
                        Spacer(Modifier.height(16.dp))
                        Text("لا توجد طلبات بعد", color = Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Black)
                        Spacer(Modifier.height(8.dp))
                        Text("ابدأ بطلب أول وجبة أو خدمة!", color = Color(0xFF999999), fontSize = 14.sp)
                    }
                }
            }
            else -> {
                // Each order becomes one card, with cards 12dp apart. Whether a card is
                // highlighted depends on its own status.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = {
                        items(orders) { order -> OrderCard(order, live = isActiveStatus(order.status)) }
                    }
                )
            }
        }
    }
}

// ── Order Card with optional live progress bar ─────────────────────────────────

@Composable
fun OrderCard(order: DeliveryOrder, live: Boolean = false) {
    // One colour drives the border, icon background, badge background and badge text, so all of
    // them stay consistent for a status.
    val color = statusColor(order.status)
    // Highlighting and the progress bar follow from the status alone, through isActiveStatus.
    val active = isActiveStatus(order.status)

    // Active orders get a raised 4dp elevation and a 1.5dp border in the status colour at 40%
    // opacity. Finished or unknown statuses get 2dp elevation and no border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = if (active) 4.dp else 2.dp),
        border = if (active) BorderStroke(1.5.dp, color.copy(alpha=0.4f)) else null
    ) {
        Column(Modifier.padding(16.dp)) {

            // ── Row 1: Status icon + service + badge ──────────────────
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Box(
                    modifier = Modifier
                        .size(48.dp).clip(RoundedCornerShape(14.dp))
                        .background(color.copy(alpha=0.12f)),
                    contentAlignment = Alignment.Center
                ) { Text(statusEmoji(order.status), fontSize = 24.sp) }

                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // A null store name falls back to a fixed label, so orders with no store still
                    // show a title.
                    Text(order.store_name ?: "توصيل شخصي", color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Black)
                    // Short order reference: the first eight characters of the id, upper-cased.
                    // For example "a1b2c3d4-9f..." becomes "#A1B2C3D4"; an id shorter than eight
                    // characters is shown whole.
                    Text("#${order.id.take(8).uppercase()}", color = Color(0xFF999999), fontSize = 11.sp)
                }
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(color.copy(alpha=0.12f)).padding(horizontal=12.dp, vertical=6.dp)
                ) {
                    Text(statusText(order.status), color = color, fontSize = 11.sp, fontWeight = FontWeight.Black)
                }
            }

            Spacer(Modifier.height(12.dp))

            // ── Live progress bar for active orders ───────────────────
            if (active) {
                StatusProgressBar(order.status)
                Spacer(Modifier.height(12.dp))
            }

            Divider(color = Color(0xFFF0F0F0))
            Spacer(Modifier.height(10.dp))

            // ── Address ───────────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color(0xFFAAAAAA))
                Spacer(Modifier.width(6.dp))
                // Limited to one line so long addresses do not grow the card.
                Text(order.customer_address, color = Color(0xFF666666), fontSize = 12.sp, maxLines = 1)
            }

            Spacer(Modifier.height(8.dp))

            // ── Date + price ──────────────────────────────────────────
            Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                // Keeps only the first ten characters of created_at. For an ISO-8601 timestamp
                // that is the date part without the time.
                Text(order.created_at.take(10), color = Color(0xFFAAAAAA), fontSize = 11.sp)
                // A total of zero or below shows the "price to be set" text instead of an amount.
                if (order.displayTotal > 0.0) {
                    // toInt truncates rather than rounds, so 49.9 is shown as 49.
                    Text("${order.displayTotal.toInt()} ج.م",
                        color = Orange, fontSize = 15.sp, fontWeight = FontWeight.Black)
                } else {
                    Text("سيتم تحديد السعر", color = Color(0xFFAAAAAA), fontSize = 11.sp)
                }
            }
        }
    }
}

// ── Progress bar: 5 steps ──────────────────────────────────────────────────────

@Composable
fun StatusProgressBar(status: String) {
    // Only the labels are drawn. Which step is current comes from the when below, not from these
    // keys.
    val steps = listOf(
        "pending"   to "معلق",
        "accepted"  to "مقبول",
        "preparing" to "\u064a\u064f\u062d\u0636\u00c3\u0099\u00c5\u00bd\u0651\u0631",
        "on_way"    to "في الطريق",
        "delivered" to "وصل"
    )
    // Maps several raw statuses onto one step; for example "picked_up", "on_way" and "delivering"
    // all land on step 3. Any status not listed, including "pending", falls to step 0.
    val currentIndex = when (status) {
        "delivered"              -> 4
        "picked_up","on_way","delivering" -> 3
        "accepted"               -> 1
        "preparing","in_progress","processing" -> 2
        else                     -> 0
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Destructures each pair and ignores the status key, since the loop index is compared with
        // currentIndex.
        steps.forEachIndexed { i, (_, label) ->
            val reached  = i <= currentIndex
            // Exactly one step is current. Steps before it are reached but not current, and steps
            // after it are unreached.
            val isCurrent= i == currentIndex
            // Each step column has weight 1 and each connector has weight 0.5. Five steps and four
            // connectors give a total weight of 7, so a step takes 1/7 of the row and a connector
            // takes 1/14.
            Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.weight(1f)) {
                Box(
                    modifier = Modifier
                        .size(if (isCurrent) 28.dp else 22.dp)
                        .clip(RoundedCornerShape(50))
                        .background(
                            when {
                                // The current step is solid orange and larger (28dp against 22dp).
                                // Past steps are half-transparent orange, and future steps are
                                // light grey.
                                isCurrent -> Orange
                                reached   -> Orange.copy(alpha=0.5f)
                                else      -> Color(0xFFEEEEEE)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Past steps show a white check, the current step shows a white dot, and
                    // future steps stay empty.
                    if (reached && !isCurrent) {
                        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.White)
                    } else if (isCurrent) {
                        Box(Modifier.size(10.dp).clip(RoundedCornerShape(50)).background(Color.White))
                    }
                }
                Spacer(Modifier.height(4.dp))
                // Labels up to and including the current step are orange, and only the current
                // label is bold.
                Text(label, color = if (reached) Orange else Color(0xFFAAAAAA), fontSize = 8.sp,
                    fontWeight = if (isCurrent) FontWeight.Black else FontWeight.Normal,
                    textAlign = TextAlign.Center)
            }
            // Connector line (not after last)
            if (i < steps.size - 1) {
                // Connector i links step i to step i+1 and is orange only when both ends are
                // reached. For example, with currentIndex 2, connectors 0 and 1 are orange and
                // connectors 2 and 3 are grey.
                Box(Modifier.weight(0.5f).height(2.dp).background(
                    if (i < currentIndex) Orange.copy(alpha=0.4f) else Color(0xFFEEEEEE)
                ))
            }
        }
    }
}

// ── Card overload; onRateClick is not used ─────────────────────────────────────
@Composable
fun OrderCard(order: DeliveryOrder, onRateClick: () -> Unit) {
    // Delegates to the main card with live = false; the highlighting still follows the order's
    // status.
    OrderCard(order, live = false)
}
