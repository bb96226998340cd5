// Stand-in for Google Mobile Ads: the SDK's settings manager (xf). a holds the settings service
// once MainActivity has set it up; c is the request configuration, always present.
package com.google.android.gms.internal.ads;

public class xf {
    public static final Object e = new Object();
    private static final xf INSTANCE = new xf();

    public ads.et0 a;
    public final Object c = new Object();

    public static xf a() {
        return INSTANCE;
    }
}
