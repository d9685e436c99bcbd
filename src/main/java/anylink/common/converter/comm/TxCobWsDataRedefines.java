/*
 * Holds the name from a REDEFINES clause and, once build_redefined_by resolves it, the redefined
 * item.
 */
package anylink.common.converter.comm;

class TxCobWsDataRedefines {
  TxStr m_id;

  TxCobWsData m_source;

  TxCobWsDataRedefines(byte[] id) {
    m_id = new TxStr(id);
    m_source = null;
  }

  TxStr id() {
    return m_id;
  }

  void set_source(TxCobWsData source) {
    m_source = source;
  }

  TxCobWsData source() {
    return m_source;
  }
}
