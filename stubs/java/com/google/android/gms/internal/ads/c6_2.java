// Stand-in for Google Mobile Ads internals: a function from one value to another (c6_2).
package com.google.android.gms.internal.ads;

public interface c6_2 {
    Object apply(Object value);
}
