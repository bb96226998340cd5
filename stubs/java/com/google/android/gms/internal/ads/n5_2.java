// Stand-in for Google Mobile Ads internals: a named pipeline stage (n5_2); j is its name.
package com.google.android.gms.internal.ads;

public class n5_2 {
    public String j;
}
