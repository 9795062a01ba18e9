/*
 * Plain bean with no logic of its own: both fields start null and are only set through the
 * setters.
 */
package UCUX.APP.components.emojiutil;

/**
 * One emoji of the table in the assets file: code names its drawable, value is the text that
 * stands for it in a message. An emoji with no value is an empty cell of the panel.
 */
public class Emoji {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
