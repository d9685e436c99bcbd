/*
 * A cons pair of two cells, tagged CONCELL. Its instance car, cdr and replace methods pass to
 * ComParser's static functions and act on their argument, not on this cell.
 */
package anylink.common.converter.comm;

/**
 * TxConcell
 */
public class TxConcell extends TxCell {
  // Public Constructors and Method Definition

  public int tag() {
    return TxNull.CONCELL;
  }

  public TxConcell(TxCell car, TxCell cdr) {
    m_car = car;
    m_cdr = cdr;
  }

  // TxCell methods

  public TxCell tx_car(TxCell x) {
    return (ComParser.tx_car(x));
  }

  public TxCell tx_cdr(TxCell x) {
    return (ComParser.tx_cdr(x));
  }

  public void tx_rplaca(TxCell x, TxCell y) {
    ComParser.tx_rplaca(x, y);
  }

  public void tx_rplacd(TxCell x, TxCell y) {
    ComParser.tx_rplacd(x, y);
  }

  TxCell m_car;

  TxCell m_cdr;

}
