/*
 * Keeps the user on this screen until the location permissions are granted, then hands control on
 * through onPermissionsGranted. A check on first composition skips all requests when nothing is
 * missing. Otherwise the grant button's handler receives the multi-permission launcher. That
 * launcher's result callback first asks for notifications on newer systems, then either proceeds
 * or raises the denied dialog. The dialog flag is the one state shared by the buttons, the
 * callback and the dialog, and the dialog's buttons reuse the handlers of the screen's own
 * buttons.
 */
package com.syrafen.delivery.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.DarkBg
import com.syrafen.delivery.ui.theme.DarkCard
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.TextMuted

/** The permissions the app asks for before anything else. */
val REQUIRED_PERMISSIONS: List<AppPermission> = listOf(
    AppPermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        "الموقع الدقيق",
        "لتحديد عنوان التوصيل وعرض موقعك على الخريطة",
        Icons.Default.MyLocation,
    ),
    AppPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        "الموقع التقريبي",
        "لعرض المتاجر والخدمات القريبة منك",
        Icons.Default.LocationOn,
    ),
)

/**
 * Asks the platform directly, so it also reflects grants made in system settings, not only those
 * from this screen's requests.
 */
private fun granted(context: Context, permission: String) =
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

/** Whether every required permission is granted, already or by the request's [result]. */
private fun requiredGranted(context: Context, result: Map<String, Boolean> = emptyMap()) =
    REQUIRED_PERMISSIONS.filter { it.required }.all { result[it.permission] == true || granted(context, it.permission) }

/**
 * Lists the required permissions and asks for them all at once. Passes on by itself when they are
 * already granted; a refusal opens the denied dialog. The notification permission is asked on its
 * own afterwards and never blocks.
 */
@Composable
fun PermissionGateScreen(onPermissionsGranted: () -> Unit) {
    // Used both for the permission checks and by the settings handlers below.
    val context = LocalContext.current
    // Set only by a refused request and cleared by dismissing the dialog; held with remember, so
    // it does not survive the activity being recreated.
    val showSettingsDialog = remember { mutableStateOf(false) }
    // Declared before the multi-permission launcher because that launcher's callback calls it; its
    // result goes to PermissionGateNotifLauncherCallback, and nothing here waits for that result.
    val notifLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(), PermissionGateNotifLauncherCallback
    )
    // The result maps each requested permission name to whether the user allowed it in this
    // request.
    val multiPermLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (Build.VERSION.SDK_INT >= 33 && !granted(context, Manifest.permission.POST_NOTIFICATIONS)) {
            notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // A required permission passes when this result reports it allowed or checkSelfPermission
        // already finds it granted. For example, fine location false in the map but granted
        // earlier still passes, and an empty result map proceeds if everything was granted before.
        // Only entries with their required flag set are checked; if none had it, all on the empty
        // list is true and the gate passes.
        if (requiredGranted(context, result)) {
            // Runs right after the notification request is launched, without its answer.
            onPermissionsGranted()
        } else showSettingsDialog.value = true
    }

    // Keyed on Unit, so it runs once when the screen enters composition; a grant made later in
    // system settings is not noticed here unless the screen is composed anew.
    LaunchedEffect(Unit) {
        if (requiredGranted(context)) onPermissionsGranted()
    }

    Column(
        Modifier.fillMaxSize().background(DarkBg).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("الأذونات المطلوبة", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(6.dp))
        Text("يحتاج التطبيق إلى هذه الأذونات ليعمل", color = TextMuted, fontSize = 13.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(20.dp))
        // Shows every entry, including any whose required flag is unset, while the gate checks
        // only the required ones.
        REQUIRED_PERMISSIONS.forEach { p ->
            Card(
                Modifier.fillMaxWidth().padding(vertical = 6.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = DarkCard),
            ) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Decorative, since the title beside it names the permission.
                    Icon(p.icon, contentDescription = null, tint = Orange)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(p.title, color = Color.White, fontWeight = FontWeight.Bold)
                        Text(p.description, color = TextMuted, fontSize = 12.sp)
                    }
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        // Its handler gets the launcher and the dialog flag; the dialog's retry button is built
        // from the same two arguments.
        Button(
            onClick = PermissionGateRequestPermissions(multiPermLauncher, showSettingsDialog),
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Orange),
            content = ComposableSingletonsPermissionGateScreen.grantButtonContent,
        )
        // Offered even before any refusal, with the same handler as the dialog's confirm button.
        TextButton(
            onClick = PermissionGateOpenSettings(context, showSettingsDialog),
            content = ComposableSingletonsPermissionGateScreen.openSettingsHint,
        )
    }

    // Tapping outside or pressing back clears the flag without retrying, which leaves the screen
    // waiting on its buttons.
    if (showSettingsDialog.value) {
        AlertDialog(
            onDismissRequest = { showSettingsDialog.value = false },
            icon = ComposableSingletonsPermissionGateScreen.deniedIcon,
            title = ComposableSingletonsPermissionGateScreen.deniedTitle,
            text = { Text("يحتاج التطبيق إلى إذن الموقع لتحديد عنوان التوصيل.", textAlign = TextAlign.Center) },
            confirmButton = {
                Button(
                    onClick = PermissionGateOpenSettings(context, showSettingsDialog),
                    colors = ButtonDefaults.buttonColors(containerColor = Orange),
                    content = ComposableSingletonsPermissionGateScreen.openSettingsLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = PermissionGateRequestPermissions(multiPermLauncher, showSettingsDialog),
                    content = ComposableSingletonsPermissionGateScreen.retryLabel,
                )
            },
            containerColor = Color.White,
            textContentColor = Color(0xFF475569),
        )
    }
}
