package demo.msg;

/** Balance inquiry request body: account number (10). */
public class InqReq extends Fixed {

    public InqReq() {
        // A single 10-byte field; a longer account is cut on marshal.
        super(10);
    }

    public String getAccount() { return values[0]; }
    public void setAccount(String account) { values[0] = account; }
}
