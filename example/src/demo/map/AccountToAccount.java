package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.base.AnyWrapper;
import demo.vo.Account;

/** Account VO to Account VO: a VO client's request to the business class, and its reply back. */
public class AccountToAccount extends AnyObjectMapper {

    /**
     * All four fields are copied, so the response code travels with the VO in both directions.
     */
    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) {
        Account in = (Account) ((AnyWrapper) mapping).getWrappedObject();
        Account out = (Account) ((AnyWrapper) rec).getWrappedObject();
        out.setResCode(in.getResCode());
        out.setAccount(in.getAccount());
        out.setName(in.getName());
        out.setBalance(in.getBalance());
    }
}
