package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyUser;
import anylink.common.base.AnyWrapper;
import anylink.common.object.AnyLinkHeader;
import demo.msg.Head;
import demo.vo.Account;

/**
 * Reply header of a VO answer: the request's tx code, and the VO's response code unless the
 * engine has already put the reason code of an error reply there.
 */
public class AccountReply extends AnyUser {

    public void execute(AnyLinkHeader header, AnyObject inHeader, AnyObject inBody, AnyObject outHeader, AnyObject outBody) {
        Head head = (Head) outHeader;
        // The tx code is taken from the AnyLink header, not from the request's own header.
        head.setTx(header.getTx_code());
        // Empty means no code has been set yet; a code the engine already put there is kept.
        if (head.getResCode().isEmpty()) head.setResCode(((Account) ((AnyWrapper) inBody).getWrappedObject()).getResCode());
    }
}
