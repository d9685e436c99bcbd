/*
 * Reply body of three fixed fields, 10, 10 and 12 characters wide, with the balance kept as text.
 */
package demo.msg;

/** Balance inquiry reply body: account number (10), holder name (10), balance (12 digits). */
public class InqRes extends Fixed {

    public InqRes() {
        super(10, 10, 12);
    }

    public String getAccount() { return values[0]; }
    public void setAccount(String account) { values[0] = account; }

    public String getName() { return values[1]; }
    public void setName(String name) { values[1] = name; }

    /**
     * An empty field, as after construction, reads as 0; setBalance pads to 12 digits, so 2500 is
     * stored as 000000002500.
     */
    public long getBalance() { return values[2].isEmpty() ? 0 : Long.parseLong(values[2]); }
    public void setBalance(long balance) { values[2] = String.format("%012d", balance); }
}
