package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;
import demo.msg.Head;

/** Header to header, both ways: kind and tx code as they are, a blank response code becomes 000. */
public class HeadMap extends AnyObjectMapper {

    public void mapping(AnyObject send, AnyObject mapping, AnyObject rec) {
        Head in = (Head) mapping, out = (Head) rec;
        if (in == null) return; // a reply from a business class carries no header
        out.setKind(in.getKind());
        out.setTx(in.getTx());
        // Fixed trims on unmarshal, so an all-blank field reads as "" and becomes "000".
        out.setResCode(in.getResCode().isEmpty() ? "000" : in.getResCode());
    }
}
