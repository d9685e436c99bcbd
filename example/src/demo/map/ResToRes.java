package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import demo.msg.InqRes;

/** The service's reply body to the client's reply body. */
public class ResToRes extends AnyObjectMapper {

    public void mapping(AnyObject header, AnyObject mapping, AnyObject rec) {
        InqRes in = (InqRes) mapping, out = (InqRes) rec;
        out.setAccount(in.getAccount());
        out.setName(in.getName());
        // getBalance parses the text, so a non-numeric balance throws NumberFormatException here.
        out.setBalance(in.getBalance());
    }
}
