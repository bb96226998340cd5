// Stand-in for Google Mobile Ads: the ad listener (n3.a_2): e loaded, a closed, b(code) failed.
package n3;

public abstract class a_2 {
    public void e() {
    }

    public void a() {
    }

    public void b(int errorCode) {
    }
}
