/*
 * Sign-in and sign-up share one form. AuthScreen keeps the phone, password, name, error, loading
 * and mode values in remembered state and hands them all to AuthSubmit, which the submit button
 * runs. AuthField draws each text field. The isLogin flag decides the heading, whether the name
 * field shows and the label of the bottom text button, and that button flips the mode through
 * AuthScreenSwitchModeAction. A non-empty error is shown in red under the password field until
 * other code resets it.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.DarkBg
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.Red
import com.syrafen.delivery.ui.theme.TextMuted

/**
 * One text field of the sign-in form. A field given [onTogglePass] is a password field: its text
 * is hidden unless [showPass], and its eye icon toggles that.
 */
@Composable
fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector,
    showPass: Boolean = false,
    onTogglePass: (() -> Unit)? = null,
) {
    // The only sign of a password field is that a toggle callback was passed. A field without one
    // never hides its text and gets no trailing eye icon.
    val isPassword = onTogglePass != null
    // Text is masked only while this is a password field and showPass is false. The caller owns
    // showPass and flips it through onTogglePass, so the field never changes its own visibility.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null, tint = Orange) },
        trailingIcon = if (isPassword) ({ IconButton(onClick = AuthFieldTogglePass(onTogglePass)) { AuthFieldVisibilityIcon(showPass)() } }) else null,
        visualTransformation = if (isPassword && !showPass) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Sign in, or sign up with a name; either ends in [onLogin] with the name and the session token. */
@Composable
fun AuthScreen(context: Context, getLocation: () -> Location?, onLogin: (String, String) -> Unit) {
    // This scope is handed to AuthSubmit. It is tied to this screen's composition, so coroutines
    // launched in it are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    // True shows the sign-in form. False shows the sign-up form with the extra name field.
    val isLogin = remember { mutableStateOf(true) }
    // The password field's eye icon flips this through TogglePasswordVisibility. It starts false,
    // so the password begins hidden.
    val showPass = remember { mutableStateOf(false) }

    Column(
        Modifier.fillMaxSize().background(DarkBg).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(40.dp))
        Text("Sonic", color = Orange, fontSize = 40.sp, fontWeight = FontWeight.Black)
        Text(if (isLogin.value) "أهلاً بعودتك" else "أنشئ حسابك الجديد", color = TextMuted, fontSize = 14.sp)
        Spacer(Modifier.height(28.dp))
        // The name field shows, animated, only in sign-up mode. Its text lives in name, which is
        // remembered outside the animated block, so it is kept when the mode is flipped back and
        // forth.
        AnimatedVisibility(!isLogin.value) { NameFieldContent(name)(this) }
        AuthField(phone.value, PhoneChangeHandler(phone), "رقم الموبايل", Icons.Default.Phone)
        Spacer(Modifier.height(12.dp))
        AuthField(password.value, PasswordChangeHandler(password), "كلمة المرور", Icons.Default.Lock, showPass.value, TogglePasswordVisibility(showPass))
        if (error.value.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text(error.value, color = Red, fontSize = 13.sp)
        }
        Spacer(Modifier.height(20.dp))
        // The button is disabled while loading is true, so repeated taps can't start several
        // sign-in or sign-up requests at once.
        Button(
            onClick = AuthSubmit(scope, getLocation, context, onLogin, phone, password, error, loading, isLogin, name),
            enabled = !loading.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Orange),
        ) { AuthButtonContent(loading, isLogin) }
        TextButton(onClick = AuthScreenSwitchModeAction(!isLogin.value, isLogin, error)) {
            Text(if (isLogin.value) "ليس لديك حساب؟ حساب جديد" else "لديك حساب؟ سجّل الدخول", color = TextMuted)
        }
    }
}
