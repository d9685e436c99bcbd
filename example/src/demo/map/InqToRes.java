package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import demo.msg.InqReq;
import demo.msg.InqRes;

/** Inquiry request to the reply layout the service fills in: the account, no name, balance 0. */
public class InqToRes extends AnyObjectMapper {

    /**
     * The name stays "" and marshals as blanks; balance 0 marshals as twelve zeros.
     */
    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) {
        ((InqRes) rec).setAccount(((InqReq) mapping).getAccount());
        ((InqRes) rec).setBalance(0);
    }
}
