// Stand-in for Firebase Messaging's token request (t1.w_2): with no push service, the device
// token is a random id made once per process; it completes the task source with it.
package t1;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class w_2 implements Runnable {
    private static final String TOKEN = UUID.randomUUID().toString();

    private final y4.i_2<String> source;

    public w_2(FirebaseMessaging messaging, y4.i_2<String> source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.a.setResult(TOKEN);
    }
}
