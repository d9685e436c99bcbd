/*
 * Checks each fixed-length inquiry and returns at once unless the account is 0000000000. For that
 * account it builds the full reply, header bytes followed by body bytes, and throws it inside
 * AnyLinkErrorResponseException. Any other request passes with its output objects untouched.
 */
package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyUser;
import anylink.common.exception.AnyLinkErrorResponseException;
import anylink.common.object.AnyLinkHeader;
import demo.msg.Head;
import demo.msg.InqReq;
import demo.msg.InqRes;

/** Answers a request for a blocked account with a reply of its own (response code 920). */
public class Blocked extends AnyUser {

    static final String BLOCKED = "0000000000";

    public void execute(AnyLinkHeader header, AnyObject inHeader, AnyObject inBody, AnyObject outHeader, AnyObject outBody)
            throws Exception {
        // Calling equals on the constant also handles a null account, which simply returns.
        if (!BLOCKED.equals(((InqReq) inBody).getAccount())) return;
        Head head = new Head();
        head.setKind(((Head) inHeader).getKind());
        head.setTx(((Head) inHeader).getTx());
        head.setResCode("920");
        InqRes body = new InqRes();
        body.setAccount(BLOCKED);
        body.setName("BLOCKED");
        body.setBalance(0);
        // The header keeps the request's kind and tx codes and carries response code 920, and it
        // comes before the body in the reply bytes.
        byte[] h = head.marshal(), b = body.marshal(), reply = new byte[h.length + b.length];
        System.arraycopy(h, 0, reply, 0, h.length);
        System.arraycopy(b, 0, reply, h.length, b.length);
        throw new AnyLinkErrorResponseException(204, reply);
    }
}
