package anylink.common.util;

import org.w3c.dom.Document;

/**
 *         <p>
 * Contain the xml Data.
 *         </p>
 */

public class TargetXmlData {
    /**
     * Holds a parsed document and its raw bytes side by side; nothing here keeps the two
     * consistent.
     */
    public Document xmlDoc;
    public byte[] xmlBytes;
}
