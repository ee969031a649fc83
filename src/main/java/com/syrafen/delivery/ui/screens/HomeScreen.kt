/*
 * The customer's home screen shows a search field with service suggestions, then either the promo
 * card and the store list or, once a store is picked, that store's products. On first composition
 * it loads the stores, then the customer's orders, and keeps the first one with an active status
 * for PendingOrderBanner. Picking a store sets selectedStore, which restarts the product fetch
 * keyed on it. Back or the all-stores button clears the selection through ClearStoreSelection. The
 * list bodies come from HomeScreenListContent and ProductsLazyColumnContent, which receive the
 * remembered state values and navigation callbacks. The composables below draw the banner, map
 * card, quick actions, chips, loading and empty states.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.DeliveryOrder
import com.syrafen.delivery.data.ServerSettings
import com.syrafen.delivery.data.Store
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.data.fetchMyOrders
import com.syrafen.delivery.data.fetchProducts
import com.syrafen.delivery.data.fetchStores
import com.syrafen.delivery.data.readPref
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Green
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.OrangeDark
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * Each action holds an emoji, a label and a tint. StoreFilterHeader draws the tint at 15% alpha as
 * the tile background, and QuickActionClick decides what a tap does.
 */
private val QUICK_ACTIONS = listOf(
    QuickAction("🍔", "مطعم", Orange),
    QuickAction("🛒", "سوق", Green),
    QuickAction("💊", "صيدلية", Color(0xFF3B82F6)),
    QuickAction("🎁", "هدايا", Color(0xFFEC4899)),
    QuickAction("🏪", "سوبر ماركت", Color(0xFF8B5CF6)),
)

/** Services the search field suggests: (category, label). */
private val SEARCH_SUGGESTIONS = listOf(
    "توصيل" to "🚚 توصيل شخصي",
    "صيدلية" to "💊 صيدلية",
    "مطعم" to "🍔 مطاعم",
    "سوق" to "🛒 السوق",
)

/**
 * The title and subtitle are drawn in white over a horizontal gradient between the pair's two
 * colors. A tap opens the market through NavigateToMarketAction.
 */
private val PROMO = PromoBanner("🛵", "اطلب أي حاجة من السوق", "المندوب يشتري ويوصل لباب البيت", Orange to OrangeDark)

