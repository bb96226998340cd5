// Stand-in for Firebase's instance-id internal (n7.a_2); FirebaseMessaging's stand-in never
// hands one out.
package n7;

public interface a_2 {
    y4.h_2 a();
}
