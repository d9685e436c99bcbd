/*
 * Base list cell whose tag is 0, with two shared static placeholder fields.
 */
package anylink.common.converter.comm;

public class TxCell extends TxNull {
 
	  public TxCell(){
		super();
	  }
	  	  
	  
  public int tag() {
    return 0;
  }
  
  public static TxNull null_obj;
  public static TxCell null_cell;
}
