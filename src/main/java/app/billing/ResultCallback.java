/*
 * Serializable callback delivering a result value or an exception.
 */
package app.billing;

import java.io.Serializable;

public interface ResultCallback<T> extends Serializable {

    public void onResult(T result, Exception e);
}
