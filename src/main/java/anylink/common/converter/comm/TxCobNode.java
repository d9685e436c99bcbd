/*
 * Base for working-storage tree nodes: tag codes shared by subclasses and a parent link.
 */
package anylink.common.converter.comm;

class TxCobNode extends TxCell {

  TxCobNode()
  {
    super();
  }

  public static final int WORKING_STORAGE = 0;

  public static final int USER_TAG = 0;
    

  public static final int WS_DATA = 1;

  TxCobNode parent;
}
