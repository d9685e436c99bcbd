package demo.msg;

/** The inquiry reply body as name-values: Account, Name, Balance. */
public class NvInqRes extends InqRes {

    /**
     * The field order matches the index order of values in InqRes.
     */
    static final String[] FIELDS = { "Account", "Name", "Balance" };

    public void unmarshalNameValue(String[] names, String[] in) {
        NameValues.unmarshal(FIELDS, values, names, in);
    }

    /**
     * Clones of the field texts; Balance goes out as its 12-digit text, e.g. "000000002500".
     */
    public int marshalNameValue() {
        __names__ = FIELDS.clone();
        __values__ = values.clone();
        return FIELDS.length;
    }
}
