// Stand-in for Google Mobile Ads: an ad request (n3.c_2) and its builder (a_2).
package n3;

public class c_2 {
    public c_2(a_2 builder, Object extra) {
    }

    public static class a_2 {
    }
}
