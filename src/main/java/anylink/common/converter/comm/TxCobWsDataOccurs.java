/*
 * Holds the repeat count from one item's OCCURS clause.
 */
package anylink.common.converter.comm;

class TxCobWsDataOccurs {
  int m_times;

  TxCobWsDataOccurs(int times) {
    m_times = times;
  }

  int times() {
    return m_times;
  }
}
