package demo.msg;

import anylink.common.base.AnyObject;

/** The header of a name-value inquiry: no fields, kind and tx code come in the AnyLink header. */
public class NvHead extends AnyObject {

    public int marshalNameValue() {
        // Empty arrays and a count of 0, so nothing of the header is written.
        __names__ = new String[0];
        __values__ = new String[0];
        return 0;
    }
}
