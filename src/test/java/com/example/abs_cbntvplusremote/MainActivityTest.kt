/*
 * Robolectric tests that build MainActivity and check its remote: the key buttons and vibrate
 * switch, the 36 kHz patterns handed to the IR emitter, the 100 ms vibration that follows the
 * switch, and the banner and interstitial requests over time. Transmissions are read from
 * ShadowConsumerIrManager, reached through the activity's own ConsumerIrManager, and vibration
 * from Robolectric's shadow vibrator. The ad checks rely on the stub ads filling at once, so
 * request counts and isLoaded change before the next line runs. Timer checks go through waitFor,
 * which sleeps in real time, so those tests last as long as the delays they test.
 */
package com.example.abs_cbntvplusremote

import android.content.pm.ActivityInfo
import android.hardware.ConsumerIrManager
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.Switch
import com.google.android.gms.ads.AdView
import device.ShadowConsumerIrManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Twenty-two buttons; the pattern test expects that many distinct patterns, so a key added
     * here needs a pattern unlike every other.
     */
    private val keys = listOf(R.id.btnScan, R.id.btnPower, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
        R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine, R.id.btnZero, R.id.btnTimer,
        R.id.btnEpg, R.id.btnExit, R.id.btnChUp, R.id.btnChDown, R.id.btnMenu, R.id.btnOk, R.id.btnVolumeUp,
        R.id.btnVolumeDown, R.id.btnMute)

    /**
     * setup() runs create, start and resume, so the emitter check and the first ad loads have
     * already happened when this returns.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The no-emitter test relies on this returning the same shadow before and after setup, so a
     * flag set on the unstarted activity reaches its onCreate.
     */
    private fun emitter(activity: MainActivity): ShadowConsumerIrManager =
        Shadow.extract(activity.getSystemService(ConsumerIrManager::class.java))

    /**
     * The duration of the last vibrate call, or 0 when none was made.
     */
    private fun vibrated(activity: MainActivity) = shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds

    /** Waits out the app's real-time timers, then runs what they handed to the UI thread. */
    private fun waitFor(millis: Long) {
        Thread.sleep(millis)
        // The main looper is paused, so without idle() the posted work waits and the assertions
        // would see the state before the timer fired.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsTheRemoteAndLoadsTheAds() {
        val activity = launch()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        keys.forEach { assertTrue(activity.findViewById<View>(it) is Button) }
        assertTrue(activity.findViewById<View>(R.id.swVibrate) is Switch)
        // One request at launch, since the stub counts each loadAd on a view not destroyed.
        assertEquals(1, activity.findViewById<AdView>(R.id.adViewBanner).requests)
        assertTrue(activity.mInterstitialAd.isLoaded)
        // No toast, because the shadow emitter is present unless a test clears it.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun withoutAnEmitterAPressSendsNothingButStillVibrates() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Cleared before setup because the emitter check runs during creation; the toast is its
        // only visible result.
        emitter(controller.get()).present = false
        val activity = controller.setup().get()
        assertEquals("IR Blaster Not Found", ShadowToast.getTextOfLatestToast())
        activity.findViewById<Switch>(R.id.swVibrate).isChecked = true
        activity.findViewById<Button>(R.id.btnPower).performClick()
        assertTrue(emitter(activity).sent.isEmpty())
        // Vibration does not depend on the emitter: 100 ms is recorded though nothing was
        // transmitted.
        assertEquals(100L, vibrated(activity))
    }

    @Test
    fun eachKeySendsItsOwnPatternAt36kHz() {
        val activity = launch()
        activity.findViewById<Button>(R.id.btnPower).performClick()
        val power = emitter(activity).sent.single()
        assertEquals(36000, power.frequency)
        // The exact power pattern, so any change to its entry fails here.
        assertArrayEquals(intArrayOf(200, 7642, 200, 7646, 200, 7646, 200, 5130, 200, 7642, 200, 5126, 200, 7646,
            200, 7642, 200, 7642, 200, 7646, 200, 5126, 200, 77662), power.pattern)

        keys.forEach { activity.findViewById<Button>(it).performClick() }
        // Drops the earlier power press; the rest are the 22 keys in list order, power included
        // again.
        val sent = emitter(activity).sent.drop(1)
        assertTrue(sent.all { it.frequency == 36000 })
        // Patterns become lists because IntArray compares by identity; a set of 22 means no two
        // keys share a pattern.
        assertEquals(22, sent.map { it.pattern.toList() }.toSet().size)
    }

    @Test
    fun aPressVibrates100msOnlyWithTheSwitchOn() {
        val activity = launch()
        val power = activity.findViewById<Button>(R.id.btnPower)
        power.performClick()
        // The switch starts unchecked, so the first press records no vibration.
        assertEquals(0L, vibrated(activity))
        activity.findViewById<Switch>(R.id.swVibrate).isChecked = true
        power.performClick()
        assertEquals(100L, vibrated(activity))
    }

    /**
     * With first argument 22, an empty pattern and a null view, onClick throws
     * NullPointerException; only the exception type is checked, not where it arises.
     */
    @Test(expected = NullPointerException::class)
    fun aListenerOutsideTheKeyRangeThrows() {
        val activity = launch()
        IrButtonClickListener(22, 36000, activity, activity.getSystemService(ConsumerIrManager::class.java),
            intArrayOf(), activity.getSystemService(Vibrator::class.java)).onClick(null)
    }

    @Test
    fun from30sAPressShowsTheInterstitialAndTheBannerIsRequestedAgain() {
        val activity = launch()
        val power = activity.findViewById<Button>(R.id.btnPower)
        power.performClick()
        assertTrue(activity.mInterstitialAd.isLoaded)
        // The 500 ms beyond 30 s gives the activity's timer room to fire before the looper is
        // drained.
        waitFor(30_500)
        assertEquals(2, activity.findViewById<AdView>(R.id.adViewBanner).requests)
        power.performClick()
        // The press after 30 s shows the interstitial; the stub's show clears isLoaded and nothing
        // reloads it yet.
        assertFalse(activity.mInterstitialAd.isLoaded)
    }

    @Test
    fun closedAdsAreRequestedAgainAfter150s() {
        val activity = launch()
        val banner = activity.findViewById<AdView>(R.id.adViewBanner)
        // The stub opens and closes at once, and the banner click runs its whole open, leave and
        // close sequence, so both ads are closed before the wait.
        activity.mInterstitialAd.show()
        banner.performClick()
        assertEquals(View.GONE, banner.visibility)
        waitFor(150_500)
        assertTrue(activity.mInterstitialAd.isLoaded)
        assertEquals(View.VISIBLE, banner.visibility)
        // One more request than the two counted at 30.5 s in the previous test.
        assertEquals(3, banner.requests)
    }
}
