/*
 * Plain mutable holder whose single shared copy lives in the static instance field.
 */
package app.billing;

import app.model.Note;

public class AppState {

    public boolean enabled;

    public int version;

    public String label;

    public Note current;

    public static AppState instance;

}
