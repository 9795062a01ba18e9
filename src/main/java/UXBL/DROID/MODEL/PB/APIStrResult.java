/*
 * Adds Data as a String, so a caller can read Ret first and choose afterwards what type to parse
 * Data into.
 */
package UXBL.DROID.MODEL.PB;

/**
 * Envelope whose Data is kept as JSON text, parsed later into the requested type. A Data that
 * arrives as a JSON object or array is kept as its JSON text too.
 */
public class APIStrResult extends APIResult {

    private String Data;

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
