/*
 * Abstract user hook: subclasses implement execute, receiving the header plus message, request,
 * response and exception objects.
 */
package anylink.common.base;

import anylink.common.object.AnyLinkHeader;

public abstract class AnyUser {

    public abstract void execute(
        AnyLinkHeader header,
        AnyObject anymsg,
        AnyObject request,
        AnyObject response,
        AnyObject anyEx
    ) throws Exception;
}
