/*
 * Holds a role's id, a sta_type value, a name and a rights bit field, and converts them to and
 * from a 77-byte record: two 4-byte ints, a 65-byte name and a 4-byte rights int. setBytes and
 * getBytes must keep the same order and widths. The public age field is carried alongside but is
 * not part of the byte form.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class UserRole implements CacheObject, Serializable {
    public static final int ROLE_USER = 1;
    public static final int ROLE_ROOT = 2;
    public static final int ROLE_SYSMGR = 3;
    public static final int ROLE_GUEST = 4;

    /**
     * USER_ROLES is indexed by the ROLE_ codes with an empty slot 0; ADMIN_USERS has no such slot,
     * so its entries line up with ROLE_ROOT through ROLE_GUEST at index role minus 2.
     */
    public static final String[] ADMIN_USERS = { "root", "sysmgr", "guest" };
    public static final String[] USER_ROLES  = { "", "User", "Admin Root",  "Admin SysMgr",  "Guest" };

    public static final int MENU_KEY_STUDIO = 0x1000000;
    /**
     * A single-bit mask (bit 2), so it can be combined with and tested within rights by bitwise
     * operations.
     */
    public static final int RIGHTS_STUDIO_DEPLOY = 0x04;

    public long age;
    int role_id;
    int sta_type;
    String role_name;
    int rights;

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }


    public String toString() {
        return TestBed.toString(this);
    }

    public UserRole() {

    }

    public UserRole(byte[] src) {
        if (src != null)
            setBytes(src);
    }

    /**
     * A short array makes readInt throw or read return -1; the exception is printed and the
     * remaining fields keep their prior values.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            byte[] buf = new byte[1024+1];
            setRole_id(in.readInt());
            setSta_type(in.readInt());

            length = in.read(buf, 0, 65);
            setRole_name(new String(buf, 0, length).trim());

            setRights(in.readInt());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.writeInt(role_id);
            out.writeInt(sta_type);
            // The record is 77 bytes only if Common.strToBytes returns exactly 65 bytes here.
            out.write(Common.strToBytes(role_name, 65, true));
            out.writeInt(rights);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return bout.toByteArray();
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getSta_type() {
        return sta_type;
    }

    public void setSta_type(int sta_type) {
        this.sta_type = sta_type;
    }
}
