/*
 * Builds a portrait IR remote screen: onCreate starts the ad SDK, loads a banner and an
 * interstitial, and binds each of 22 buttons to an IrButtonClickListener holding that button's
 * pulse pattern and a 36000 Hz carrier. The listeners read loadAdFlag, vibrateEnabled and
 * mInterstitialAd straight from this activity, so those fields are state shared between the screen
 * and every button. One Timer drives all delayed work: it enables interstitials and re-requests
 * the banner after 30 s, and it reloads either ad 150 s after that ad is closed. Timer tasks
 * switch to the UI thread with runOnUiThread before touching flags, views or ads, and onDestroy
 * cancels the timer before destroying the banner.
 */
package com.example.abs_cbntvplusremote

import android.content.pm.ActivityInfo
import android.hardware.ConsumerIrManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

import java.util.Timer
import java.util.TimerTask

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any button listener exists, so a click never reads it
     * uninitialized.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Also used from timer tasks and onDestroy, all of which run after onCreate has assigned it.
     */
    lateinit var mAdViewBanner: AdView
    /**
     * Stays false for the first 30 s, so a button press made before then never shows an
     * interstitial, even one already loaded.
     */
    var loadAdFlag: Boolean = false
    var loadBannerFlag: Boolean = false
    /**
     * Starts false and only the switch changes it, so presses do not vibrate until the user turns
     * the switch on.
     */
    var vibrateEnabled: Boolean = false
    /** Runs every delayed ad task of this activity; cancelled in onDestroy. */
    private val adTimer = Timer()

    /**
     * ConsumerIrManager and CONSUMER_IR_SERVICE exist only from API 19, which is why this needs
     * KitKat.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        this.setContentView(R.layout.activity_main)

        // The shared listener does nothing on completion, so the loads below are not held back
        // until initialization finishes.
        MobileAds.initialize(this, AdInitListener.instance)

        // The first banner request goes out at once, and a second one is requested after 30 s.
        mAdViewBanner = findViewById(R.id.adViewBanner)
        val adRequestBanner = AdRequest.Builder().build()
        mAdViewBanner.loadAd(adRequestBanner)

        // Initializes MobileAds a second time, this time with an application ID string instead of
        // a listener.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        mInterstitialAd = InterstitialAd(this)
        // The ad unit ID has to be set before loadAd is called on the next lines.
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        val adRequestInterstitial = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequestInterstitial)

        // Found as nullable; if the layout has no such switch, no listener is attached and
        // vibrateEnabled stays false.
        val swVibrate: Switch? = findViewById<Switch>(R.id.swVibrate)
        swVibrate?.setOnCheckedChangeListener { view: CompoundButton, isChecked: Boolean ->
            vibrateEnabled = isChecked
        }

        // Both toasts are built up front; the IR one is shown once, below, when the device has no
        // emitter.
        val irNotFoundToast = Toast.makeText(applicationContext, "IR Blaster Not Found", Toast.LENGTH_SHORT)
        val noAdsLoadedToast = Toast.makeText(applicationContext, "No Ads Loaded", Toast.LENGTH_SHORT)

        // Interstitials are only shown on button presses after this delay
        adTimer.schedule(object:TimerTask(){
            // TimerTask.run executes on the Timer's background thread, so the flag write is posted
            // to the UI thread, where the click listeners read it.
            override fun run() {
                runOnUiThread(Runnable() {
                    loadAdFlag = true
                })
            }
        }, 30000)

        // This task has the same 30000 ms delay as the one above; a Timer runs its tasks one at a
        // time on a single thread, so the two fire back to back.
        adTimer.schedule(object:TimerTask(){
            override fun run() {
                runOnUiThread(Runnable() {
                    val adRequestBanner = AdRequest.Builder().build()
                    mAdViewBanner.loadAd(adRequestBanner)
                })
            }
        }, 30000)

        // The vibrator and IR manager are fetched once and handed to every button listener.
        val vibrator: Vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        val irManager = getSystemService(CONSUMER_IR_SERVICE) as ConsumerIrManager

        val btnScan = findViewById<Button>(R.id.btnScan)

        val btnPower = findViewById<Button>(R.id.btnPower)
        val btnOne = findViewById<Button>(R.id.btnOne)
        val btnTwo = findViewById<Button>(R.id.btnTwo)
        val btnThree = findViewById<Button>(R.id.btnThree)
        val btnFour = findViewById<Button>(R.id.btnFour)
        val btnFive = findViewById<Button>(R.id.btnFive)
        val btnSix = findViewById<Button>(R.id.btnSix)
        val btnSeven = findViewById<Button>(R.id.btnSeven)
        val btnEight = findViewById<Button>(R.id.btnEight)
        val btnNine = findViewById<Button>(R.id.btnNine)
        val btnTimer = findViewById<Button>(R.id.btnTimer)
        val btnZero = findViewById<Button>(R.id.btnZero)
        val btnEpg = findViewById<Button>(R.id.btnEpg)
        val btnExit = findViewById<Button>(R.id.btnExit)
        val btnChUp = findViewById<Button>(R.id.btnChUp)
        val btnMenu = findViewById<Button>(R.id.btnMenu)
        val btnVolumeDown = findViewById<Button>(R.id.btnVolumeDown)
        val btnOk = findViewById<Button>(R.id.btnOk)
        val btnVolumeUp = findViewById<Button>(R.id.btnVolumeUp)
        val btnMute = findViewById<Button>(R.id.btnMute)
        val btnChDown = findViewById<Button>(R.id.btnChDown)

        // ConsumerIrManager.transmit takes on and off durations alternately, starting with on. For
        // example, scanPattern holds 24 entries: 12 on-pulses of 200, each followed by an off gap,
        // and the last gap is the long 72622 entry.
        val scanPattern = intArrayOf(200, 7690, 200, 7646, 200, 7686, 200, 5126, 200, 7686, 200, 7646, 200, 5174, 200, 5174, 200, 5174, 200, 7586, 200, 5174, 200, 72622)
        val powerPattern = intArrayOf(200, 7642, 200, 7646, 200, 7646, 200, 5130, 200, 7642, 200, 5126, 200, 7646, 200, 7642, 200, 7642, 200, 7646, 200, 5126, 200, 77662)
        val onePattern = intArrayOf(200, 7646, 200, 7690, 200, 7646, 200, 5122, 200, 7642, 200, 7642, 200, 7646, 200, 5130, 200, 7646, 200, 5122, 200, 7642, 200, 77674)
        val twoPattern = intArrayOf(200, 7642, 200, 5122, 200, 7642, 200, 5122, 200, 7638, 200, 7642, 200, 5122, 200, 7642, 200, 7638, 200, 5122, 200, 7642, 200, 75150)
        val threePattern = intArrayOf(200, 7638, 200, 7642, 200, 7642, 200, 5126, 200, 7642, 200, 7642, 200, 5126, 200, 5130, 200, 7646, 200, 5126, 200, 7646, 200, 75142)
        val fourPattern = intArrayOf(200, 7630, 200, 5126, 200, 7578, 200, 5058, 200, 7574, 200, 5058, 200, 7638, 200, 7642, 200, 7574, 200, 5058, 200, 7578, 200, 75226)
        val fivePattern = intArrayOf(200, 7582, 200, 7642, 200, 7642, 200, 5126, 200, 7646, 200, 7646, 200, 7642, 200, 5058, 200, 7642, 200, 5130, 200, 5126, 200, 75150)
        val sixPattern = intArrayOf(200, 7642, 200, 5126, 200, 7646, 200, 5130, 200, 7646, 200, 7646, 200, 5126, 200, 7646, 200, 7642, 200, 5126, 200, 5126, 200, 72630)
        val sevenPattern = intArrayOf(200, 7642, 200, 5130, 200, 7646, 200, 5126, 200, 7646, 200, 7646, 200, 5126, 200, 5130, 200, 7646, 200, 5130, 200, 5126, 200, 70110)
        val eightPattern = intArrayOf(200, 7638, 200, 7642, 200, 7642, 200, 5126, 200, 7642, 200, 5126, 200, 7646, 200, 7642, 200, 7638, 200, 5122, 200, 5126, 200, 75142)
        val ninePattern = intArrayOf(200, 7642, 200, 5126, 200, 7642, 200, 5122, 200, 7642, 200, 7646, 200, 7642, 200, 5126, 200, 5126, 200, 7646, 200, 7650, 200, 75146)
        val zeroPattern = intArrayOf(200, 7642, 200, 7642, 200, 7642, 200, 5126, 200, 7642, 200, 7646, 200, 5126, 200, 7646, 200, 5126, 200, 7642, 200, 7646, 200, 77666)
        val timerPattern = intArrayOf(200, 7642, 200, 7642, 200, 7642, 200, 5126, 200, 7642, 200, 7642, 200, 7646, 200, 7642, 200, 7642, 200, 5126, 200, 5122, 200, 77666)
        val epgPattern = intArrayOf(200, 7642, 200, 7642, 200, 7646, 200, 5122, 200, 7642, 200, 7642, 200, 5126, 200, 7646, 200, 7642, 200, 7642, 200, 7646, 200, 80174)
        val exitPattern = intArrayOf(200, 7638, 200, 5126, 200, 7646, 200, 5126, 200, 7642, 200, 5126, 200, 7642, 200, 7638, 200, 5122, 200, 5126, 200, 7642, 200, 72626)
        val menuPattern = intArrayOf(200, 7630, 200, 7642, 200, 7642, 200, 5122, 200, 7642, 200, 7642, 200, 5122, 200, 5122, 200, 7642, 200, 7638, 200, 7642, 200, 77686)
        val chUpPattern = intArrayOf(200, 7642, 200, 5126, 200, 7642, 200, 5126, 200, 7642, 200, 7646, 200, 5126, 200, 7646, 200, 5126, 200, 5126, 200, 5126, 200, 70110)
        val chDownPattern = intArrayOf(200, 7642, 200, 7646, 200, 7642, 200, 5126, 200, 7646, 200, 7642, 200, 5126, 200, 7646, 200, 5130, 200, 7642, 200, 5126, 200, 75150)
        val okPattern = intArrayOf(200, 7638, 200, 5122, 200, 7642, 200, 5122, 200, 7642, 200, 7642, 200, 5126, 200, 7642, 200, 5122, 200, 5126, 200, 7642, 200, 72642)
        val volumeUpPattern = intArrayOf(200, 7642, 200, 7642, 200, 7642, 200, 5126, 200, 7646, 200, 7642, 200, 5122, 200, 5122, 200, 5122, 200, 5126, 200, 7642, 200, 72630)
        val mutePattern = intArrayOf(200, 7646, 200, 5126, 200, 7646, 200, 5126, 200, 7646, 200, 5126, 200, 7646, 200, 7646, 200, 5126, 200, 5130, 200, 5130, 200, 70118)
        val volumeDownPattern = intArrayOf(200, 7558, 200, 4966, 200, 7554, 200, 4970, 200, 7554, 200, 7558, 200, 7558, 200, 4966, 200, 4970, 200, 4966, 200, 7544, 200, 71887)

        // The check runs only once, at startup; the buttons stay wired, and each press skips
        // transmitting on its own check.
        if (!irManager.hasIrEmitter()) irNotFoundToast.show()

        // Every button gets the same 36000 Hz carrier, this activity for shared state, and the
        // same manager and vibrator. Only the pattern and index differ, and the index matters only
        // for being inside 0..21.
        btnScan.setOnClickListener(IrButtonClickListener(17, 36000, this, irManager, scanPattern, vibrator))

        btnPower.setOnClickListener(IrButtonClickListener(18, 36000, this, irManager, powerPattern, vibrator))
        btnOne.setOnClickListener(IrButtonClickListener(19, 36000, this, irManager, onePattern, vibrator))
        btnTwo.setOnClickListener(IrButtonClickListener(20, 36000, this, irManager, twoPattern, vibrator))
        btnThree.setOnClickListener(IrButtonClickListener(21, 36000, this, irManager, threePattern, vibrator))
        // Indexes restart at 0 here: the digit and navigation buttons take 0 to 16, after scan
        // through three took 17 to 21.
        btnFour.setOnClickListener(IrButtonClickListener(0, 36000, this, irManager, fourPattern, vibrator))
        btnFive.setOnClickListener(IrButtonClickListener(1, 36000, this, irManager, fivePattern, vibrator))
        btnSix.setOnClickListener(IrButtonClickListener(2, 36000, this, irManager, sixPattern, vibrator))
        btnSeven.setOnClickListener(IrButtonClickListener(3, 36000, this, irManager, sevenPattern, vibrator))
        btnEight.setOnClickListener(IrButtonClickListener(4, 36000, this, irManager, eightPattern, vibrator))
        btnNine.setOnClickListener(IrButtonClickListener(5, 36000, this, irManager, ninePattern, vibrator))
        btnTimer.setOnClickListener(IrButtonClickListener(6, 36000, this, irManager, timerPattern, vibrator))
        btnZero.setOnClickListener(IrButtonClickListener(7, 36000, this, irManager, zeroPattern, vibrator))
        btnEpg.setOnClickListener(IrButtonClickListener(8, 36000, this, irManager, epgPattern, vibrator))
        btnExit.setOnClickListener(IrButtonClickListener(9, 36000, this, irManager, exitPattern, vibrator))
        btnChUp.setOnClickListener(IrButtonClickListener(10, 36000, this, irManager, chUpPattern, vibrator))
        btnMenu.setOnClickListener(IrButtonClickListener(11, 36000, this, irManager, menuPattern, vibrator))
        btnVolumeDown.setOnClickListener(IrButtonClickListener(12, 36000, this, irManager, volumeDownPattern, vibrator))
        btnOk.setOnClickListener(IrButtonClickListener(13, 36000, this, irManager, okPattern, vibrator))
        btnVolumeUp.setOnClickListener(IrButtonClickListener(14, 36000, this, irManager, volumeUpPattern, vibrator))
        btnMute.setOnClickListener(IrButtonClickListener(15, 36000, this, irManager, mutePattern, vibrator))
        btnChDown.setOnClickListener(IrButtonClickListener(16, 36000, this, irManager, chDownPattern, vibrator))

        // Of these interstitial callbacks, only onAdClosed does any work; the others are empty.
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
                // Reload the interstitial some time after it was dismissed
                adTimer.schedule(object:TimerTask(){
                    override fun run() {
                        runOnUiThread(Runnable() {
                            val adRequestInterstitial = AdRequest.Builder().build()
                            mInterstitialAd.loadAd(adRequestInterstitial)
                        })
                    }
                }, 150000)
            }
        })

        // Banner callbacks likewise act only on close.
        mAdViewBanner.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
                // A closed banner is hidden. After 150000 ms (2.5 minutes) a new
                // request is made and the view is made visible again, on the UI thread.
                mAdViewBanner.visibility = View.GONE
                // Hiding happens at once on the callback's thread, while showing waits for the
                // timer task to come back to the UI thread.
                adTimer.schedule(object:TimerTask(){
                    override fun run() {
                        runOnUiThread(Runnable() {
                            val adRequestBanner = AdRequest.Builder().build()
                            mAdViewBanner.loadAd(adRequestBanner)
                            // Visibility is restored in the same runnable as the request, so the
                            // view is shown again before the new banner has loaded.
                            mAdViewBanner.visibility = View.VISIBLE
                        })
                    }
                }, 150000)
            }
        })
    }

    override fun onDestroy() {
        // Cancelling first discards pending tasks, so no scheduled reload can reach the banner
        // after destroy(). A task that is already running still finishes.
        adTimer.cancel()
        // Releases the banner view's resources before the activity itself is torn down.
        mAdViewBanner.destroy()
        super.onDestroy()
    }
}
