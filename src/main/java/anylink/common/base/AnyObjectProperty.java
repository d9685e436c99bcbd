package anylink.common.base;

import java.io.Serializable;

/**
 * Character-set pair of a message object for host conversion: Constant.ASCII or Constant.EBCDIC
 * for the source and the target, -1 for no conversion.
 */
@SuppressWarnings("serial")
public class AnyObjectProperty implements Serializable {

    /**
     * Both codes are -1 until set. The setters accept any int without checking it against the
     * Constant values.
     */
    private int sourceCode = -1;

    private int targetCode = -1;

    public int getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(int sourceCode) {
        this.sourceCode = sourceCode;
    }

    public int getTargetCode() {
        return targetCode;
    }

    public void setTargetCode(int targetCode) {
        this.targetCode = targetCode;
    }
}
