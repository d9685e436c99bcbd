/*
 * Stand-in for tmax.webt.WebtEventHandler (TmaxSoft WebT client): receives the replies of tpacall
 * on a WebtEventConnection.
 */
package tmax.webt;

public interface WebtEventHandler {

    void handleEvent(int type, WebtBuffer buf, int len, int flags);

    void handleError(WebtException e);
}
