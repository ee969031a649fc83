/*
 * Drives sign-up, sign-in and the checks made before any request through MainActivity's screens.
 * It types into fields found by their label text and waits for the text each step should bring.
 * Location is granted before every test, so a launch does not stop at the permission gate.
 */
package com.syrafen.delivery

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.syrafen.delivery.data.authSignUp
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTestBase() {
    @Before fun granted() = grantLocation()

    @Test fun signUpReachesHomeAndSurvivesARelaunch() {
        val scenario = launch()
        click("ليس لديك حساب؟ حساب جديد")
        type("اسمك الكريم", "منى")
        type("رقم الموبايل", newPhone())
        type("كلمة المرور", "secret1")
        rule.onNodeWithText("إنشاء حساب").performClick()
        waitFor("أهلاً، منى 👋")
        // Closing and relaunching with nothing cleared checks that the saved session alone brings
        // the greeting back.
        scenario.close()
        launch()
        waitFor("أهلاً، منى 👋")
    }

    @Test fun aWrongPasswordShowsTheServersMessage() {
        val phone = newPhone()
        // The account is made directly on the server, so the UI only runs the sign-in form.
        runBlocking { authSignUp("$phone@app.example", "secret1") }
        launch()
        type("رقم الموبايل", phone)
        type("كلمة المرور", "wrong")
        click("تسجيل الدخول")
        waitFor("كلمة المرور غير صحيحة")
    }

    @Test fun emptyFieldsAndAMissingNameAreRefusedBeforeAnyRequest() {
        launch()
        click("تسجيل الدخول")
        waitFor("ادخل رقم الموبايل وكلمة المرور")
        click("ليس لديك حساب؟ حساب جديد")
        type("رقم الموبايل", newPhone())
        type("كلمة المرور", "secret1")
        rule.onNodeWithText("إنشاء حساب").performClick()
        waitFor("ادخل اسمك")
    }
}
