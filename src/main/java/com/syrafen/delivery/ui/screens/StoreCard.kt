/*
 * Building blocks for store and product lists: a tappable store card, a product card with an add
 * button, and the header, item and empty-state entries for restaurant and product lists. The store
 * card derives an emoji from the store's type text. The restaurant item ties a card's tap to a
 * shared selected-store state passed in by the caller.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.Store
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Orange

/** One store of a list: its kind's emoji, name and category; a tap calls [onClick]. */
@Composable
fun StoreCard(store: Store, onClick: () -> Unit) {
    // Falls back from store_type to category to empty, then lowercases so "Restaurant" and
    // "restaurant" match alike; the Arabic keywords have no case and are unaffected.
    val type = (store.store_type ?: store.category ?: "").lowercase()
    // Substring checks in order, English or Arabic. A type containing both a restaurant and a
    // pharmacy word gets the burger. For example, "Fast Restaurant" becomes "fast restaurant" and
    // matches the first branch, while an empty type falls to the shop emoji.
    val emoji = when {
        type.contains("restaurant") || type.contains("مطعم") -> "🍔"
        type.contains("pharmacy") || type.contains("صيدلية") -> "💊"
        else -> "🏪"
    }
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(48.dp).clip(CircleShape).background(Orange.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                Text(emoji, fontSize = 24.sp)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                // A null name shows a generic store label.
                Text(store.name ?: "متجر", color = Dark, fontSize = 15.sp, fontWeight = FontWeight.Black)
                // Prefers category over store_type, the opposite order to the emoji lookup, so the
                // two can read different fields.
                Text(store.category ?: store.store_type ?: "", color = Color(0xFF888888), fontSize = 12.sp)
            }
        }
    }
}

/** One product with its price; the button adds it to the cart, or calls [onAddToCart] when given. */
@Composable
fun ProductCard(product: StoreProduct, onAddToCart: () -> Unit = { CartState.addItem(product) }) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the text column take the free width, pushing the button to the row's
            // end.
            Column(Modifier.weight(1f)) {
                Text(product.name ?: "منتج", color = Dark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // A null price shows as 0, and toInt drops the fraction, so 12.9 shows as 12.
                Text("${(product.price ?: 0.0).toInt()} ج.م", color = Orange, fontSize = 14.sp, fontWeight = FontWeight.Black)
            }
            // The click goes through ProductAddAction wrapping onAddToCart.
            Button(
                onClick = ProductAddAction(onAddToCart),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Orange),
            ) { Text("أضف", color = Color.White, fontWeight = FontWeight.Bold) }
        }
    }
}

@Composable
fun ProductsEmptyItem() {
    Text("لا توجد منتجات في هذا المتجر", color = Color(0xFF999999), fontSize = 14.sp, modifier = Modifier.padding(16.dp))
}

@Composable
fun RestaurantsHeaderItem(restaurants: List<Store>) {
    // Shows the list's size, e.g. 3 for three restaurants.
    Text("${restaurants.size} مطعم", color = Color(0xFF999999), fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun RestaurantItemContent(restaurants: List<Store>, selectedStore: MutableState<Store?>, restaurant: Store) {
    // A tap writes this restaurant into the shared selectedStore state.
    StoreCard(restaurant) { selectedStore.value = restaurant }
}

@Composable
fun RestaurantsEmptyItem() {
    Text("لا توجد مطاعم متاحة", color = Color(0xFF999999), fontSize = 14.sp, modifier = Modifier.padding(16.dp))
}
