/*
 * Stand-in for tmax.jtc.io.TuxBufferImpl (TmaxSoft JTC): a CARRAY, STRING or field buffer. Only the
 * members the project calls, plus the constructor TuxService uses. On the wire a field buffer is an
 * int count, then per field its name (writeUTF), length and bytes; it carries the first occurrence
 * of each field, the one WebtField.get() returns.
 */
package tmax.jtc.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import tmax.jtc.WebtField;

public class TuxBufferImpl {

    public static final int CARRAY = 0, STRING = 1, FIELD = 2;

    private final int type;

    private byte[] bytes = new byte[0];

    private final Map<String, WebtField> fields = new LinkedHashMap<>();

    public TuxBufferImpl(int type) {
        this.type = type;
    }

    public void setString(String s) {
        setBytes(s.getBytes());
    }

    /** For a field buffer, the bytes are its wire form and replace its fields. */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
        if (type != FIELD) return;
        fields.clear();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.bytes));
            for (int n = in.readInt(); n > 0; n--) {
                String name = in.readUTF();
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                createField(name).add(value);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a field buffer", e);
        }
    }

    public byte[] getBytes() {
        if (type != FIELD) return bytes;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.writeInt(fields.size());
            for (Map.Entry<String, WebtField> e : fields.entrySet()) {
                byte[] value = e.getValue().get() == null ? new byte[0] : e.getValue().get().bytesValue();
                out.writeUTF(e.getKey());
                out.writeInt(value.length);
                out.write(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bout.toByteArray();
    }

    public WebtField createField(String name) {
        return fields.computeIfAbsent(name, n -> new WebtField());
    }

    /** null when the buffer has no such field. */
    public WebtField getField(String name) {
        return fields.get(name);
    }

    public int getType() {
        return type;
    }
}
