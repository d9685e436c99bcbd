package demo.msg;

/** The header of every request and reply: kind code (4), tx code (6), response code (3). */
public class Head extends Fixed {

    public Head() {
        // 13 bytes in all; the widths follow the order of the getters below.
        super(4, 6, 3);
    }

    public String getKind() { return values[0]; }
    public void setKind(String kind) { values[0] = kind; }

    public String getTx() { return values[1]; }
    public void setTx(String tx) { values[1] = tx; }

    public String getResCode() { return values[2]; }
    public void setResCode(String resCode) { values[2] = resCode; }
}
