package anylink.engine.flow;

import java.util.HashMap;

/**
 * FlowHashMap
 *
 * The next states listed for one flow state, each stored as FlowKey -> same FlowKey.
 * The type is the TxProtocol true_flag of the row that created the map:
 * 1 (TxProtocol.TYPE__TRUE) = the listed next states are allowed,
 * 2 (TxProtocol.TYPE__FALSE) = the listed next states are forbidden (FlowControl.isEnable inverts the result).
 */
public class FlowHashMap extends HashMap {

    /** true_flag of the protocol row: 1 = allowed list, 2 = forbidden list */
    private int type;

    /**
     * Constructor
     *
     * @param type TxProtocol true_flag
     */
    public FlowHashMap(int type) {
        super();
        // The type is set only here and has no setter, so a map stays an allowed list or a
        // forbidden list for as long as it exists.
        this.type = type;
    }

    /**
     * @return 1 = the listed next states are allowed, 2 = they are forbidden
     */
    public int getType() {
        return type;
    }
}
