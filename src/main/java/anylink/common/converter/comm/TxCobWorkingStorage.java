/*
 * Collects the data entries of a COBOL working-storage section into a tree and writes its layout
 * as an ALF file. add_data conses level-01 entries onto a top-level list and hands each deeper
 * entry to the newest top-level entry. Entries are consed at the front, so reverse_graph restores
 * source order. build_alist then gathers an (id . entry) pair for every entry, and
 * build_redefined_by uses those pairs to link REDEFINES clauses. print writes a fixed header and
 * then each top-level entry's lines to the file named through setOutputFile.
 */
package anylink.common.converter.comm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class TxCobWorkingStorage extends TxCobNode {
  /**
   * Top-level entries as a cons list, newest first until reverse_graph runs.
   */
  TxCell m_toplevels;

  /**
   * One-element holder, so each entry's build_alist can replace the list head it extends.
   */
  TxCell[] m_alist = new TxCell[] { null };

  public TxCobWorkingStorage() {
    m_toplevels = null;
    m_alist[0] = null;
  }

  public int tag() {

    return WORKING_STORAGE;
  }

  TxCell toplevels() {
    return m_toplevels;
  }

  /**
   * Level-01 entries start a new top-level item; any other level nests under the most recently
   * added one. At least one level-01 entry must come before any deeper entry. The literal 01 is
   * octal but equals 1.
   */
  void add_data(TxCobNode n) {
    ComParser.tx_verify(n.tag() == WS_DATA, "n.tag() == WS_DATA");
    TxCobWsData ws_data = (TxCobWsData) n;
    if (ws_data.level() == 01) {
      m_toplevels = ComParser.tx_cons(n, m_toplevels);
    } else {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(m_toplevels)).add_data(n);
    }
  }

  /**
   * Appends each top-level byte count plus 10, added numerically before concatenation: a count of
   * 30 appends "40". Prints the result once.
   */
  void display_toplevel_bytes(String os) {
    for (TxCell p = m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      os = os + (ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).count_bytes() + 10);
    }
    System.out.println(os);
  }

  void reverse_graph() {
    m_toplevels = ComParser.tx_nreverse(m_toplevels);
    for (TxCell p = m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).reverse_graph();
    }
  }

  /**
   * Children are consed after their parent, so the final reversal gives a preorder list, in source
   * order once reverse_graph has run.
   */
  void build_alist() {
    for (TxCell p = m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).build_alist(m_alist);
    }
    m_alist[0] = ComParser.tx_nreverse(m_alist[0]);
  }

  /**
   * Needs build_alist first, since it resolves REDEFINES names against the pairs in m_alist[0].
   */
  void build_redefined_by() {
    for (TxCell p = m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).build_redefined_by(m_alist[0]);
    }
  }

  /**
   * Walks the top-level list of obj, not this, and appends each entry's string form to os.
   */
  String toString(String os, TxCobWorkingStorage obj) {
    for( TxCell p = obj.m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      os += ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p));
    }
    return os;
  }

  
  private BufferedWriter bw;
  private String outputFile;
	
  /**
	 * Prints out ALF.
	 */
	public void print() {
		String name = outputFile;
		try {
			// Path is <AL_STUDIO_HOME or .>/files/local/alf/<outputFile>. An IOException is
			// printed to standard output, not rethrown.
			String basedir = System.getProperty("AL_STUDIO_HOME", ".");
			FileWriter fw = new FileWriter(new File(basedir + File.separator + "files" + File.separator + "local"
					+ File.separator + "alf" + File.separator + name));
			this.bw = new BufferedWriter(fw);

			bw.write("format=alf");
			bw.newLine();
			bw.write("version=3.0");
			bw.newLine();
			bw.write("class_name=");
			bw.newLine();
			bw.write("type=fixed_length");
			bw.newLine();
			bw.newLine();

			for (TxCell p = m_toplevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
				ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).print(bw);
			}
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.out.println("ComponentManager:294 " + e);
		}
	}
	
	 /**
	  * Must be called before print, which uses this value as the file name.
	  */
	 public void setOutputFile(String outputFile) {

		    this.outputFile = outputFile;
		    
		System.out.println(outputFile);
		  }
  
}
