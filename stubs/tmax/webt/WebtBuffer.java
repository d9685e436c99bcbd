/*
 * Stand-in for tmax.webt.WebtBuffer (TmaxSoft WebT client): a CARRAY buffer. Only the members the
 * project calls.
 */
package tmax.webt;

public class WebtBuffer {

    byte[] bytes = new byte[0];

    int userReturnCode;

    int callDescriptor;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getUserReturnCode() {
        return userReturnCode;
    }

    public int getCallDescriptor() {
        return callDescriptor;
    }
}
