/*
 * Drives MainActivity and activity_Guide through Robolectric's activity controller and shadows,
 * checking the web view setup, link routing, back-key handling, the first-launch guide and the
 * guide's two text screens. Most tests call launch, which stores a count of 1 before the activity
 * starts so the guide stays closed; onlyTheFirstLaunchOpensTheGuide starts from empty preferences
 * instead. Start runs the launcher's activity and only prints what it shows and opens.
 */
package com.fenvidor.testing

import android.app.Activity
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_main.webView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Both getters re-read the controller on each access, so they track its current activity.
     */
    private val activity get() = controller.get()
    private val web get() = shadowOf(activity.webView)

    // a later launch: no guide opens mid-test
    private fun launch() {
        // The count is written after create but before start, which keeps the guide closed.
        controller.create().get().getSharedPreferences("count", 0).edit().putInt("count", 1).commit()
        controller.start().postCreate(null).resume().visible()
    }

    @Test
    fun opensTheShop() {
        launch()
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertEquals(R.drawable.kaiji, shadowOf(activity.webView.background).createdFromResId)
        assertEquals("http://csm.shop.example/?ac=xmfx", web.lastLoadedUrl)
    }

    /**
     * Calls the web view client directly; the result is whether the activity handled the link
     * itself.
     */
    private fun follow(link: String) = web.webViewClient.shouldOverrideUrlLoading(activity.webView, link)

    @Test
    fun routesLinks() {
        launch()
        for (link in listOf("tel:10086", "alipays://pay", "weixin://pay")) {
            assertTrue(follow(link))
            val intent = shadowOf(activity).nextStartedActivity
            // Pairing action and data checks both in one assertion.
            assertEquals(Intent.ACTION_VIEW to link, intent.action to intent.dataString)
        }
        // The pay link stays in the web view but must carry the shop Referer header.
        assertTrue(follow("https://wx.tenpay.com/pay"))
        assertEquals(mapOf("Referer" to "http://www.shop.example"), web.lastAdditionalHttpHeaders)
        assertTrue(follow("http://csm.shop.example/item"))
        assertEquals("http://csm.shop.example/item", web.lastLoadedUrl)
        // With activity checks on, starting an intent that no activity resolves fails, so this
        // shows the link is still reported as handled.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(follow("tel:10086"))
    }

    private fun pressBack() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun backKeyStepsBackButNotToTheHomePage() {
        launch()
        pressBack()
        assertTrue(activity.isFinishing)
        // Clears the flag so the last assertion reflects only the later presses.
        shadowOf(activity).resetIsFinishing()
        // History becomes home, a, b; back from b lands on a, but back from a does not return
        // home.
        for (page in listOf(activity.url, "http://csm.shop.example/a", "http://csm.shop.example/b")) web.pushEntryToHistory(page)
        pressBack()
        assertEquals("http://csm.shop.example/a", activity.webView.copyBackForwardList().currentItem?.url)
        pressBack()
        // Only the first of the two later presses went back in the web view; the second finished
        // the activity.
        assertEquals(1, web.goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pauseAndResumeReachAnalytics() {
        launch()
        // Passes if pausing and resuming throw nothing.
        controller.pause().resume()
    }

    @Test
    fun onlyTheFirstLaunchOpensTheGuide() {
        val prefs = controller.setup().get().getSharedPreferences("count", 0)
        // Polls up to 50 × 100 ms = 5 s for the count to become nonzero.
        for (i in 1..50) if (prefs.getInt("count", 0) == 0) Thread.sleep(100)
        assertEquals(1, prefs.getInt("count", 0))
        assertEquals(activity_Guide::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives the second launch time to start anything before asserting that it started nothing.
        Thread.sleep(2000)
        assertNull(shadowOf(later).nextStartedActivity)
    }

    @Test
    fun guideOpensAgreementAndPolicyAndEnterClosesIt() {
        val guide = Robolectric.buildActivity(activity_Guide::class.java).setup().get()
        for ((entry, text) in listOf(guide.tv_xieyi to R.string.xieyi, guide.tv_yinsi to R.string.yinsi)) {
            entry.performClick()
            val intent = shadowOf(guide).nextStartedActivity
            // Builds whichever activity the intent names and passes it that intent.
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val view = screen.findViewById<TextView>(R.id.tv_yinsi)!!
            assertEquals(guide.getString(text), view.text.toString())
            assertTrue(view.movementMethod is ScrollingMovementMethod)
        }
        guide.btn_enter.performClick()
        assertTrue(guide.isFinishing)
    }
}

// The README's start, left out of the plain test run: the app as the launcher starts it.
@RunWith(RobolectricTestRunner::class)
class Start {

    /**
     * Has no assertions; it only reports the loaded URL and, two seconds later, any started
     * activity.
     */
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("shows: " + shadowOf(activity.webView).lastLoadedUrl)
        Thread.sleep(2000)
        println("opened: " + shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
