package anylink.common.converter.comm;

/**
* ValueType for TxCobWsDataComp
*/
public class TxCobWsDataComp {

  
  /**
   * Holds the COMP clause number that the printer compares against 3.
   */
  int compType; // COMP-1,COMP-2 과 같은 Comp 구문 종류

  public TxCobWsDataComp(int compType) {
	  this.compType = compType;
  }
  
  public int getCompType(){
	  return compType;
  }
  

}
