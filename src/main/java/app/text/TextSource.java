/*
 * Supplies text as a current string, an observable stream, and listener registration.
 */
package app.text;

import app.reactive.Observable2;

public interface TextSource {

    public interface Listener {

    }

    public void setListener(Listener listener);

    public Observable2<String> observeText();

    public String getText();

}
