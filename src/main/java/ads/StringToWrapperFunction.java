/*
 * Shared c6_2 function that wraps its String argument in a ValueWrapper built with the constant 4.
 */
package ads;

import com.google.android.gms.internal.ads.c6_2;

public final class StringToWrapperFunction implements c6_2 {
    public static final c6_2 FACTORY = new StringToWrapperFunction();

    @Override
    public final Object apply(Object object) {
        return new ValueWrapper((String) object, 4);
    }
}
