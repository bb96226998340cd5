/*
 * Collects characters and sends each completed line to Log.d under the given tag. flush and close
 * also emit any unfinished line.
 */
package app.util;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {

    public final String tag;
    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String logTag) {
        tag = logTag;
    }

    @Override
    public void write(char[] charArray, int location, int length) {
        for(int i=0; i<length; i++) {
            char c = charArray[location+i];
            // The newline itself is not logged, and consecutive newlines produce no empty entries,
            // because flushBuffer skips an empty buffer.
            if(c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void close() {
        flushBuffer();
    }

    public final void flushBuffer() {
        if(buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}
