/*
 * Stand-in for tmax.jtc.WebtAttribute (TmaxSoft JTC): call flags. TPNOTRAN is accepted; the
 * stand-in has no transactions to leave.
 */
package tmax.jtc;

public class WebtAttribute {

    public void setTPNOTRAN(boolean noTran) {
    }
}
