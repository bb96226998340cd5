// Stand-in for Google Mobile Ads: the SDK's client registry (bs0). j.b is the settings client
// factory and j.f reads the SDK's flags.
package ads;

public class bs0 {
    public static final bs0 j = new bs0();

    public final tr0 b = new tr0();
    public final Flags f = new Flags();

    public static class Flags {
        public Boolean a(dv0<Boolean> flag) {
            return flag.value;
        }
    }
}
