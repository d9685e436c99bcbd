package demo.soap.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.exception.AnyLinkException;
import demo.soap.Inquiry__Wrapper;

/** The XML inquiry to the XML inquiry, both ways: account, holder and balance as they are. */
public class XInqMap extends AnyObjectMapper {

    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) throws AnyLinkException {
        // There is no null check here: a null mapping fails inside the try and leaves as
        // AnyLinkException.
        Inquiry__Wrapper in = (Inquiry__Wrapper) mapping, out = (Inquiry__Wrapper) rec;
        try {
            out.setAccount(in.getAccount());
            // A null name keeps whatever name rec already holds.
            if (in.getName() != null) out.setName(in.getName());
            out.setBalance(in.getBalance());
        } catch (Exception e) {
            throw new AnyLinkException(e);
        }
    }
}
