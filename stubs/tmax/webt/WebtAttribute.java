/*
 * Stand-in for tmax.webt.WebtAttribute (TmaxSoft WebT client): call flags. Only the members the
 * project calls; TPBLOCK is accepted and has no effect (the stand-in never queues).
 */
package tmax.webt;

public class WebtAttribute {

    boolean noReply;

    public void setTPNOREPLY(boolean noReply) {
        this.noReply = noReply;
    }

    public void setTPBLOCK(boolean block) {
    }
}
