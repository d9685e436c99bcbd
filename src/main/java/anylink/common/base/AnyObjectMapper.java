package anylink.common.base;

import anylink.common.exception.AnyLinkException;

/**
 * AnyObject mapping API
 */
public abstract class AnyObjectMapper extends AnyObject {

    /**
     * Starts as true.
     */
    boolean isOverwrite = true;

    /**
     * Mapping function. The source and target object need not be same data
     * type.
     * 
     * @param send source object
     * @param mapping mapping object
     * @param rec target object
     * @throws AnyLinkException
     */
    public abstract void mapping(AnyObject send, AnyObject mapping, AnyObject rec)
            throws AnyLinkException;

    public boolean isOverwrite() {
        return isOverwrite;
    }

    public void setOverwrite(boolean isOverwrite) {
        this.isOverwrite = isOverwrite;
    }
}
