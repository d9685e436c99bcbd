package anylink.engine.flow;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.CommonCache;
import anylink.common.object.TxProtocol;
import anylink.engine.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * FlowControl
 *
 * Flow Check
 *
 * Builds a per-application flow table from the TxProtocol entries and
 * checks whether a transaction may move from one flow state to the next.
 */
public class FlowControl {
    // for Flow
    private static volatile HashMap table = new HashMap();
    private Transaction transaction = null;
    /**
     * The transaction's appl_code, taken once in the constructor; it is the key under which init
     * publishes and every lookup reads this application's map.
     */
    private String defaultKey = null;

    /**
     * Constructor
     */
    public FlowControl(Transaction transaction) {
        this.transaction = transaction;
        defaultKey = transaction.getAlHeader().getAppl_code();
    }

    /**
     * Builds the flow table for this application from its TxProtocol entries.
     */
    private void init() throws AnyLinkException {
        HashMap applHash = new HashMap();

        Hashtable protocolHash = CommonCache.getTxProtocol(transaction.getAlHeader().getAppl_code());
        Collection collection = protocolHash.values();
        for (Iterator iter = collection.iterator(); iter.hasNext();) {
            TxProtocol txProtocol = (TxProtocol) iter.next();

            String curState = txProtocol.getCur_state();
            // init, pass and repair states map directly to their next state
            if (curState.equals("I") || curState.equals("P")
                    || curState.equals("R")) {
                FlowKey key = makeKey(curState + "/*");
                // The stored value is the next-state String; a second row for the state is an error.
                Object value = applHash.get(key);
                if (value != null) {
                    throw new AnyLinkException(401,
                            "Duplication key : " + curState);
                }
                applHash.put(key, txProtocol.getNext_state());
                continue;
            }

            FlowKey mainKey = null;
            if (curState.equals("K")) {
                mainKey = makeKey("K/*");
            } else {
                mainKey = makeKey(curState);
            }

            FlowHashMap mainValue = (FlowHashMap) applHash.get(mainKey);
            // The type comes from the first row seen for a state. Later rows for the same state
            // add their next keys to this map but keep the first row's flag.
            if (mainValue == null)
                mainValue = new FlowHashMap(txProtocol.getTrue_flag());

            StringTokenizer tokenizer = new StringTokenizer(txProtocol.getNext_state(), ",");
            while (tokenizer.hasMoreElements()) {
                String nextState = tokenizer.nextToken();
                FlowKey key = makeKey(nextState);
                if (!mainValue.containsKey(key)) {
                    mainValue.put(key, key);
                }
            }

            applHash.put(mainKey, mainValue);
        }

        // If the application has no rows, nothing is published, so every later lookup for it runs
        // init again and returns null.
        if (applHash.size() > 0) {
            // The current table is copied, this application's map is added, and the volatile
            // reference is swapped. Readers without the lock never see a map being changed, and
            // entries for other applications are kept.
            synchronized (FlowControl.class) {
                HashMap copy = new HashMap(table);
                copy.put(defaultKey, applHash);
                table = copy;
            }
        }
    }

    /**
     * Creates a FlowKey from a string containing "/"
     *
     * @param key
     * @return the FlowKey, or null for a null or empty key
     * @throws AnyLinkException
     */
    private FlowKey makeKey(String key) throws AnyLinkException {
        // A null or empty key yields null rather than an exception.
        if (key == null || key.equals(""))
            return null;
        if (key.indexOf("/") < 0) {
            throw new AnyLinkException(402, "Key is not contain string \"/\"");
        }
        FlowKey opKey = new FlowKey(key);
        Logger.debug(opKey);

        return opKey;
    }

    /**
     * Get Pass Process
     *
     * @return
     */
    public String getPassFlowKey() throws AnyLinkException {
        Logger.debug("getPassProcess for " + defaultKey);

        if (table.get(defaultKey) == null)
            init();

        HashMap instHash = (HashMap) table.get(defaultKey);
        if (instHash == null) {
            Logger.debug("NOT!!!!! --> " + defaultKey + " is not included in process hashtable");
            return null;
        }

        FlowKey passKey = new FlowKey("P", "*");
        return (String) instHash.get(passKey);
    }

    /**
     * Get Repair Process
     *
     * @return
     */
    public String getRepairFlowKey() throws AnyLinkException {
        Logger.debug("getRepairProcess for " + defaultKey);

        if (table.get(defaultKey) == null)
            init();

        HashMap instHash = (HashMap) table.get(defaultKey);
        if (instHash == null) {
            Logger.debug("NOT!!!!! --> " + defaultKey + " is not included in process hashtable");
            return null;
        }

        FlowKey repairKey = new FlowKey("R", "*");
        return (String) instHash.get(repairKey);
    }