/** Store list of the home screen; a selected store shows its products instead. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    name: String,
    getLocation: () -> Location?,
    onCart: () -> Unit,
    onTrack: () -> Unit,
    onProfile: () -> Unit,
    onOrders: () -> Unit,
    onMarket: (String) -> Unit,
    onDelivery: () -> Unit,
    onRestaurants: () -> Unit,
) {
    val context = LocalContext.current
    val stores = remember { mutableStateOf<List<Store>>(emptyList()) }
    val products = remember { mutableStateOf<List<StoreProduct>>(emptyList()) }
    // Loading starts true so the spinner shows before the first fetch returns. It is set false
    // even when fetchStores gave an empty list after a failure.
    val loading = remember { mutableStateOf(true) }
    // The filter starts on the first chip's label, so that chip shows as selected. StoreTypeChips
    // compares labels as exact strings.
    val storeFilter = remember { mutableStateOf("الكل") }
    val searchQuery = remember { mutableStateOf("") }
    val selectedStore = remember { mutableStateOf<Store?>(null) }
    // This is filled only by the startup fetch. It is not refreshed while the screen stays in the
    // composition.
    val pendingOrder = remember { mutableStateOf<DeliveryOrder?>(null) }

    // Keyed on Unit, this effect runs once each time the screen enters the composition. The orders
    // request waits for the stores request, so the active-order banner can only appear after the
    // store list has loaded.
    LaunchedEffect(Unit) {
        stores.value = fetchStores()
        loading.value = false
        // The orders are looked up by the phone saved on the device, with no token. fetchMyOrders
        // lists newest first, so this keeps the newest order that isActiveStatus accepts. The
        // result is null when none is active or the request fails.
        pendingOrder.value = fetchMyOrders(readPref(context, "phone"), null).firstOrNull { isActiveStatus(it.status) }
    }
    // This effect restarts whenever the selected store changes, cancelling a fetch still running
    // for the previous store. When the selection is null it does nothing, so emptying the products
    // is left to whoever clears the selection.
    LaunchedEffect(selectedStore.value) {
        selectedStore.value?.let { products.value = fetchProducts(it.id) }
    }
    // This handler is enabled only while a store is selected. Back then returns to the store list;
    // otherwise it falls through to the normal back handling.
    BackHandler(selectedStore.value != null, ClearStoreSelection(selectedStore, products))

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("أهلاً، $name 👋", fontSize = 17.sp, fontWeight = FontWeight.Black)
                        Text("ماذا تريد اليوم؟", color = Color(0xFF999999), fontSize = 11.sp)
                    }
                },
                actions = {
                    IconButton(onClick = onTrack) { Icon(Icons.Default.LocalShipping, contentDescription = "تتبع الطلب") }
                    IconButton(onClick = onOrders) { Icon(Icons.Default.ReceiptLong, contentDescription = "طلباتي") }
                    IconButton(onClick = onCart) {
                        // The badge is drawn only for a positive count. An empty cart shows the
                        // bare icon.
                        BadgedBox(badge = { if (CartState.count() > 0) Badge { Text("${CartState.count()}") } }) {
                            Icon(Icons.Default.ShoppingCart, contentDescription = "السلة")
                        }
                    }
                    IconButton(onClick = NavigateToProfileAction(onProfile)) { Icon(Icons.Default.Person, contentDescription = "حسابي") }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = Dark, navigationIconContentColor = Dark),
            )
        },
        containerColor = Color(0xFFF9F6F0),
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).clip(RoundedCornerShape(14.dp))
                    .background(Color.White).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Search, contentDescription = null, tint = Orange)
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f)) {
                    // The placeholder sits under the text field in the same Box and is drawn only
                    // while the query is empty.
                    if (searchQuery.value.isEmpty()) Text("ابحث عن متجر أو خدمة...", color = Color(0xFF999999), fontSize = 14.sp)
                    BasicTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        singleLine = true,
                        textStyle = TextStyle(color = Dark, fontSize = 14.sp),
                        modifier = Modifier.fillMaxWidth(),
                        decorationBox = ComposableSingletons.HomeScreen.plainDecorationBox,
                    )
                }
                // The clear icon appears only when there is text to clear.
                if (searchQuery.value.isNotEmpty()) {
                    Icon(Icons.Default.Close, contentDescription = "مسح", tint = Color.Gray,
                        modifier = Modifier.clickable(onClick = ClearSearchQueryAction(searchQuery)))
                }
            }
            // The query is trimmed, so a query of only spaces yields no suggestions.
            val query = searchQuery.value.trim()
            // An entry matches when the query is part of its category or its label. Typing the
            // whole pharmacy word, for example, leaves only the pharmacy entry, since no other
            // pair contains it.
            val suggestions = if (query.isEmpty()) emptyList()
                else SEARCH_SUGGESTIONS.filter { (category, label) -> category.contains(query) || label.contains(query) }
            if (suggestions.isNotEmpty()) {
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clip(RoundedCornerShape(12.dp)).background(Color.White)) {
                    with(SearchSuggestionsContent(suggestions, onDelivery, onMarket, onRestaurants, searchQuery, storeFilter)) { invoke() }
                }
            }
            // The all-stores button shows only while a store is selected, next to the same
            // BackHandler action.
            if (selectedStore.value != null) {
                TextButton(onClick = ClearStoreSelection(selectedStore, products), modifier = Modifier.padding(horizontal = 8.dp)) {
                    Text("→ كل المتاجر", color = Orange, fontWeight = FontWeight.Bold)
                }
            }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // While selectedStore is set, the products replace both the promo card and the
                // store list.
                if (selectedStore.value != null) ProductsLazyColumnContent(selectedStore, products)(this)
                else {
                    item { PromoCard(PROMO, NavigateToMarketAction(onMarket)) }
                    HomeScreenListContent(
                        pendingOrder, onOrders, getLocation, onRestaurants, onMarket, onDelivery,
                        storeFilter, loading, stores, searchQuery, selectedStore,
                    )(this)
                }
            }
        }
    }
}

@Composable
private fun PromoCard(promo: PromoBanner, onClick: () -> Unit) {
    // The shape is clipped before the background and clickable, so the gradient and the ripple
    // keep the rounded corners. Padding comes after clickable, so the padded area also takes taps.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.horizontalGradient(listOf(promo.colors.first, promo.colors.second)))
            .clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(promo.emoji, fontSize = 30.sp)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(promo.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Black)
            Text(promo.subtitle, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
        }
    }
}

/** Shows the customer's active order; a tap opens the orders list. */
@Composable
fun PendingOrderBanner(onNavigateToOrders: () -> Unit, pendingOrder: MutableState<DeliveryOrder?>) {
    // Nothing is drawn until the startup fetch finds an active order.
    val order = pendingOrder.value ?: return
    // The card is tinted with the order's status color at 15% alpha, so its hue follows the
    // status.
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onNavigateToOrders),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = statusColor(order.status).copy(alpha = 0.15f)),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(statusEmoji(order.status), fontSize = 26.sp)
            Spacer(Modifier.width(12.dp))
            Column {
                Text("لديك طلب نشط", color = Dark, fontSize = 14.sp, fontWeight = FontWeight.Black)
                // A null store_name falls back to the personal-delivery label. The status text
                // follows after the bullet.
                Text("${order.store_name ?: "توصيل شخصي"} • ${statusText(order.status)}", color = Color(0xFF666666), fontSize = 12.sp)
            }
        }
    }
}

