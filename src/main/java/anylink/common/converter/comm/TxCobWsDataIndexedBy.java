/*
 * Holds a copy of the index name from INDEXED BY.
 */
package anylink.common.converter.comm;

class TxCobWsDataIndexedBy {
  TxStr m_id;

  TxCobWsDataIndexedBy(byte[] id) {
    m_id = new TxStr(id);
  }
}
