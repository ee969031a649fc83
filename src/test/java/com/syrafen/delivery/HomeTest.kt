/*
 * Tests the home screen once signed in: adding a store's products to the cart, narrowing the store
 * list by category chips and by search, and where the map marker's icon is anchored. Each test
 * opens home through openHome, so location is granted and a fresh account is saved first.
 */
package com.syrafen.delivery

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {
    @Test fun aStoresProductsGoIntoTheCart() {
        openHome("سارة")
        click("مطعم الشيف")
        waitFor("كباب")
        rule.onAllNodesWithText("أضف")[0].performClick()
        // The cart quantity is found only as the bare text 1, then 2 after a second tap on the
        // same product.
        waitFor("1")
        rule.onAllNodesWithText("أضف")[0].performClick()
        waitFor("2")
    }

    @Test fun chipsAndSearchNarrowTheStoreList() {
        openHome("سارة")
        waitFor("سوبر ماركت النور")
        click("مطاعم")
        waitFor("بيتزا النيل")
        rule.onAllNodesWithText("سوبر ماركت النور").assertCountEquals(0)
        rule.onAllNodesWithText("صيدلية الشفاء").assertCountEquals(0)
        rule.onAllNodesWithText("سوبر ماركت")[1].performClick()
        waitFor("سوبر ماركت النور")
        rule.onAllNodesWithText("مطعم الشيف").assertCountEquals(0)
        click("الكل")
        rule.onNode(hasSetTextAction()).performTextInput("بيتزا")
        waitFor("بيتزا النيل")
        rule.onAllNodesWithText("مطعم الشيف").assertCountEquals(0)
        // performTextReplacement replaces the whole query, so zzz matches no store and the
        // empty-list text must appear.
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        waitFor("لا توجد متاجر مطابقة")
    }

    /**
     * Native graphics mode makes the pin's bitmap hold real pixels to scan.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun theMapPinsTipSitsOnTheLocation() {
        openHome("سارة")
        val marker = views(MapView::class.java).single().overlays.filterIsInstance<Marker>().single()
        val pin = (marker.icon as BitmapDrawable).bitmap
        // tip is the lowest row in the icon's centre column that has any non-transparent pixel.
        val tip = (0 until pin.height).last { Color.alpha(pin.getPixel(pin.width / 2, it)) > 0 }
        // mAnchorV is osmdroid's private vertical anchor, a fraction of the icon height; it is
        // read here by reflection.
        val anchor = Marker::class.java.getDeclaredField("mAnchorV").apply { isAccessible = true }.getFloat(marker)
        // The anchor must fall just below the tip. For a 100-pixel-high pin whose last visible row
        // is 97, anchor × 100 must be 98, give or take 2 pixels.
        assertEquals(tip + 1f, anchor * pin.height, 2f)
    }
}
