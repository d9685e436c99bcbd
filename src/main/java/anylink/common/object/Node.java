/*
 * Holds one node's configuration and converts it to and from a fixed-width binary record of
 * LEN_NODE bytes. setBytes and getBytes walk the same sequence: a 33-byte name, an int, a 129-byte
 * address, three ints, then four 257-byte paths. Ints are big-endian, as DataInputStream and
 * DataOutputStream use. The status field and the inherited monitoring log level are not part of
 * the record, so they are neither written nor read.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Node extends MonitoringObject implements Serializable {

    // 33 + 4 + 129 + 4 + 4 + 4 + (257 * 4)
    public static final int LEN_NODE = 1206;

    /**
     * The fields from nodename to log_path map, in declaration order, onto the record; 33 + 4 +
     * 129 + 4 + 4 + 4 + 1028 gives the 1206 of LEN_NODE.
     */
    String nodename;

    int sta_type;

    String ipaddr;

    int portno;

    int shmkey;

    int retry_time;

    String class_path;

    String include_path;

    String lib_path;

    String log_path;
    
    /**
     * status lives only in memory; setBytes leaves it untouched and getBytes does not write it.
     */
    int status;

    public Node() {

    }
    
    /**
     * A null array leaves every field at its default: null strings and zero ints.
     */
    public Node(final byte[] src){
        
        if(src != null)
            this.setBytes(src);
    }

    /**
     * Reads fields from the start of src in the same order getBytes writes them. On a short array,
     * readInt throws EOFException, or read returns -1 and the String constructor then throws.
     * Either exception is printed and swallowed, leaving later fields unchanged.
     */
    public void setBytes(final byte[] src) {
        try {
            final DataInputStream din = new DataInputStream(
                    new ByteArrayInputStream(src));

            int length = 0;

            // One 1025-byte scratch buffer is reused for every string field; it is larger than the
            // widest field, which is 257 bytes.
            final byte[] binput = new byte[1025];

            // read returns at most the requested count, or fewer if src ends early. trim strips
            // leading and trailing characters up to U+0020, so NUL or space padding is removed.
            // Bytes decode with the platform default charset.
            length = din.read(binput, 0, 33);
            this.setNodename(new String(binput, 0, length).trim());
            this.setSta_type(din.readInt());
            length = din.read(binput, 0, 129);
            this.setIpaddr(new String(binput, 0, length).trim());
            this.setPortno(din.readInt());
            this.setShmkey(din.readInt());
            this.setRetry_time(din.readInt());
            length = din.read(binput, 0, 257);
            this.setClass_path(new String(binput, 0, length).trim());

            length = din.read(binput, 0, 257);
            this.setInclude_path(new String(binput, 0, length).trim());

            length = din.read(binput, 0, 257);
            this.setLib_path(new String(binput, 0, length).trim());

            length = din.read(binput, 0, 257);
            this.setLog_path(new String(binput, 0, length).trim());
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes fields in the order setBytes reads them; an exception partway through is printed, and
     * the partial bytes are still returned.
     */
    public byte[] getBytes() {

        final ByteArrayOutputStream bais = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bais);
        try {

            dos.write(Common.strToBytes(this.nodename, 33,
                    true));
            dos.writeInt(this.sta_type);

            dos.write(Common.strToBytes(this.ipaddr, 129,
                    true));

            dos.writeInt(this.portno);

            dos.writeInt(this.shmkey);
            dos.writeInt(this.retry_time);

            dos.write(Common.strToBytes(this.class_path, 257, true));
            dos.write(Common.strToBytes(this.include_path, 257, true));
            dos.write(Common.strToBytes(this.lib_path, 257, true));
            dos.write(Common.strToBytes(this.log_path, 257, true));
        } catch (final Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (dos != null)
                    dos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
        // written.
        return bais.toByteArray();
    }

    /**
     * @return the nodename
     */
    public String getNodename() {
        return this.nodename;
    }

    /**
     * @param nodename
     *            the nodename to set
     */
    public void setNodename(final String nodename) {
        this.nodename = nodename;
    }

    /**
     * @return the sta_type
     */
    public int getSta_type() {
        return this.sta_type;
    }

    /**
     * @param sta_type
     *            the sta_type to set
     */
    public void setSta_type(final int sta_type) {
        this.sta_type = sta_type;
    }

    /**
     * @return the ipaddr
     */
    public String getIpaddr() {
        return this.ipaddr;
    }

    /**
     * @param ipaddr
     *            the ipaddr to set
     */
    public void setIpaddr(final String ipaddr) {
        this.ipaddr = ipaddr;
    }

    /**
     * @return the portno
     */
    public int getPortno() {
        return this.portno;
    }

    /**
     * @param portno
     *            the portno to set
     */
    public void setPortno(final int portno) {
        this.portno = portno;
    }

    /**
     * @return the shmkey
     */
    public int getShmkey() {
        return this.shmkey;
    }

    /**
     * @param shmkey
     *            the shmkey to set
     */
    public void setShmkey(final int shmkey) {
        this.shmkey = shmkey;
    }

    /**
     * @return the retry_time
     */
    public int getRetry_time() {
        return this.retry_time;
    }

    /**
     * @param retry_time
     *            the retry_time to set
     */
    public void setRetry_time(final int retry_time) {
        this.retry_time = retry_time;
    }

    /**
     * @return the class_path
     */
    public String getClass_path() {
        return this.class_path;
    }

    /**
     * @param class_path
     *            the class_path to set
     */
    public void setClass_path(final String class_path) {
        this.class_path = class_path;
    }

    /**
     * @return the include_path
     */
    public String getInclude_path() {
        return this.include_path;
    }

    /**
     * @param include_path
     *            the include_path to set
     */
    public void setInclude_path(final String include_path) {
        this.include_path = include_path;
    }

    /**
     * @return the lib_path
     */
    public String getLib_path() {
        return this.lib_path;
    }

    /**
     * @param lib_path
     *            the lib_path to set
     */
    public void setLib_path(final String lib_path) {
        this.lib_path = lib_path;
    }

    /**
     * @return the log_path
     */
    public String getLog_path() {
        return this.log_path;
    }

    /**
     * @param log_path
     *            the log_path to set
     */
    public void setLog_path(final String log_path) {
        this.log_path = log_path;
    }

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}
}
