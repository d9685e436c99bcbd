/*
 * Adds a name-value form to the inquiry request: the one name, Account, maps to value slot 0 in
 * both directions.
 */
package demo.msg;

/** The inquiry request body as name-values: Account. */
public class NvInqReq extends InqReq {

    static final String[] FIELDS = { "Account" };

    public void unmarshalNameValue(String[] names, String[] in) {
        NameValues.unmarshal(FIELDS, values, names, in);
    }

    public int marshalNameValue() {
        __names__ = FIELDS.clone();
        __values__ = values.clone();
        return FIELDS.length;
    }
}
