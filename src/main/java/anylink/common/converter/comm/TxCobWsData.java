/*
 * Models one COBOL working-storage data item: level number, id, and optional PIC, OCCURS, INDEXED
 * BY, REDEFINES and COMP clauses, with child items held in a cons list. Parsing feeds items
 * through add_data, which nests them by level number. Recursive passes then reverse the children
 * into source order, record (id . item) pairs, and link each REDEFINES to its source. count_bytes
 * and print_any_link use those links to skip storage that another item redefines. print_any_link
 * writes one ALF line per field and wraps group items in array and struct start and end lines.
 */
package anylink.common.converter.comm;

import java.io.BufferedWriter;
import java.io.IOException;

class TxCobWsData extends TxCobNode {

	int lineNum = 0;
  TxStr m_legend;

  int m_level;

  TxStr m_id;

  TxCobWsDataPic m_pic;

  TxCobWsDataOccurs m_occurs;

  TxCobWsDataIndexedBy m_indexed_by;

  TxCobWsDataRedefines m_redefines;

  /**
   * Children, newest first until reverse_graph reverses them.
   */
  TxCell m_sublevels;

  /**
   * Items whose REDEFINES names this one. The head is the item linked most recently.
   */
  TxCell m_redefined_by;

  TxCobWsDataComp m_comp;

  /**
   * The id is copied, so the caller's bytes stay unchanged. Only the first ComParser.strlen(id)
   * bytes are scanned.
   */
  TxStr tx_c_identifier(byte[] id) {
    TxStr c_id = new TxStr(id);
    int len = ComParser.strlen(id);
    for (int i = 0; i < len; i++) {
      if (c_id.m_str[i] == '-') {
        c_id.m_str[i] = '_';
      }
    }
    return c_id;
  }

  public TxCobWsData(byte[] legend, int level, byte[] id, TxCobWsDataPic pic,
      TxCobWsDataOccurs occurs,
      TxCobWsDataIndexedBy indexed_by,
      TxCobWsDataRedefines redefines,
      TxCobWsDataComp comp
  )
  {
    m_legend = new TxStr(legend);
    m_level = level;
    m_id = new TxStr(id);
    m_pic = pic;
    m_occurs = occurs;
    m_sublevels = null;
    m_indexed_by = indexed_by;
    m_redefines = redefines;
    m_redefined_by = null;
    m_comp = comp;
  }

  public int tag() {
    return WS_DATA;
  }

  public int level() {
    return m_level;
  }

  public TxCell redefined_by() {
    return m_redefined_by;
  }

