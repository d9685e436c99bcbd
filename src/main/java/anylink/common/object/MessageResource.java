/*
 * Holds a message resource entry, made of a class name, a version number and a resource name, and
 * converts it to and from a fixed 518-byte record. The record is a 257-byte class name, then a
 * 4-byte big-endian int version, then a 257-byte resource name. setBytes and getBytes must keep
 * the same field order and widths. checkValidation enforces the 256-character name limits before
 * packing.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class MessageResource implements Serializable {

    public static final int TYPE_VO = 1;

    public static final int TYPE_XML = 2;

    private String class_name;

    private int version_no;

    private String rsc_name;

    public MessageResource() {

    }

    /**
     * A null array leaves both names null and the version 0, the same state as the no-argument
     * constructor.
     */
    public MessageResource(byte[] src) {

        if (src != null)
            setBytes(src);

    }

    public MessageResource(String class_name, String rsc_name) {

        this.class_name = class_name;

        this.rsc_name = rsc_name;

    }

    /**
     * Any exception is printed and swallowed, leaving fields not yet reached at their previous
     * values; for example, an array shorter than 261 bytes makes readInt throw EOFException.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream din = new DataInputStream(
                    new ByteArrayInputStream(src));

            int length = 0;
            byte[] binput = new byte[1025];

            // read may return fewer than 257 bytes when src ends early, and trim strips leading
            // and trailing characters up to U+0020, so NUL or space padding is removed; bytes
            // decode with the platform default charset.
            length = din.read(binput, 0, 257);
            setClass_name(new String(binput, 0, length).trim());
            setVersion_no(din.readInt());
            length = din.read(binput, 0, 257);
            setRsc_name(new String(binput, 0, length).trim());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * An exception while writing is printed, and the bytes written up to that point are still
     * returned.
     */
    public byte[] getBytes() {

        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bais);
        try {

            dos.write(Common.strToBytes(class_name, 257, true));

            dos.writeInt(version_no);

            dos.write(Common.strToBytes(rsc_name, 257, true));

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its contents stay readable after the
        // finally block.
        return bais.toByteArray();
    }

    /**
     * Reports failure only by throwing IllegalArgumentException with a localized message, so it
     * never returns false. rsc_name may be empty but must not be null, since its length() call
     * would throw NullPointerException.
     */
    public boolean checkValidation() {
        if (class_name == null || "".equals(class_name))
            throw new IllegalArgumentException(CommonMessages.formatByKey(
                    "msg.noName",
                    new Object[]{"label.mapping.class_fullname"}));
        if (class_name.length() > 256)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[]{
                            CommonMessages
                                    .getString("label.mapping.class_fullname"),
                            class_name, "256"}));
        if (rsc_name.length() > 256)
            throw new IllegalArgumentException(CommonMessages.format(
                    CommonMessages.getString("msg.input.lengthExceed"),
                    new Object[]{
                            CommonMessages.getString("label.mapping.rsc"),
                            rsc_name, "256"}));
        return true;
    }

    /**
     * @return the class_name
     */
    public String getClass_name() {
        return class_name;
    }

    /**
     * @param class_name the class_name to set
     */
    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    /**
     * @return the rsc_name
     */
    public String getRsc_name() {
        return rsc_name;
    }

    /**
     * @param rsc_name the rsc_name to set
     */
    public void setRsc_name(String rsc_name) {
        this.rsc_name = rsc_name;
    }

    /**
     * @return the version_no
     */
    public int getVersion_no() {
        return version_no;
    }

    /**
     * @param version_no the version_no to set
     */
    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }

}
