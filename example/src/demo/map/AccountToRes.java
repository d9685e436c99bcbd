/*
 * Copies the account, holder name and balance from the Account VO inside its wrapper into the
 * InqRes reply body. The VO's response code is not copied here.
 */
package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import anylink.common.base.AnyWrapper;
import demo.msg.InqRes;
import demo.vo.Account;

/** The Account VO the service answered to the client's reply body. */
public class AccountToRes extends AnyObjectMapper {

    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) {
        Account in = (Account) ((AnyWrapper) mapping).getWrappedObject();
        InqRes out = (InqRes) rec;
        out.setAccount(in.getAccount());
        out.setName(in.getName());
        // setBalance turns the long into the reply's 12-digit zero-padded text.
        out.setBalance(in.getBalance());
    }
}