    /**
     * <pre>
     * Init Process
     * </pre>
     *
     * @return
     * @throws AnyLinkException
     */
    public String getInitFlowKey() throws AnyLinkException {
        Logger.debug("getInitProcess for " + defaultKey);

        // Uses the same lazy pattern as the other getters: init runs only when the application has
        // no entry, then the table is read again.
        HashMap hash = (HashMap) table.get(defaultKey);
        Logger.debug("getInitFlowKey (hash - " + hash + ")");

        if (hash == null)
            init();

        HashMap instHash = (HashMap) table.get(defaultKey);
        if (instHash == null) {
            Logger.debug("NOT!!!!! --> " + defaultKey + " is not included in process hashtable");
            return null;
        }

        FlowKey initKey = new FlowKey("I", "*");
        String s = (String) instHash.get(initKey);

        Logger.debug("getInitFlowKey (instHash.get - " + s + ")");

        return s;
    }

    /**
     * Flow check
     *
     * @param before
     * @param after
     * @return
     */
    public FlowKey isEnable(FlowKey before, FlowKey after) throws AnyLinkException {
        Logger.info("checking flow (" + before + "->" + after + ") for " + defaultKey);
        FlowKey result = null;

        if (table.get(defaultKey) == null)
            init();

        HashMap applHash = (HashMap) table.get(defaultKey);
        if (applHash == null) {
            Logger.error("NOT!!!!! --> " + defaultKey + " is not included in process hashtable");
            return null;
        }

        // Rebuilt from kind code and tx code so the lookup key matches how init built the state
        // keys.
        FlowKey beforeKey = new FlowKey(before.getKindCode(), before.getTxCode());
        FlowHashMap innerHash = (FlowHashMap) applHash.get(beforeKey);
        Logger.debug("innerHash = " + innerHash);
        if (innerHash != null) {
            // A fresh key is needed because the fallbacks below change it with setTxCode and
            // setKindCode, and the caller's after must stay unchanged.
            FlowKey afterKey = new FlowKey(after.getKindCode(), after.getTxCode());
            result = (FlowKey) innerHash.get(afterKey);

            if (result == null) {
                afterKey.setTxCode("*");
                result = (FlowKey) innerHash.get(afterKey);
            }

            if (result == null) {
                afterKey.setKindCode("*");
                result = (FlowKey) innerHash.get(afterKey);
            }

            Logger.debug("ProcessTable2 : search Process Result : " + result);
            // type 2 lists the forbidden next states, so the result is inverted
            if (innerHash.getType() == TxProtocol.TYPE__FALSE) {
                if (result == null) {
                    result = new FlowKey(after.getKindCode(), after.getTxCode());
                } else {
                    result = null;
                }
            }

            Logger.debug("ProcessTable2 : search Process Final Result : " + result);
        } else if (innerHash == null) {
            // The current state has no row, so the move is refused.
            Logger.debug("Error! Current key doesn't have a definition of possible next keys.");
            return null;
        }

        // The keyword step uses only an exact lookup, with no wildcard. For example, if before is
        // "T/1" and the move to "A/100" is allowed, the result is "A/100" only when "A/100" is a
        // keyword; otherwise it stays "T/1".
        if (result != null) {
            FlowKey key = new FlowKey("K", "*");
            FlowHashMap keyHash = (FlowHashMap) applHash.get(key);
            Logger.debug("keyHash: " + keyHash);
            if (keyHash == null) {
                Logger.error("Error! Cannot find a definition of Keywords");
                return null;
            }

            FlowKey afterKey = new FlowKey(after.getKindCode(), after.getTxCode());
            Logger.debug("ProcessTable2 : search : " + afterKey);
            FlowKey keyResult = (FlowKey) keyHash.get(afterKey);

            if (keyResult != null) {
                result = new FlowKey(after.getKindCode(), after.getTxCode());
                Logger.debug("Key is changed to " + result.toString());
            } else {
                result = new FlowKey(before.getKindCode(), before.getTxCode());
                Logger.debug("Key remains " + result.toString());
            }

            Logger.debug("ProcessTable2 : search Key Final Result : " + result);
        }

        // A null result means the move is refused; otherwise it is the key the transaction should
        // hold next.
        return result;
    }

    /**
     * Reports whether flow checking applies to this transaction: its group's flow_chk_flag must be
     * 1 and a table must exist for its appl_code, and the table is built here on first use.
     */
    public static boolean isAvailable(Transaction transaction) {
        // if not flow_chk_flag then return false;
        if (transaction.getGroup().getFlow_chk_flag() != 1)
            return false;

        String key = transaction.getAlHeader().getAppl_code();
        try {
            if (table == null || !table.containsKey(key)) {
                FlowControl control = new FlowControl(transaction);
                control.init();
            }
            // This is true only when init published a map with at least one entry.
            return table.containsKey(key);
        } catch (Throwable e) {
            Logger.info(e);
            return false;
        }
    }
}
