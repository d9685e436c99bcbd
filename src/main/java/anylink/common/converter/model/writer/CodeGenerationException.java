package anylink.common.converter.model.writer;

/**
 * Raised when wrapper source cannot be generated.
 */
public class CodeGenerationException extends Exception {
}
