package demo.map;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectMapper;

/** The header of a name-value inquiry, which has no fields. */
public class NvHeadMap extends AnyObjectMapper {

    /**
     * NvHead has no fields, so there is nothing to copy and rec stays as it is.
     */
    public void mapping(AnyObject send, AnyObject mapping, AnyObject rec) {
    }
}
