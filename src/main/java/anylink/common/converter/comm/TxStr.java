/*
 * A byte string used for ids, legends and PIC formats, with space trimming. The byte[] constructor
 * copies its argument. The no-argument and TxStr constructors share an existing array, so changes
 * made through one object show in the other.
 */
package anylink.common.converter.comm;

public class TxStr {

  /**
   * Shared by every instance made with the no-argument constructor.
   */
  public static byte[] empty_str = { 0 };

  public byte[] m_str;

  public TxStr() {
    m_str = empty_str;
  }

  public TxStr(byte[] other) {
    m_str = new byte[other.length];
    System.arraycopy(other, 0, m_str, 0, other.length);
  }

  public TxStr(TxStr other) {
    m_str = other.getM_str();

  }

  /**
   * Only byte 32 counts as a space, so tabs do not.
   */
  public boolean isspace(byte b) {
    if (b == 32) {
      return true;
    }
    return false;
  }

  public TxStr ltrim() {
    int i = 0;
    // Stops at a zero byte or at a byte with the high bit set, since such bytes are not positive
    // in Java.
    while (m_str[i] > 0 && isspace(m_str[i])) {
      i++;
    }

    // The result keeps the original length and is padded with zero bytes at the end, so "  AB"
    // becomes "AB" followed by two zeros.
    byte returnBytes[] = new byte[m_str.length];
    System.arraycopy(m_str, i, returnBytes, 0, m_str.length - i);
    return new TxStr(returnBytes);
  }

  /**
   * True when the two bytes share any set bit.
   */
  public boolean bitAnd(byte first, byte second) {
    if ((first & second) == 0) {
      return false;
    } else {
      return true;
    }

  }

  /**
   * Returns null for an empty or all-space string, this when the last character is not a space,
   * and a new copy when the string ends in spaces. A zero byte counts as a non-space.
   */
  public TxStr rtrim() {
    final int INIT = 0, LSPACE = 1, NONSPACE = 2, RSPACE = 3, FINAL = 4;
    TxStr buf = this;
    TxStr res = null;
    int len = buf.m_str.length;
    int state = INIT;
    int i;
    int rspace = -1;
    for (i = 0; i < len; i++) {
      byte ch = m_str[i];
      switch (state) {
        case INIT:
          // A byte with the high bit set consumes the next byte as well and is treated as one
          // non-space two-byte character.
          if ((ch & 0x80) != 0) {
            i++;
            state = NONSPACE;
          } else if (isspace(ch)) {
            state = LSPACE;
          } else {
            state = NONSPACE;
          }
          break;

        case LSPACE:
          if ((ch & 0x80) != 0) {
            i++;
            state = NONSPACE;
          } else if (!isspace(ch)) {
            state = NONSPACE;
          }
          break;

        case NONSPACE:
          if ((ch & 0x80) != 0) {
            i++;
          } else if (isspace(ch)) {
            rspace = i;
            state = RSPACE;
          }
          break;

        case RSPACE:
          if ((ch & 0x80) != 0) {
            i++;
            state = NONSPACE;
            rspace = -1;
          } else if (!isspace(ch)) {
            state = NONSPACE;
            rspace = -1;
          }
          break;
      }
    }

    switch (state) {
      case INIT:
        if (i > 0) {
          ComParser.tx_verify(false, "");
        }
        break;

      case LSPACE:
        break;

      case NONSPACE:
        res = this;
        break;

      case RSPACE:
        res = new TxStr(buf.m_str);
        break;

      default:
        ComParser.tx_verify(false, "");
    }

    return res;
  }

  // Accessors

  public byte[] getM_str() {
    return m_str;
  }

  public void setM_str(byte[] m_str) {
    this.m_str = m_str;
  }

}
