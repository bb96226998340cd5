// Stand-in for Google Mobile Ads: an internal of its ad-signal collection, named only by
// ads.AdSignalCollector (which nothing calls). A fetched config; no payload parses.
package com.google.android.gms.internal.ads;

import ads.ByteSequence;
import ads.ConfigParseException;

public class fe {
    public static fe w(ByteSequence bytes, gc registry) throws ConfigParseException {
        throw new ConfigParseException();
    }

    public ie x() {
        return new ie();
    }

    public ByteSequence z() {
        return ByteSequence.copyOf(new byte[0]);
    }
}
