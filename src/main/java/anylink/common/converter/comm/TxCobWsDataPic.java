/*
 * Reads a PIC format as written to get its byte width, whether it is signed or purely numeric, and
 * how many digits follow the implied decimal point. Each method rescans the stored bytes.
 */
package anylink.common.converter.comm;

class TxCobWsDataPic {
  TxStr m_fmt;

  public TxCobWsDataPic(byte[] fmt) {
    m_fmt = new TxStr(fmt);
  }

  public byte[] fmt() {
    return m_fmt.m_str;
  }

  /**
   * Each character counts once except 'V', and 'S' counts only when ComParser.count_sign_byte is
   * set. 'G' counts twice. "S99V99" gives 4, or 5 with the sign byte counted. Parentheses count
   * like any other character.
   */
  int nbytes() {
    byte[] fmt = m_fmt.m_str;
    int n = 0;
    for (int i = 0; i < fmt.length; i++) {

      if (fmt[i] != 'V' && !(fmt[i] == 'S' && !ComParser.count_sign_byte)) {
        n++;
      }
      if (fmt[i] == 'G') {
        n++;

      }
    }

    return n;
  }

  boolean sign_p() {
    byte[] fmt = m_fmt.m_str;
    boolean pred = false;
    for (int i = 0; i < fmt.length; i++) {
      if (fmt[i] == 'S') {
        pred = true;
        break;
      }
    }
    return pred;
  }

  /**
   * True only when every character is '.', '9', 'V' or 'S'. An empty format gives true.
   */
  boolean numeric_p() {
    byte[] fmt = m_fmt.m_str;
    boolean pred = true;
    for (int i = 0; i < fmt.length; i++) {
      switch (fmt[i]) {
        case '.':
        case '9':
        case 'V':
        case 'S':
          break;
        default:
          pred = false;
          break;
      }
      if (!pred) {
        break;
      }
    }

    return pred;
  }

  /**
   * Counts the '9's after the first 'V'. "S99V99" gives 2, and a format without 'V' gives 0.
   */
  int mantisa_size() {
    byte[] fmt = m_fmt.m_str;
    int n = 0;
    final int INIT = 0, FRAC = 1;
    int state = INIT;

    for (int i = 0; i < fmt.length; i++) {
      switch (state) {
        case INIT:
          if (fmt[i] == 'V') {
            state = FRAC;
          }
          break;
        case FRAC:
          if (fmt[i] == '9') {
            n++;
          }
          break;
        default:
          ComParser.tx_verify(false,"");
          break;
      }
    }

    return n;

  }
}
