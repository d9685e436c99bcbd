/*
 * Cell wrapping a TxStr, tagged STRCELL. build_alist uses one as each pair's key.
 */
package anylink.common.converter.comm;

class TxStrcell extends TxCell {
  // Public Constructors and Method Definition

  public int tag() {
    return TxNull.STRCELL;
  }

  public TxStrcell(TxStr str) {
    m_str = new TxStr(str);
  }

  public TxStr str() {
    return m_str;
  }

  TxStr m_str;

}
