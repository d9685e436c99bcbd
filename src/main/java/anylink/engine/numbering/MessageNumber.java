/*
 * Holds the numbering state for one inst_code and appl_code pair: a proc_date and three int
 * counters, uid_no, tx_uid_no and rcv_tx_uid_no. getKey and setKey join and split the pair with a
 * colon. MsgNoSynchronizer reads these objects from the shared cache table and writes one ALMSGNO
 * row per pair.
 */
package anylink.engine.numbering;

/**
  Message Number Dataset
*/
public class MessageNumber {
    private String  inst_code   = null;
    private String  appl_code   = null;
    private String  proc_date   = null;
    /**
     * The counters start at 0 and the strings at null when the no-argument constructor is used.
     */
    private int     uid_no      = 0;
    private int     tx_uid_no   = 0;
    private int     rcv_tx_uid_no = 0;

    public MessageNumber() {}
    public MessageNumber (String inst_code, String appl_code, String proc_date,
                          int uid_no, int tx_uid_no, int rcv_tx_uid_no) {
        this.inst_code   = inst_code;
        this.appl_code   = appl_code;
        this.proc_date   = proc_date;
        this.uid_no      = uid_no;
        this.tx_uid_no   = tx_uid_no;
        this.rcv_tx_uid_no = rcv_tx_uid_no;
    }

    /**
     * Null parts are concatenated as text, so inst_code A with a null appl_code gives "A:null".
     */
    public String getKey() {
        return inst_code + ":" + appl_code;
    }

    /**
     * Splits at the first colon: "A:B:C" gives inst_code A and appl_code "B:C". A null key, a key
     * without a colon or one starting with a colon changes nothing, and a round trip with getKey
     * holds only when inst_code has no colon.
     */
    public void setKey(String key) {
        if(key != null) {
            int idx = key.indexOf(":");
            if(idx > 0) {
                inst_code = key.substring(0, idx);
                appl_code = key.substring(idx+1);
            }
        }
    }

    public String        getInst_code  ()     { return inst_code; }
    public void        setInst_code  ( String inst_code )  { this.inst_code = inst_code; }

    public String        getAppl_code  ()     { return appl_code; }
    public void        setAppl_code  ( String appl_code )  { this.appl_code = appl_code; }

    public String        getProc_date  ()     { return proc_date; }
    public void        setProc_date  ( String proc_date )  { this.proc_date = proc_date; }

    public int         getUid_no  ()     { return uid_no; }
    public void        setUid_no  ( int uid_no )  { this.uid_no = uid_no; }

    public int         getTx_uid_no  ()     { return tx_uid_no; }
    public void        setTx_uid_no  ( int tx_uid_no )  { this.tx_uid_no = tx_uid_no; }

    public int         getRcv_tx_uid_no  ()     { return rcv_tx_uid_no; }
    public void        setRcv_tx_uid_no  ( int rcv_tx_uid_no )  { this.rcv_tx_uid_no = rcv_tx_uid_no; }

}
