/*
 * A checked Exception that carries only a message, with a fixed serialVersionUID so serialised
 * instances stay compatible.
 */
package self.lucio.tools;

/**
 * Exception whose message is meant for the user; ExceptionUtil shows it as it is.
 */
public class CustomException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomException(String message) {
        super(message);
    }
}
