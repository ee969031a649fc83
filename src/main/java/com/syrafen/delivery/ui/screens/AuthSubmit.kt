/*
 * Runs the phone-and-password sign-in or sign-up as a coroutine, typed as () -> Unit so it can be
 * passed straight as a click handler. It validates input, turns loading on, and calls authSignIn
 * or authSignUp depending on isLogin. It then stores the results and passes the display name and
 * token to onSuccess, writing any failure text into error.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context
import android.location.Location
import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.authSignIn
import com.syrafen.delivery.data.authSignUp
import com.syrafen.delivery.data.saveCustomerProfile
import com.syrafen.delivery.data.savePref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AuthSubmit(
    private val scope:      CoroutineScope,
    private val getLocation: () -> Location?,
    private val context:     Context,
    private val onSuccess:   (String, String) -> Unit,
    private val phone:       MutableState<String>,
    private val password:    MutableState<String>,
    private val error:       MutableState<String>,
    private val loading:     MutableState<Boolean>,
    private val isLogin:     MutableState<Boolean>,
    private val name:        MutableState<String>
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // الإيميل مبني من رقم الهاتف
            val email = "${phone.value}@app.example"
            val pwd   = password.value

            // This check runs before loading is set, so its early return never shows the spinner.
            if (phone.value.isBlank() || pwd.isBlank()) {
                error.value = "ادخل رقم الموبايل وكلمة المرور"
                return@launch
            }

            loading.value = true
            error.value = ""

            try {
                // Location is fetched in both modes but only used by sign-up, where a null result
                // stores null coordinates.
                val loc = getLocation()

                if (isLogin.value) {
                    // --- تسجيل دخول ---
                    val result = authSignIn(email, pwd)
                    if (result.user != null) {
                        val user = result.user!!
                        // Only an empty name falls back to the phone number; a whitespace-only
                        // name is kept as it is.
                        val userName = name.value.ifEmpty { phone.value }
                        savePref(context, "name", userName)
                        savePref(context, "phone", phone.value)
                        savePref(context, "uid", user.id)
                        savePref(context, "token", user.access_token)
                        onSuccess(userName, user.access_token)
                    } else {
                        error.value = result.error ?: "بيانات غير صحيحة"
                    }
                } else {
                    // --- إنشاء حساب ---
                    if (name.value.isBlank()) { error.value = "ادخل اسمك"; return@launch }

                    // The name check above runs after loading was set, so its early return still
                    // passes through finally.
                    val result = authSignUp(email, pwd)
                    if (result.user == null) {
                        error.value = result.error ?: "رقم الموبايل مسجل مسبقاً أو خطأ في الاتصال"
                        return@launch
                    }

                    val user = result.user!!
                    // Sign-up stores its profile and location through saveCustomerProfile and
                    // never saves uid via savePref.
                    saveCustomerProfile(context, user.id, name.value, phone.value, loc?.latitude, loc?.longitude, user.access_token)
                    savePref(context, "phone", phone.value)
                    savePref(context, "token", user.access_token)
                    onSuccess(name.value, user.access_token)
                }
            } finally {
                // Clears the spinner after success, a failed result, an early return or a thrown
                // exception.
                loading.value = false
            }
        }
    }
}
