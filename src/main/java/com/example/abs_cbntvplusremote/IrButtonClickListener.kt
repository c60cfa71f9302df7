/*
 * Handles a press on one remote-control button by transmitting that button's fixed IR pattern at
 * its carrier frequency. It then reads MainActivity's loadAdFlag, mInterstitialAd and
 * vibrateEnabled to decide whether to show an ad and vibrate.
 */
package com.example.abs_cbntvplusremote

import android.hardware.ConsumerIrManager
import android.os.Vibrator
import android.view.View

class IrButtonClickListener(val index: Int, val frequency: Int, val activity: MainActivity, val manager: ConsumerIrManager, val pattern: IntArray, val vibrator: Vibrator): View.OnClickListener {

    // Sends the IR pattern, shows a loaded interstitial once allowed, and vibrates if enabled
    override fun onClick(v: View?) {
        // Only indexes 0 to 21 act, and all act the same way; MainActivity gives each of its 22
        // buttons one index in that range.
        when(index){
            in 0..21 -> {
                // Without an emitter the transmit step is skipped, but the ad and vibration steps
                // below still run.
                if (manager.hasIrEmitter()) manager.transmit(frequency, pattern)
                if (activity.loadAdFlag && activity.mInterstitialAd.isLoaded) activity.mInterstitialAd.show()
                // The argument is the vibration length in milliseconds.
                if (activity.vibrateEnabled) vibrator.vibrate(100)
            }

            else -> {
                // An index outside 0..21 ends the click in an exception before anything is sent.
                throw NullPointerException()
            }
        }
    }
}
