// Stand-in for Google Mobile Ads' loading: there is no ad server here, so every request fails
// with ERROR_CODE_NO_FILL, reported afterwards on the main thread to the listener set by then.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

    static final int ERROR_CODE_NO_FILL = 3;

    interface ListenerSource {
        AdListener get();
    }

    static void failLater(ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.get();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
