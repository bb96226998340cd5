/*
 * Holds shared mutable state: a static instance, a promotion flag and count, and a profile note.
 */
package app.billing;

import app.model.Note;

public class AppState2 {
    static public AppState2 instance;
    public boolean promoted = false;
    public int promotionCount;
    public Note profile;
}
