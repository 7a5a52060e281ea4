// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient:
// there is no advertising id, so the Info answers getId() with null.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        Info() {
        }

        public String getId() {
            return null;
        }
    }
}
