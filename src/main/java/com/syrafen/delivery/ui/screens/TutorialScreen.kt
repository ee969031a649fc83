/*
 * Shows a paged, swipeable help guide with a header and back control, a row of page dots, one
 * scrollable card per topic, and previous/next buttons at the bottom. The topic list is built
 * inside the composable, and its size drives the pager's page count, the number of dots and the
 * bounds checks on the buttons. The pager state is the single shared source of the current page:
 * swiping, the dots and both navigation buttons all read or change it. Leaving the screen is
 * handed to the caller through onBack, which both the header button and the final page's finish
 * button invoke.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.DarkBg
import com.syrafen.delivery.ui.theme.DarkCard
import com.syrafen.delivery.ui.theme.Green
import kotlinx.coroutines.launch

/**
 * File-local accent colour used for the selected page dot, the tinted circle behind each emoji and
 * the next button, so changing it restyles all three together.
 */
private val Orange = Color(0xFFFF6B00)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TutorialScreen(onBack: () -> Unit) {
    // Button click handlers are not coroutines, so this scope is what lets them call the
    // suspending scrollToPage; it is tied to this composable and cancelled when it leaves
    // composition.
    val scope = rememberCoroutineScope()
    // The list order is the page order, and the list is recreated on every recomposition of this
    // function. It holds six entries (pages 0 to 5), and each entry's step strings carry their own
    // number prefixes.
    val tutorials = listOf(
        TutorialStep(
            emoji = "📱",
            title = "التسجيل وتسجيل الدخول",
            description = "ابدأ رحلتك مع Sonic",
            illustration = "🔐",
            steps = listOf(
                "1️⃣ افتح التطبيق واضغط على \"حساب جديد\"",
                "2️⃣ أدخل اسمك ورقم هاتفك وكلمة مرور",
                "3️⃣ اضغط \"تسجيل\" وسيتم إنشاء حسابك فوراً",
                "4️⃣ في المرات القادمة اضغط \"تسجيل دخول\" وأدخل بياناتك"
            )
        ),
        TutorialStep(
            emoji = "🍔",
            title = "طلب من مطعم",
            description = "اطلب وجبتك المفضلة",
            illustration = "🍽️",
            steps = listOf(
                "1️⃣ من الشاشة الرئيسية اضغط على \"مطعم\"",
                "2️⃣ تصفح قائمة المطاعم المتاحة",
                "3️⃣ اختر المطعم واطلع على المنتجات والأسعار",
                "4️⃣ أضف ما تريد للسلة واضغط \"تأكيد الطلب\"",
                "5️⃣ أدخل عنوان التوصيل وأكد الطلب"
            )
        ),
        TutorialStep(
            emoji = "🛒",
            title = "طلب من السوبر ماركت",
            description = "اشترِ من الماركت بسهولة",
            illustration = "🏪",
            steps = listOf(
                "1️⃣ اضغط على \"سوبر ماركت\" من الشاشة الرئيسية",
                "2️⃣ اكتب قائمة مشترياتك بحرية",
                "3️⃣ حدد الكمية والملاحظات لكل صنف",
                "4️⃣ أدخل عنوانك واضغط \"إرسال الطلب\"",
                "5️⃣ المندوب سيتوجه للماركت ويشتري لك"
            )
        ),
        TutorialStep(
            emoji = "💊",
            title = "طلب من الصيدلية",
            description = "احصل على أدويتك بسرعة",
            illustration = "⚕️",
            steps = listOf(
                "1️⃣ اضغط على \"صيدلية\" من الشاشة الرئيسية",
                "2️⃣ اكتب اسم الدواء أو المنتج المطلوب",
                "3️⃣ يمكنك إرفاق صورة للروشتة",
                "4️⃣ أدخل العنوان وأكد الطلب",
                "5️⃣ المندوب سيحضر لك الأدوية من أقرب صيدلية"
            )
        ),
        TutorialStep(
            emoji = "🚚",
            title = "توصيل شخصي",
            description = "وصّل أي شيء من أي مكان",
            illustration = "📦",
            steps = listOf(
                "1️⃣ اضغط على \"اختر ما تحب\" من الشاشة الرئيسية",
                "2️⃣ حدد نقطة الاستلام (من) على الخريطة أو بالـ GPS",
                "3️⃣ حدد نقطة التوصيل (إلى)",
                "4️⃣ اكتب تفاصيل ما تريد توصيله",
                "5️⃣ أكد الطلب وتابع المندوب على الخريطة"
            )
        ),
        TutorialStep(
            emoji = "🗺️",
            title = "تتبع طلبك",
            description = "تابع المندوب لحظة بلحظة",
            illustration = "📍",
            steps = listOf(
                "1️⃣ بعد تأكيد الطلب، اضغط على \"تتبع\"",
                "2️⃣ ستظهر خريطة حية بموقع المندوب",
                "3️⃣ تابع حالة الطلب (في الطريق → وصل → تم التسليم)",
                "4️⃣ يمكنك التواصل مع المندوب مباشرة",
                "5️⃣ عند الاستلام، ادفع المبلغ نقداً للمندوب"
            )
        )
    )

    // The page count comes from a lambda over tutorials.size, so adding or removing an entry above
    // changes the number of pages with no other edit; with six entries the valid pages are 0 to 5.
    val pagerState = rememberPagerState(pageCount = { tutorials.size })

    // Full-screen vertical gradient from the theme's dark background to a fixed deep colour;
    // everything else is drawn on top of it.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(DarkBg, Color(0xFF1A1040)))
        )
    ) {
        Column(Modifier.fillMaxSize()) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves the screen through the caller's callback; this screen does no navigation
                // of its own.
                IconButton(onClick = onBack) {
                    Text("→", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
                // The title takes all width left over in the row and centres its text within that
                // space.
                Text(
                    "كيف تستخدم Sonic؟",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center
                )
                // Fixed 48dp gap on the far side that roughly matches the icon button's touch
                // target, so the centred title sits near the middle of the row rather than shifted
                // away from the button.
                Spacer(Modifier.width(48.dp))
            }

            // Page Indicator
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // One pill per page. The selected one is 24dp wide and the rest are 8dp, each with
                // 3dp padding on both sides; with six pages that is 5×8 + 24 + 6×6 = 100dp of
                // total width.
                repeat(tutorials.size) { i ->
                    val selected = i == pagerState.currentPage
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .size(width = if (selected) 24.dp else 8.dp, height = 8.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(if (selected) Orange else Color.White.copy(alpha = 0.3f))
                    )
                }
            }

            // Pager Content
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f).padding(horizontal = 20.dp)
            ) { page ->
                val step = tutorials[page]
                // Each page scrolls vertically on its own, so a long step list still fits on a
                // short screen; the scroll state is remembered per page composition.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(16.dp))

                    // Illustration
                    Box(
                        Modifier
                            .size(100.dp)
                            .clip(CircleShape)
                            .background(Orange.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the entry's emoji is drawn inside the 100dp tinted circle, at 44sp
                        // so it stays inside the clipped circle.
                        Text(step.emoji, fontSize = 44.sp)
                    }

                    Spacer(Modifier.height(16.dp))

                    // The title and description have no horizontal padding of their own and rely
                    // on the pager's 20dp side padding.
                    Text(step.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    Text(step.description, color = Color.White.copy(alpha = 0.6f), fontSize = 14.sp)

                    Spacer(Modifier.height(20.dp))

                    // The card uses the theme's card colour and an 8dp elevation to lift the
                    // numbered steps off the gradient.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(containerColor = DarkCard),
                        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            // Each string gets its own row with 6dp vertical padding. The
                            // numbering is part of the text, so reordering entries also means
                            // editing their prefixes.
                            step.steps.forEach { s ->
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // A 20sp line height on 13sp text keeps wrapped steps readable
                                    // when one instruction spans several lines.
                                    Text(s, color = Color.White, fontSize = 13.sp, lineHeight = 20.sp)
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                }
            }

            // Bottom Navigation
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The previous button appears only after the first page. Its click reads
                // currentPage at click time and jumps one page back with scrollToPage, which moves
                // without the animated scroll.
                if (pagerState.currentPage > 0) {
                    OutlinedButton(
                        onClick = { scope.launch { pagerState.scrollToPage(pagerState.currentPage - 1) } },
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.3f))
                    ) {
                        Text("← السابق", color = Color.White)
                    }
                } else {
                    // A 1dp placeholder keeps two children in the SpaceBetween row. Without it,
                    // the row on page 0 would have a single child, which would sit at the start
                    // instead of the end.
                    Spacer(Modifier.width(1.dp))
                }

                // The last index is tutorials.size - 1, which is 5 with six entries. Below that,
                // the orange button advances one page; on the last page it is replaced by the
                // green finish button.
                if (pagerState.currentPage < tutorials.size - 1) {
                    Button(
                        onClick = { scope.launch { pagerState.scrollToPage(pagerState.currentPage + 1) } },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Orange)
                    ) {
                        Text("التالي →", color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                } else {
                    // The finish button calls the same onBack as the header button, so completing
                    // the guide and backing out of it take the caller down the same path.
                    Button(
                        onClick = onBack,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Green)
                    ) {
                        Text("✓ تم الفهم", color = Color.Black, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // Keeps the bottom buttons clear of the lower screen edge.
            Spacer(Modifier.height(16.dp))
        }
    }
}
