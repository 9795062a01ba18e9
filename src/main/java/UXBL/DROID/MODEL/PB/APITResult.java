/*
 * Adds Data typed as T. Because T is erased at run time, the parser must be told the concrete type
 * separately.
 */
package UXBL.DROID.MODEL.PB;

/**
 * Envelope whose Data is parsed straight into T.
 */
public class APITResult<T> extends APIResult {

    private T Data;

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }
}