/** The map card on the customer's location. */
@Composable
fun LazyItemScope.LocationBanner(getLocation: () -> Location?) {
    // The card is built once per getLocation instance and reused across recompositions. A caller
    // passing a new lambda rebuilds it.
    val card = remember(getLocation) { HomeScreenCardItem(getLocation) }
    card(this)
}

/** Reads the location again once the card shows, and hands a known one to the map. */
fun LocationLoader(getLocation: () -> Location?, currentLocation: MutableState<Location?>): suspend CoroutineScope.() -> Unit = {
    getLocation()?.let { currentLocation.value = it }
}

/** Builds the card's map view on [lat], [lng], with tiles from the tile setting. */
class MapViewFactory(private val lat: Double, private val lng: Double) : (Context) -> MapView {
    /**
     * Each call builds a new MapView on the point given to the constructor. Moving the map's start
     * needs a new factory.
     */
    override fun invoke(context: Context): MapView = MapView(context).apply {
        // osmdroid's Configuration is a process-wide singleton, so this user agent applies to
        // every map. It is set before the tile source so tile requests carry it.
        Configuration.getInstance().userAgentValue = context.packageName
        // Tiles cover zoom levels 0 to 19 and are 256-pixel PNGs. osmdroid appends zoom/x/y and
        // the extension to the base URL, so the trailing slash separates the tiles path from the
        // zoom level.
        setTileSource(XYTileSource("SonicTiles", 0, 19, 256, ".png", arrayOf("${ServerSettings.tilesUrl}/")))
        setMultiTouchControls(true)
        // The map starts at zoom 15, within the tile source's 0 to 19 range, centred on the
        // constructor's point.
        controller.setZoom(15.0)
        controller.setCenter(GeoPoint(lat, lng))
    }
}

/** The quick actions: each opens its service, or sets the store filter. */
@Composable
fun StoreFilterHeader(
    onNavigateToRestaurants: () -> Unit,
    onNavigateToMarket: (String) -> Unit,
    onNavigateToDelivery: () -> Unit,
    storeFilter: MutableState<String>,
) {
    Column {
        Text("الخدمات", color = Dark, fontSize = 16.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(8.dp))
        // The row scrolls horizontally, so all five actions stay reachable when they are wider
        // than the screen.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            QUICK_ACTIONS.forEach { action ->
                Column(
                    Modifier.clip(RoundedCornerShape(14.dp)).background(action.color.copy(alpha = 0.15f))
                        .clickable(onClick = QuickActionClick(action, onNavigateToRestaurants, onNavigateToMarket, onNavigateToDelivery, storeFilter))
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(action.emoji, fontSize = 24.sp)
                    Text(action.label, color = Dark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** Filter chips over the store list. */
@Composable
fun StoreTypeChips(storeFilter: MutableState<String>) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // These three labels are the only values the chips set. A filter value set elsewhere, such
        // as by a quick action, that matches none of them leaves every chip unselected.
        listOf("الكل", "مطاعم", "سوبر ماركت").forEach { label ->
            FilterChip(
                selected = storeFilter.value == label,
                onClick = { storeFilter.value = label },
                label = { Text(label) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = Dark, selectedContainerColor = Orange, selectedLabelColor = Color.White,
                ),
            )
        }
    }
}

@Composable
fun LoadingIndicator() {
    // The spinner fills the width with 32dp padding so it sits centred where the list would be.
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Orange)
    }
}

@Composable
fun EmptyStateMessage() {
    // This shows when no store matches; the caller decides when that is.
    Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("🏪", fontSize = 48.sp)
        Text("لا توجد متاجر مطابقة", color = Color(0xFF666666), fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Setting the store restarts HomeScreen's product fetch, which is keyed on selectedStore.
 */
fun selectStoreAction(store: Store, selectedStore: MutableState<Store?>): () -> Unit = { selectedStore.value = store }
