/*
 * Holds one user log entry and converts it to and from a fixed binary record of LEN_USERLOG bytes.
 * setBytes and getBytes walk the same seven fields in the same order, so a change to any width or
 * to the field order must be made in both methods and in LEN_USERLOG together. The integer codes
 * pair with label arrays whose index is the code itself.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class UserLog {
    public static final int ACTION_TYPE_LOGIN = 1;
    public static final int ACTION_TYPE_PASSWORD_CHANGE = 2;
    public static final int CLIENT_TYPE_ADMIN = 1;
    public static final int CLIENT_TYPE_STUDIO = 2;


    /**
     * Indexed by the CLIENT_TYPE_ values, so slot 0 is an empty placeholder and
     * CLIENT_TYPES[CLIENT_TYPE_STUDIO] is "Studio".
     */
    public static final String[] CLIENT_TYPES = { "", "Admin", "Studio" };

    public static final int ERR_NO_USER = 1;
    public static final int ERR_LOCKED_USER = 2;
    public static final int ERR_NO_PASSWD = 3;
    public static final int ERR_NO_STUDIO_USER = 4;
    public static final int ERR_NO_ADMIN_USER = 5;
    public static final int ERR_NOT_VALID_PASSWD = 6;

    /**
     * Indexed directly by the ERR_ codes: ERRORS[ERR_NOT_VALID_PASSWD] is ERRORS[6], "Password
     * mismatch"; code 0 maps to an empty label.
     */
    public static final String[] ERRORS = {
            "",
            "No User",
            "Locked User",
            "No Password",
            "No Studio User",
            "No Admin User",
            "Password mismatch"
    };

    /**
     * Shared static instances; "yyyyMMdd" formats to 8 characters and "HHmmssSSS" to 9, hours
     * through milliseconds.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSSS");

    /**
     * Sum of the field widths in record order: 29 user id, 9 date, 10 time, 4 for the action int,
     * 129 IP, 4 for the error int and 4 for the client type int, giving 189 bytes.
     */
    public static final int LEN_USERLOG
            = 29 + 9 + 10 + 4 + 129 + 4 + 4;

    String user_id;
    String proc_date;
    String proc_mtime;
    int action_type;
    String client_ip;
    int err_code;
    int client_type;

    public UserLog() {

    }

    /**
     * A null array leaves every field at its default, null strings and zero ints, instead of
     * throwing.
     */
    public UserLog(byte[] src) {
        if (src != null)
            setBytes(src);
    }

    public UserLog(String user_id) {
        setUser_id(user_id);
    }

    /**
     * Strings are decoded with the platform default charset and trimmed, which drops padding
     * characters at or below a space. On a short array, read returns -1 or readInt throws; the
     * exception is printed and the fields not yet reached keep their earlier values. For example,
     * with a 20-byte array user_id takes all 20 bytes, then the date read returns -1 and new
     * String throws.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            byte[] buf = new byte[1024+1];
            int length = in.read(buf, 0, 29);
            setUser_id(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 9);
            setProc_date(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 10);
            setProc_mtime(new String(buf, 0, length).trim());

            setAction_type(in.readInt());

            length = in.read(buf, 0, 129);
            setClient_ip(new String(buf, 0, length).trim());

            setErr_code(in.readInt());

            setClient_type(in.readInt());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes the layout that setBytes reads, with ints in big-endian order to match readInt. The
     * total equals LEN_USERLOG only if Common.strToBytes returns exactly each requested width. On
     * an exception, the bytes written so far are still returned.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.write(Common.strToBytes(user_id, 29, true));
            out.write(Common.strToBytes(proc_date, 9, true));
            out.write(Common.strToBytes(proc_mtime, 10, true));
            out.writeInt(action_type);
            out.write(Common.strToBytes(client_ip, 129, true));
            out.writeInt(err_code);
            out.writeInt(client_type);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try { out.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        return bout.toByteArray();
    }

    public String getProc_date() {
        return proc_date;
    }

    public void setProc_date(String proc_date) {
        this.proc_date = proc_date;
    }

    public String getProc_mtime() {
        return proc_mtime;
    }

    public void setProc_mtime(String proc_mtime) {
        this.proc_mtime = proc_mtime;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    @Override
    public String toString() {
        return "UserLog{" +
                "user_id='" + user_id + '\'' +
                ", proc_date='" + proc_date + '\'' +
                ", proc_mtime='" + proc_mtime + '\'' +
                ", action_type='" + action_type + '\'' +
                ", client_ip='" + client_ip + '\'' +
                ", err_code='" + err_code + '\'' +
                ", client_type='" + client_type + '\'' +
                '}';
    }
}
