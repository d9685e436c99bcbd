package demo.biz;

import anylink.common.base.AnyBusiness;
import anylink.common.exception.AnyLinkRequestFormatErrorException;
import anylink.common.object.AnyLinkHeader;
import demo.msg.Head;
import demo.msg.InqReq;
import demo.msg.InqRes;

/**
 * A business class on the fixed-length messages: a well-formed account number is answered as
 * valid; a malformed one gets a format-error reply (request type 4, response code 990) that the
 * engine maps with the application's format-error mappers.
 */
public class CheckAccount extends AnyBusiness {

    public void process() throws Exception {
        Head head = (Head) getRequestHeaderObject();
        InqReq req = new InqReq(); // the body reaches the business class unmapped (bypassed)
        // The marshal-then-unmarshal round trip reads the raw body in InqReq's 10-byte layout.
        req.unmarshal(getRequestBodyObject().marshal());
        Head replyHead = new Head();
        replyHead.setKind(head.getKind());
        replyHead.setTx(head.getTx());
        // A blank account fails too, since Fixed trims it to "".
        if (!req.getAccount().matches("\\d{10}")) {
            replyHead.setResCode("990");
            AnyLinkRequestFormatErrorException e = new AnyLinkRequestFormatErrorException(420);
            AnyLinkHeader remote = new AnyLinkHeader();
            remote.setReqtype(4);
            e.setAnyLinkHeader(remote);
            // The reply is the 13-byte header followed by the 10-byte request echoed back, 23
            // bytes.
            e.setResponseBytes(concat(replyHead.marshal(), req.marshal()));
            throw e;
        }
        replyHead.setResCode("000");
        InqRes res = new InqRes();
        res.setAccount(req.getAccount());
        res.setName("VALID");
        res.setBalance(0);
        // 13 header bytes plus the 32-byte InqRes body make 45 bytes.
        setResponseBytes(concat(replyHead.marshal(), res.marshal()));
    }

    /**
     * a's bytes followed by b's; neither input is changed.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
