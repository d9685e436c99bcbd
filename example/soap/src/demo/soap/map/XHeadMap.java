package demo.soap.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.exception.AnyLinkException;
import demo.soap.HeaderType__Wrapper;

/** Header of the XML inquiry to header, both ways: kind and tx code as they are, no response code becomes 000. */
public class XHeadMap extends AnyObjectMapper {

    public void mapping(AnyObject send, AnyObject mapping, AnyObject rec) throws AnyLinkException {
        HeaderType__Wrapper in = (HeaderType__Wrapper) mapping, out = (HeaderType__Wrapper) rec;
        // With no header to map, rec is left as it is.
        if (in == null) return;
        try {
            out.setKind(in.getKind());
            out.setTx(in.getTx());
            // A null or empty response code becomes "000"; any other code is copied.
            out.setResCode(in.getResCode() == null || in.getResCode().isEmpty() ? "000" : in.getResCode());
        } catch (Exception e) {
            // Any failure of the wrapper calls leaves as AnyLinkException.
            throw new AnyLinkException(e);
        }
    }
}
