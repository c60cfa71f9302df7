/*
 * Supplies one shared listener for ad SDK initialization; its completion callback ignores the
 * status it receives.
 */
package com.example.abs_cbntvplusremote

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class AdInitListener: OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
    }
    companion object{
        val instance = AdInitListener()
    }
}
