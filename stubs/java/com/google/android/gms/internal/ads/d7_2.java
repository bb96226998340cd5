// Stand-in for Google Mobile Ads internals: a step of a task pipeline, from one value to the next
// (d7_2).
package com.google.android.gms.internal.ads;

public interface d7_2 {
    Object apply(Object value) throws Exception;
}
