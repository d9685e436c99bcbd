/*
 * Root of the cell hierarchy. It defines the tag codes, and a plain instance tags itself
 * NULL_CELL.
 */
package anylink.common.converter.comm;

public class TxNull {
  // Public Constructors and Method Definition

  public static final int NONE = 0;

  public static final int NULL_CELL = 1;

  public static final int CONCELL = 2;

  public static final int IVAL = 3;

  public static final int STRCELL = 4;

  public static final int USER_TAG = 5;

  int tag() {
    return NULL_CELL;
  }
}
