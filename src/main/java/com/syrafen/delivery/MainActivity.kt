/*
 * Hosts the delivery app's Compose UI and builds the start-up flow: a permission gate, then a
 * navigation graph that starts at login or home. SonicApp keeps the session (logged-in flag, name,
 * token) in composition state and restores it from stored prefs when it first composes. The
 * destinations share that state and the activity's location lambda. Logout clears the prefs and
 * resets the state, and login sets it, before each changes the back stack.
 */
package com.syrafen.delivery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syrafen.delivery.data.clearPrefs
import com.syrafen.delivery.data.readPref
import com.syrafen.delivery.ui.screens.AuthScreen
import com.syrafen.delivery.ui.screens.CartScreen
import com.syrafen.delivery.ui.screens.DeliveryScreen
import com.syrafen.delivery.ui.screens.HomeScreen
import com.syrafen.delivery.ui.screens.MarketScreen
import com.syrafen.delivery.ui.screens.OrdersScreen
import com.syrafen.delivery.ui.screens.PermissionGateScreen
import com.syrafen.delivery.ui.screens.ProfileScreen
import com.syrafen.delivery.ui.screens.RestaurantsScreen
import com.syrafen.delivery.ui.screens.TrackScreen
import com.syrafen.delivery.ui.theme.SonicTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is passed as the Context for pref access, and the location lambda is passed
        // as a value, so screens never hold the activity type directly.
        setContent { SonicTheme { SonicApp(this, getLocation) } }
    }

    /** The device's last known location (GPS, then network, then passive), or null without permission. */
    private val getLocation: () -> Location? = {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) null
        else try {
            // getLastKnownLocation returns a cached fix and makes no new request, so each provider
            // can give null and the elvis chain moves on to the next one; all three null yields
            // null.
            val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (_: SecurityException) { null }
    }
}

@Composable
fun SonicApp(
    context: Context,
    getLocation: () -> Location?
) {
    val nav = rememberNavController()
    val scope = rememberCoroutineScope()
    // These use remember, not rememberSaveable, so they last only as long as this composition;
    // after the activity is recreated, the session comes back only from prefs and the permission
    // gate shows again.
    var loggedIn     by remember { mutableStateOf(false) }
    var name         by remember { mutableStateOf("") }
    var token        by remember { mutableStateOf("") }
    var permissionsOk by remember { mutableStateOf(false) }

    // The Unit key makes this run once when SonicApp enters composition; a session counts as
    // restored only when a non-empty name was stored, and the token is read without checking it.
    LaunchedEffect(Unit) {
        val saved = readPref(context, "name")
        if (saved.isNotEmpty()) {
            name     = saved
            token    = readPref(context, "token")
            loggedIn = true
        }
    }

    // Returning early keeps the NavHost and its start destination out of composition until the
    // gate reports success.
    if (!permissionsOk) {
        PermissionGateScreen(onPermissionsGranted = { permissionsOk = true })
        return
    }

    // The start route is picked from loggedIn at the moment the NavHost is composed.
    NavHost(nav, if (loggedIn) "home" else "auth") {

        composable("auth") {
            // On login the auth entry is popped inclusively, so Back from home leaves the app and
            // does not reopen the login screen.
            AuthScreen(
                context    = context,
                getLocation = getLocation,
                onLogin    = { n, tk ->
                    name = n; token = tk; loggedIn = true
                    nav.navigate("home") { popUpTo("auth") { inclusive = true } }
                }
            )
        }

        composable("home") {
            // onMarket sends an empty category to the general market; any other value, whatever
            // its text, goes to the pharmacy route.
            HomeScreen(
                name          = name,
                getLocation   = getLocation,
                onCart        = { nav.navigate("cart") },
                onTrack       = { nav.navigate("track") },
                onProfile     = { nav.navigate("profile") },
                onOrders      = { nav.navigate("orders") },
                onMarket      = { cat ->
                    nav.navigate(if (cat == "") "market_general" else "market_pharmacy")
                },
                onDelivery    = { nav.navigate("delivery") },
                onRestaurants = { nav.navigate("restaurants") }
            )
        }

        // The phone is read from prefs each time this destination composes, not held in state, so
        // it reflects whatever was last stored.
        composable("cart") {
            CartScreen(
                context     = context,
                phone       = readPref(context, "phone"),
                token       = token,
                getLocation = getLocation,
                onTrack     = { nav.navigate("track") },
                onBack      = { nav.popBackStack() }
            )
        }

        composable("track") {
            TrackScreen(
                phone = readPref(context, "phone"),
                token = token,
                onBack = { nav.popBackStack() }
            )
        }

        composable("orders") {
            // custName here is given the stored phone, not the display name; the delivery and both
            // market routes do the same.
            OrdersScreen(
                custName  = readPref(context, "phone"),
                custToken = token,
                onBack = { nav.popBackStack() }
            )
        }

        composable("market_general") {
            MarketScreen(
                context     = context,
                custName    = readPref(context, "phone"),
                custToken   = token,
                getLocation = getLocation,
                presetCategory = "",
                onBack      = { nav.popBackStack() }
            )
        }

        // This route differs from market_general only in the fixed presetCategory string passed to
        // MarketScreen.
        composable("market_pharmacy") {
            MarketScreen(
                context     = context,
                custName    = readPref(context, "phone"),
                custToken   = token,
                getLocation = getLocation,
                presetCategory = "صيدلية",
                onBack      = { nav.popBackStack() }
            )
        }

        composable("delivery") {
            DeliveryScreen(
                context     = context,
                custName    = readPref(context, "phone"),
                custToken   = token,
                getLocation = getLocation,
                onBack      = { nav.popBackStack() }
            )
        }

        // RestaurantsScreen gets the in-memory display name, unlike the other order screens, which
        // get the stored phone.
        composable("restaurants") {
            RestaurantsScreen(
                custName         = name,
                onNavigateToCart = { nav.navigate("cart") },
                onBack = { nav.popBackStack() }
            )
        }

        composable("profile") {
            ProfileScreen(
                context    = context,
                name       = name,
                onLogout   = {
                    scope.launch {
                        // Prefs are cleared before the state is reset, so the restore effect on a
                        // later start finds no saved name.
                        clearPrefs(context)
                        loggedIn = false
                        name     = ""
                        token    = ""
                        // Popping home inclusively leaves auth as the only entry, so Back cannot
                        // return to the logged-in screens.
                        nav.navigate("auth") { popUpTo("home") { inclusive = true } }
                    }
                },
                onBack     = { nav.popBackStack() }
            )
        }
    }
}
