package anylink.common.converter.model.generator;

/**
 * Raised when the class model cannot be built from the source classes.
 */
public class ModelGenerationException extends Exception {

    public ModelGenerationException(String message) {
        super(message);
    }

    /**
     * With this constructor, getMessage gives the cause's toString.
     */
    public ModelGenerationException(Throwable cause) {
        super(cause);
    }
}
