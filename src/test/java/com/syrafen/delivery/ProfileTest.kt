/*
 * Checks that signing out from the account screen ends the session for good, and that the tutorial
 * pages forward and back.
 */
package com.syrafen.delivery

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTestBase() {
    @Test fun logoutEndsTheSessionForGood() {
        openHome("كريم")
        clickIcon("حسابي")
        click("تسجيل الخروج")
        // The sign-out takes a second, confirming tap.
        click("خروج")
        waitFor("ليس لديك حساب؟ حساب جديد")
        launch()
        // A relaunch must land on sign-in again with no greeting, so the saved session must be
        // gone.
        waitFor("ليس لديك حساب؟ حساب جديد")
        rule.onAllNodesWithText("أهلاً، كريم 👋").assertCountEquals(0)
    }

    @Test fun theTutorialPagesForwardAndBackThenReturns() {
        openHome("كريم")
        clickIcon("حسابي")
        click("📖 كيف تستخدم التطبيق؟")
        waitFor("التسجيل وتسجيل الدخول")
        click("التالي →")
        waitFor("طلب من مطعم")
        click("← السابق")
        waitFor("التسجيل وتسجيل الدخول")
        // From the first page, five taps reach the sixth page, the one checked next.
        repeat(5) { click("التالي →") }
        waitFor("تتبع طلبك")
        click("✓ تم الفهم")
        waitFor("تسجيل الخروج")
    }
}
