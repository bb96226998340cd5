// Stand-in for Google Play In-App Review: the error of a failed review request (c6.a_2).
package c6;

public class a_2 extends Exception {
    public final int errorCode;

    public a_2(int errorCode, int kind) {
        super("Review request failed with error " + errorCode);
        this.errorCode = errorCode;
    }
}
