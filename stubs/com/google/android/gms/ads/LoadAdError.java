// Stand-in for the mobile ads SDK's LoadAdError: the stand-in ads always fill, so none is made.
package com.google.android.gms.ads;

public class LoadAdError {
}
