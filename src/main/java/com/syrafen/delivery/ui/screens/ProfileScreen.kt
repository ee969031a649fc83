/*
 * Shows the customer's initial, name and stored phone, opens the tutorial in place of itself, and
 * asks for confirmation before logging out. Two remembered flags steer it. One swaps the whole
 * screen for TutorialScreen until that screen's back action clears it. The other shows the logout
 * dialog, whose confirm, cancel and outside-tap handlers are built from that flag, with onLogout
 * added for confirm.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.data.readPref
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.ElectricViolet
import com.syrafen.delivery.ui.theme.Red

/** The customer's name and phone, the tutorial, and logout after a confirmation. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(context: Context, name: String, onLogout: () -> Unit, onBack: () -> Unit) {
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showTutorial = remember { mutableStateOf(false) }
    // Returning early skips the Scaffold and the dialog entirely, so the tutorial fills the
    // screen; both flags are remembered above this point and keep their values across the switch.
    if (showTutorial.value) {
        TutorialScreen(onBack = { showTutorial.value = false })
        return
    }
    // Sits after the early return, so it leaves composition while the tutorial shows, and the
    // preference is read again when the profile comes back.
    val phone = remember { readPref(context, "phone") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("حسابي", fontWeight = FontWeight.Black) },
                navigationIcon = { ProfileBackButton(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White, titleContentColor = Dark, navigationIconContentColor = Dark),
            )
        },
        containerColor = Color(0xFFF9F6F0),
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // An 88dp circle holding the name's first character; take(1) does not throw when the
            // name is empty.
            Box(Modifier.size(88.dp).clip(CircleShape).background(ElectricViolet.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
                Text(name.take(1), color = ElectricViolet, fontSize = 36.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.height(12.dp))
            Text(name, color = Dark, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text(phone, color = Color(0xFF777777), fontSize = 14.sp)
            Spacer(Modifier.height(28.dp))
            // Modifier order matters: clip and background come before clickable so the ripple
            // stays inside the rounded shape, and clickable comes before padding so the padded
            // area is part of the tap target.
            Text(
                "📖 كيف تستخدم التطبيق؟",
                color = Dark, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.White)
                    .clickable { showTutorial.value = true }.padding(16.dp),
            )
            Spacer(Modifier.height(16.dp))
            // Its handler is built from the logout flag; onLogout is reached only through the
            // dialog's confirm button.
            Button(
                onClick = ProfileShowLogoutDialogAction(showLogoutDialog),
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Red),
            ) { Text("تسجيل الخروج", color = Color.White, fontWeight = FontWeight.Black) }
        }
    }

    // Composed outside the Scaffold content. Tapping outside and the cancel button share one
    // handler built from the flag, while the confirm handler also receives onLogout.
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = ProfileDismissLogoutAction(showLogoutDialog),
            title = { Text("تسجيل الخروج") },
            text = { Text("هل تريد تسجيل الخروج من حسابك؟") },
            confirmButton = { TextButton(onClick = ProfileLogoutConfirmAction(onLogout, showLogoutDialog)) { Text("خروج", color = Red) } },
            dismissButton = { TextButton(onClick = ProfileDismissLogoutAction(showLogoutDialog)) { Text("إلغاء") } },
        )
    }
}
