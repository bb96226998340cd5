package app.billing;

import java.io.Serializable;

public interface ResultCallback extends Serializable {

    /**
     * Either argument may be null; ResultClickListener passes null for both.
     */
    public void onResult(Object result, Exception e);
}