  /**
   * A child nests under the newest child when its level is higher, otherwise it becomes a sibling.
   * Under 01, adding 05 A and then 10 B puts B inside A, and a later 05 C sits beside A.
   */
  public void add_data(TxCobNode given_node) {
    TxCobWsData n = ComParser.tx_cob_ws_data_ptr(given_node);
    if (!ComParser.tx_null_p(m_sublevels) && n.level() > ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(m_sublevels)).level()) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(m_sublevels)).add_data(n);
    } else {
      m_sublevels = ComParser.tx_cons(n, m_sublevels);
    }
  }

  void build_alist(TxCell[] alist) {
    // Adds this item's pair before its children's pairs, so after the final reversal parents
    // precede children.
    alist[0] = ComParser.tx_cons(ComParser.tx_cons(new TxStrcell(m_id), this), alist[0]);

    for (TxCell p = m_sublevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).build_alist(alist);
    }
  }

  void add_redefined_by(TxCobWsData node) {
    m_redefined_by = ComParser.tx_cons(node, m_redefined_by);
  }

  /**
   * Finds the item whose id bytes equal id, by linear scan. tx_verify checks that at most one pair
   * matches. The result is null when none matches.
   */
  TxCobWsData find_redefine_source(TxStr id, TxCell alist) {
    TxCobWsData source = null;
    for (TxCell p = alist; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      TxStr key = ComParser.tx_strcell_ptr(ComParser.tx_car(ComParser.tx_car(p))).str();
      
      if(new String(key.m_str).equals(new String(id.m_str))){
        ComParser.tx_verify(source == null, "");
        source = ComParser.tx_cob_ws_data_ptr(ComParser.tx_cdr(ComParser.tx_car(p)));
      }
      
    }
    return source;
  }

  /**
   * The redefined item must be present in alist, because its result is used without a null check.
   */
  void build_redefined_by(TxCell alist) {
    if (m_redefines != null) {
      TxCobWsData source = find_redefine_source(m_redefines.id(), alist);
      source.add_redefined_by(this);
      m_redefines.set_source(source);
    }
    for (TxCell p = m_sublevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).build_redefined_by(alist);
    }
  }

  void reverse_graph() {
    m_sublevels = ComParser.tx_nreverse(m_sublevels);
    for (TxCell p = m_sublevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
      ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).reverse_graph();
    }
  }

  /**
   * A redefined item counts 0 unless it also redefines another item and heads that item's
   * redefined_by list. With B REDEFINES A, A counts 0 and B its full size, so shared storage is
   * counted once.
   */
  int count_bytes() {
    int nbytes_sum = 0;
    int res = 0;

    // A group with OCCURS 3 and children PIC "99" and "XXX" yields 3 * (0 + 2 + 3) = 15.
    int times = m_occurs == null ? 1 : m_occurs.times();

    if (ComParser.tx_null_p(m_redefined_by)
        || (m_redefines != null && ComParser.tx_car(m_redefines.source().redefined_by()) == this)) {
      for (TxCell p = m_sublevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
        nbytes_sum += ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p)).count_bytes();
      }

      res = (m_pic == null ? 0 : m_pic.nbytes()) + nbytes_sum;
    }

    return times * res;
  }

  // Replaces '-' with '_' in place on the given id.
  TxStr tx_c_identifier(TxStr id) {
    TxStr c_id = id;
    int len = id.m_str.length;

    for (int i = 0; i < len; i++) {
      if (c_id.m_str[i] == '-') {
        c_id.m_str[i] = '_';
      }
    }

    return c_id;
  }

  void print_any_link_line(BufferedWriter bw, TxStr legend, TxStr id, String type, int sz, int rep) {
    print_any_link_line(bw, legend, id, type, sz, rep, false, false, 0);
  }

  /**
   * The line reads id,legend,type,sz,rep,,sgn,nfrac,, and numeric_p is not written. The id's bytes
   * are rewritten in place, with '-' becoming '_'.
   */
  void print_any_link_line(BufferedWriter bw, TxStr legend, TxStr id, String type, int sz, int rep, boolean numeric_p,
      boolean sgn, int nfrac) {
    try {
      String line = new String(tx_c_identifier(id).m_str) + "," + new String(legend.m_str) + "," + type + "," + sz
          + "," + rep + ",," + sgn + "," + nfrac + ",,";
      bw.write(line);
      bw.newLine();
      bw.flush();
    } catch (IOException e) {
      System.out.println("ComponentManager:294 " + e);
    }
  }

  /**
   * Writes array-S and then struct-S for id followed by "*". print_any_link_rec_end emits the
   * matching lines in reverse order, so the pairs nest.
   */
  void print_any_link_rec_begin(BufferedWriter bw, TxStr legend, TxStr id, int rep) {

    print_any_link_line(bw, legend, id, "array-S", 0, rep);

    TxStr stid = new TxStr();

    stid.m_str = (new String(id.m_str) + "*").getBytes();
    print_any_link_line(bw, legend, stid, "struct-S", 0, rep);
  }

  void print_any_link_rec_end(BufferedWriter bw, TxStr legend, TxStr id, int rep) {

    TxStr stid = new TxStr();
    stid.m_str = (new String(id.m_str) + "*").getBytes();
    print_any_link_line(bw, legend, stid, "struct-E", 0, rep);

    print_any_link_line(bw, legend, id, "array-E", 0, rep);
  }

  void print_any_link_char_pic(BufferedWriter bw, TxStr legend, TxStr id, int sz, int rep) {
    print_any_link_line(bw, legend, id, "char", sz, rep);
  }

  void print_any_link_numeric_pic(BufferedWriter bw, TxStr legend, TxStr id, int sz, int rep,
      boolean sgn, int nfrac) {
    print_any_link_line(bw, legend, id, "numeric", sz, rep, true, sgn, nfrac);

  }

  /**
   * rep is 0 when there is no OCCURS clause.
   */
  void print_any_link_if_any(BufferedWriter bw) {
    if (!ComParser.tx_null_p(m_sublevels)) {
      int occurs = 0;
      if (m_occurs != null) {
        occurs = m_occurs.m_times;
      }
      print_any_link_rec_begin(bw, m_legend, m_id, occurs);

      for (TxCell p = m_sublevels; !ComParser.tx_null_p(p); p = ComParser.tx_cdr(p)) {
        TxCobWsData cell = ComParser.tx_cob_ws_data_ptr(ComParser.tx_car(p));

        String parentId = new String(m_id.m_str);

        String childId = new String(cell.m_id.m_str);
        childId = parentId + "*." + childId;
        // Rewrites the child's id permanently, so the path builds up with depth: REC, FLD, X gives
        // REC*.FLD*.X.
        cell.m_id.m_str = childId.getBytes();

        cell.print_any_link(bw);
      }

      print_any_link_rec_end(bw, m_legend, m_id, occurs);
    } else {

      int occurs = 0;
      if (m_occurs != null) {
        occurs = m_occurs.m_times;
      }

      if (m_pic != null) {

        int sz = m_pic.nbytes();
        // The sign comes from any 'S', and the fraction digits are the '9's after 'V'.
        if (m_pic.numeric_p()) {
          // For COMP type 3 the width becomes 2n-1 digits for the n = sz/2+1 packed bytes; for
          // example 4 digits pack into 3 bytes, which give 5.
          if (m_comp != null && m_comp.getCompType() == 3) {
            sz = (sz / 2 + 1) * 2 - 1;
          }
          boolean sign = m_pic.sign_p();
          int mantisa_size = m_pic.mantisa_size();
          print_any_link_numeric_pic(bw, m_legend, m_id, sz, occurs, sign, mantisa_size);
        } else {
          print_any_link_char_pic(bw, m_legend, m_id, sz, occurs);
        }
      } else {

        // A leaf without PIC writes no line.
        ComParser.tx_verify(true, "0");
      }
    }
  }

  public void print(BufferedWriter bw) {
    print_any_link(bw);
  }

  /**
   * Uses the same redefinition filter as count_bytes, so the layout of a redefined item is written
   * only through its redefiner.
   */
  void print_any_link(BufferedWriter bw) {
    String name = "test.alf";

    if (ComParser.tx_null_p(m_redefined_by)
        || (m_redefines != null && ComParser.tx_car(m_redefines.source().redefined_by()) == this)) {
      print_any_link_if_any(bw);
    }
  }
}
