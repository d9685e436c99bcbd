package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.base.AnyWrapper;
import demo.msg.InqReq;
import demo.vo.Account;

/** Inquiry request to the Account VO (in its wrapper made by VoConverter). */
public class InqToAccount extends AnyObjectMapper {

    /**
     * Only the account is set; the other VO fields stay as the wrapper holds them.
     */
    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) {
        ((Account) ((AnyWrapper) rec).getWrappedObject()).setAccount(((InqReq) mapping).getAccount());
    }
}
