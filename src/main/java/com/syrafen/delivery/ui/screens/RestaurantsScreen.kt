/*
 * Shows the stores that count as restaurants and, once one is tapped, that store's products, all
 * within one composable. Stores are fetched once when the screen enters composition, and products
 * are fetched by an effect keyed on the selected store. The screen shows the store list while the
 * selection is null and the product list otherwise. A single loading flag drives the spinner in
 * both views, so whichever fetch last changed it decides what shows. The top bar's back icon
 * clears the selection inside a store and calls onBack otherwise, while the cart icon always calls
 * onNavigateToCart.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ShoppingCart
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
import androidx.compose.ui.unit.dp
import com.syrafen.delivery.data.Store
import com.syrafen.delivery.data.StoreProduct
import com.syrafen.delivery.data.fetchProducts
import com.syrafen.delivery.data.fetchStores
import com.syrafen.delivery.ui.theme.Orange

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestaurantsScreen(custName: String, onNavigateToCart: () -> Unit, onBack: () -> Unit) {
    var stores by remember { mutableStateOf<List<Store>>(emptyList()) }
    var products by remember { mutableStateOf<List<StoreProduct>>(emptyList()) }
    // Null means the store list is showing, and a non-null value switches the body to products and
    // triggers their fetch.
    var selectedStore by remember { mutableStateOf<Store?>(null) }
    // Shared by the store list and the product list
    var loading by remember { mutableStateOf(true) }

    // Keyed on Unit, this runs once while the screen stays in composition, so recompositions and
    // returning from a store never refetch stores.
    LaunchedEffect(Unit) {
        loading = true
        stores = fetchStores()
        loading = false
    }

    // Keyed on selectedStore, so picking another store cancels the running fetch and starts a new
    // one. Clearing the selection restarts it too; the null branch leaves products untouched, and
    // a cancelled fetch still resets loading when it ends.
    LaunchedEffect(selectedStore) {
        val store = selectedStore
        if (store != null) {
            loading = true
            try { products = fetchProducts(store.id) } finally { loading = false }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("المطاعم") },
                navigationIcon = {
                    if (selectedStore != null) {
                        // Only the selection is cleared, so the previously fetched stores reappear
                        // and products keep their last value until another store is picked.
                        IconButton(onClick = { selectedStore = null }) { Icon(Icons.Default.ArrowForward, null) }
                    } else {
                        IconButton(onClick = onBack) { Icon(Icons.Default.ArrowForward, null) }
                    }
                },
                actions = {
                    IconButton(onClick = onNavigateToCart) { Icon(Icons.Default.ShoppingCart, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF9F6F0)
    ) { padding ->
        if (selectedStore == null) {
            // Because the flag is shared, this spinner also reflects product fetches, which only
            // finish after the selection is set.
            if (loading) {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Orange)
                }
            } else {
                // Stores without a type count as restaurants
                val filtered = stores.filter { s ->
                    val t = (s.store_type ?: s.category ?: "").lowercase()
                    // The type field wins over the category, which is checked only when the type
                    // is null. For example, a type of "Restaurant & Cafe" lowercases to contain
                    // "restaurant" and is kept, while a type of "Pharmacy" is dropped even if its
                    // category says restaurant.
                    t.contains("restaurant") || t.contains("مطعم") || t.isEmpty()
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Setting the selection here both swaps the body to the product view and
                    // restarts the keyed product effect.
                    items(filtered) { store -> StoreCard(store) { selectedStore = store } }
                }
            }
        } else {
            Column(modifier = Modifier.fillMaxSize().padding(padding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                if (loading) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Orange)
                    }
                } else {
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Products are listed unfiltered, and an empty result shows an empty list
                        // with no message.
                        items(products) { prod -> ProductCard(prod) }
                    }
                }
            }
        }
    }
}
