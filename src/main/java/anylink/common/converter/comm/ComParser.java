/*
 * Reads the data-description entries of a COBOL copybook and turns them into a working-storage
 * structure that is printed to an output file. Characters flow from tx_getc, which expands tabs
 * and counts lines, into tx_read_line, which builds one trimmed physical line in tx_linebuf;
 * tx_cob_read_line then skips the sequence area, comment lines and leading blanks. Scanners for
 * numbers, words, tokens and picture strings collect into the shared tx_wordbuf and hand back the
 * character that ends each word, and tx_parse_ws_data builds one entry per call from them.
 * tx_open_cob must run before any read, and the -s and -l flags are static state set by convert or
 * main.
 */
package anylink.common.converter.comm;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Each instance carries its own file streams, line buffer and word buffer, so one parser reads one
 * copybook; only the option flags and usage text are static and shared by every instance in the
 * JVM.
 */
public class ComParser {
	final public static int TX_TRUE = 1;
	final public static int TX_FALSE = 0;

	public static void TX_ECHO(String x) {

		System.out.println("("+x+" = "+x+")");
	}
	/**
	 * Returns x when the two are equal; tx_eat_linenum uses it so that a line shorter than the
	 * sequence area is consumed to its end rather than past it.
	 */
	public static int TX_MIN(int x, int y) {
		return (x <= y) ? x : y;
	}

	public static int TX_NUM_ELEM(Object[] x) {
		return x.length;
	}
	public static int TX_NUM_ELEM(byte[] x) {
		return x.length;
	}



	/**
	 * Only prints the message when the check fails; execution carries on, so every caller
	 * continues with its current state after a failed check. The __FILE__ and __LINE__ markers are
	 * printed literally, since Java does not substitute them.
	 */
	public static void tx_verify(boolean expr, String exprStr) {
		if (!expr) {
			System.out.println(exprStr+" (__FILE__:__LINE__)");

		}
	}

	static String usage;
	/**
	 * Set by the -s option and never reset after the static initializer, so once one run turns it
	 * on it stays on for later parsers in the same JVM.
	 */
	public static boolean count_sign_byte ;
	/**
	 * Set by -l; when on, tx_eat_comment keeps the text of each comment line so that the next data
	 * entry can take it as its legend.
	 */
	public static boolean auto_legending ;

	static {
		usage = "COM parser v1.0 Jul 20, 2004\n"
		      + "    Copyright (C) Acme Corp, 2004\n"
		      + "    Usage: java ComParser [option] filename\n"
		      + "        -s : count sign byte\n"
		      + "        -l : auto legending";
		count_sign_byte = false;
		auto_legending = false;
	}



	/**
	 * Blocks until one byte arrives on standard input; any exception while reading is ignored, so
	 * the program still returns.
	 */
	void tx_pause () {
		System.out.println("Program terminated. Press Enter");
		try {
			System.in.read();
		} catch (Throwable t) { }
	}


	/**
	 * Counts the whole array, not the bytes before a 0 terminator.
	 */
	public static int strlen(byte[] b) {
		return b.length;
	}

	/**
	 * Set by tx_open_cob; din wraps fin and is the stream tx_getc reads one byte at a time.
	 */
	File tx_fp = null;
	FileInputStream fin = null;
	DataInputStream din = null;

	/**
	 * Spaces still owed for an expanded tab; while this is above zero, tx_getc returns spaces
	 * without reading the stream.
	 */
	int tx_tabp = 0;
	/**
	 * Column of the next character on the current physical line, reset to 0 after each newline.
	 */
	int tx_colp = 0;
	/**
	 * Count of newlines read so far, so once the newline ending line N has been read it equals N;
	 * error messages and the legend check use it as the current line number.
	 */
	int tx_linep = 0;

	final public static int BUFSIZ = 256;

	/**
	 * Returns the next character with tabs turned into runs of spaces, keeping the column and line
	 * counts up to date; end of stream or a read error comes back as EOF.
	 */
	byte tx_getc() {
		byte ch=0;

		if (tx_tabp > 0) {
			ch = TX_SPC;
			tx_tabp--;
			tx_colp++;
		} else {
			try {
				ch = din.readByte();
			} catch (IOException e) {
				// readByte signals end of file with an EOFException, which is an IOException, so
				// end of stream and read failures both become EOF (-1).
				ch = EOF;
			}

			switch (ch) {
			case '\t':
				// expand the tab to spaces up to the next multiple-of-8 column
				ch = TX_SPC;
				// Since tx_colp % 8 is 0..7, (c+8)/8*8 is always 8, so this leaves 8 - c - 1
				// pending spaces besides the one returned now. For a tab at column 3: 4 more
				// spaces, and the columns run 4 through 8, landing on the next multiple of 8.
				tx_tabp = (((tx_colp % 8) + 8) / 8 * 8 - (tx_colp % 8)) - 1;
				break;
			case '\n':
				tx_linep++;
				tx_colp = 0;
				// Returning before the increment below leaves the next line starting at column 0.
				return ch;
			default :
			}

			tx_colp++;
		}

		return ch;
	}

	/**
	 * Current physical line; tx_linesiz is its length after trailing spaces are trimmed,
	 * tx_lineptr the next position to read, and a 0 is stored just after the last character.
	 */
	byte[] tx_linebuf=new byte[BUFSIZ];
	int tx_linesiz = 0;
	int tx_lineptr = 0;
	/**
	 * Becomes TX_TRUE once a read finds no characters and reaches end of stream; after that
	 * tx_read_line returns -1 without touching the file, and tx_parse_working_storage stops.
	 */
	int tx_eof_p = 0;

	public static final byte TX_SPC = 32;
	public static final byte TX_OPEN_PAREN = 40;
	public static final byte TX_CLOSE_PAREN = 41;
	final public static byte TX_NEWLINE = 10;
	public static final byte EOF = -1;



	/**
	 * Fills tx_linebuf with the next physical line and returns what ended it: '\n', or EOF at end
	 * of file or once tx_eof_p is set.
	 */
	byte tx_read_line() {
		byte ch = 0;

		if (tx_eof_p == TX_TRUE) {
			tx_linesiz = 0;
			tx_lineptr = 0;
			ch = -1;
		} else {
			tx_linesiz = 0;

			// Carriage returns (13) are dropped both before the first character and between
			// characters, so CRLF files read like LF files.
			do {
				ch = tx_getc();
			} while (ch == 13);

			while (ch != '\n' && ch != EOF) {
				if (tx_linesiz >= BUFSIZ)
				     System.out.println("foo");
				tx_linebuf[tx_linesiz++] = ch;

				do {
					ch = tx_getc();
				} while (ch == '\r');
			}

			// Trimming trailing spaces makes blank and tab-only lines (tabs are already spaces
			// here) empty, and tx_cob_read_line then skips them.
			while (tx_linesiz > 0 && tx_linebuf[tx_linesiz - 1] == TX_SPC) {
				tx_linesiz--;
			}

			tx_linebuf[tx_linesiz] = 0;
			tx_lineptr = 0;

			// A last line without a trailing newline still comes back with its characters and EOF;
			// only the next call, which reads nothing, sets the flag.
			if (tx_linesiz == 0 && ch == EOF)
				tx_eof_p = TX_TRUE;
		}

		return ch;
	}

	/**
	 * True once every character of the trimmed line has been consumed, including when the line is
	 * empty.
	 */
	boolean tx_linebuf_empty_p() {
		return (tx_lineptr >= tx_linesiz);
	}

	/**
	 * Returns 0 when the line is used up; the scanner loops below run only while the result is
	 * above 0, so that 0 ends a word at the end of a line.
	 */
	byte tx_line_getc() {
		byte ch = 0;
		if (!tx_linebuf_empty_p()) {
			ch = tx_linebuf[tx_lineptr++];
		}
		return ch;
	}

	/**
	 * Steps back one position so the character just read is read again; the second check confirms
	 * the caller passes back that same character.
	 */
	void tx_line_ungetc(int ch) {
		tx_verify(tx_lineptr>0, "tx_lineptr > 0");
		tx_lineptr--;
		tx_verify(ch ==  tx_linebuf[tx_lineptr], "ch == tx_linebuf[tx_lineptr]");
	}

	/**
	 * Prints the whole buffer, so bytes past the terminator left over from a longer earlier line
	 * also appear.
	 */
	void tx_show_unread_line() {
		System.out.println("curline = "+new String(tx_linebuf)+", pointer="+tx_lineptr);
	}


	/**
	 * Casts a cell tagged as a cons cell; any other tag reports a failed check and returns null.
	 */
	static public TxConcell tx_concell_ptr(TxCell x) {
		// tag 2: cons cell
		if (x.tag() == 2)
			return (TxConcell)x;
		else {
			tx_verify(false,"");
			return null;
		}
	}

	public static TxCell tx_car(TxCell x) {
		return tx_concell_ptr(x).m_car;
	}

	public static TxCell tx_cdr(TxCell x) {
		return tx_concell_ptr(x).m_cdr;
	}

	public static void tx_rplaca(TxCell x, TxCell y) {
		tx_concell_ptr(x).m_car = (y);
	}

	public static void tx_rplacd(TxCell x, TxCell y) {
		tx_concell_ptr(x).m_cdr = (y);
	}
	public static boolean tx_cons_p(TxCell x) {
		return x != null && (x.tag() == 2);
	}

	public static boolean tx_null_p(TxCell n) {
		return n == null;
	}

	/**
	 * Reverses a chain linked through cdr in place and returns its former last cell as the new
	 * head. For a -> b -> c: a's cdr becomes null_cell, b's becomes a, and the loop stops at c,
	 * the first cell whose cdr is Java null; c's cdr is then set to b, giving c -> b -> a. A
	 * non-cons argument comes back unchanged.
	 */
	public static TxCell tx_nreverse(TxCell x) {
		TxCell tmp;
		TxCell prev = TxCell.null_cell;

		if (tx_cons_p(x)) {
			while(!tx_null_p(tx_cdr(x))) {
				tmp = tx_cdr(x);
				tx_rplacd(x,prev);
				prev = x;
				x = tmp;
			}
			tx_rplacd(x,prev);
		}

		return x;
	}

	public static TxCell tx_cons(TxCell car, TxCell cdr) {
		return new TxConcell(car,cdr);
	}

	/**
	 * Unlike tx_concell_ptr, a mismatched tag returns null without a check message.
	 */
	static public TxStrcell tx_strcell_ptr(TxCell x) {
		// tag 4: string cell
		if (x.tag() == 4)
			return (TxStrcell)x;
		else
			return null;
	}

	/**
	 * A mismatched tag returns null without a check message.
	 */
	static public TxCobWsData tx_cob_ws_data_ptr(TxCell x) {
		// tag 1: working-storage data
		if (x.tag() == 1)
			return (TxCobWsData)x;
		else
			return null;

	}

	/**
	 * Token codes returned by tx_cob_get_tok: TX_TOK_ID for any word that is not one of the listed
	 * keywords, TX_TOK_PERIOD for '.', and TX_TOK_PICOPT only from tx_cob_get_picopt.
	 */
	final int TX_TOK_NONE = 0;
	final int TX_TOK_BY = 1;
	final int TX_TOK_DISPLAY = 2;
	final int TX_TOK_ID = 3;
	final int TX_TOK_INDEXED = 4;
	final int TX_TOK_IS = 5;
	final int TX_TOK_LEADING = 6;
	final int TX_TOK_OCCURS = 7;
	final int TX_TOK_PERIOD = 8;
	final int TX_TOK_PIC = 9;
	final int TX_TOK_PICOPT = 10;
	final int TX_TOK_REDEFINES = 11;
	final int TX_TOK_SEPARATE = 12;
	final int TX_TOK_SIGN = 13;
	final int TX_TOK_SPACES = 14;
	final int TX_TOK_TIMES = 15;
	final int TX_TOK_USAGE = 16;
	final int TX_TOK_VALUE = 17;
	final int TX_TOK_COMM3 = 18;


	/**
	 * Name of the open file, kept for error messages.
	 */
	TxStr tx_cob_file;


	/**
	 * Zero-based columns: positions 0..5 are the sequence-number area skipped by tx_eat_linenum,
	 * and position 6 holds the comment indicator. A word starting at positions 7 through 10 counts
	 * as Area A.
	 */
	final static public int TX_CMT_COL = 6;
	final static public int TX_AREA_A = 10;
	final static public int TX_AREA_B = 71;

	/**
	 * Opens the file for byte-at-a-time reading by tx_getc and must run before any read. A missing
	 * file shows up as the FileNotFoundException from FileInputStream, thrown to the caller.
	 */
	void tx_open_cob (String filename) throws Exception {
		tx_fp = new File(filename);
		fin = new FileInputStream(tx_fp);
		din = new DataInputStream(fin);
		tx_cob_file = new TxStr(filename.getBytes());

        if(tx_fp == null)
        {
            System.out.println("Error: Cannot open cobol file "+filename+
                        " ("+"__FILE__"+":"+"__LINE__"+")");

            tx_verify(true,null);
		}
    }

    /**
     * Closing fin is enough, since din only wraps it.
     */
    void tx_close_cob () {
    	try {
    		fin.close();
    	} catch (IOException e) { }
    }

    /**
     * Line number (a tx_linep value) of the last comment line kept by auto legending, and that
     * comment's text with the indicator dropped and blanks trimmed.
     */
    int tx_cmt_line = 0;
    TxStr tx_cmt;

    /**
     * Skips the sequence-number columns; on a line of 6 characters or fewer it moves straight to
     * the end.
     */
    void tx_eat_linenum () {
    	tx_lineptr = TX_MIN(tx_linesiz, TX_CMT_COL);
    }

    /**
     * Expects tx_lineptr at the indicator column, so it must follow tx_eat_linenum. A '*' or '/'
     * there discards the rest of the line; any other character leaves the line for the scanners.
     * For the line "000100* CUSTOMER RECORD" the kept text is "CUSTOMER RECORD".
     */
    void tx_eat_comment () {
    	if (tx_linesiz <= TX_CMT_COL) {
    		tx_verify((tx_lineptr == tx_linesiz) ,"(tx_lineptr == tx_linesiz)");
    	} else {
    		switch (tx_linebuf[tx_lineptr]) {
    		case '*':
    		case '/':
    			if (auto_legending) {
    				tx_cmt_line = tx_linep;
    				tx_cmt = new TxStr(new String(tx_linebuf, tx_lineptr+1, tx_linesiz-(tx_lineptr+1)).trim().getBytes());
    			}
    			tx_lineptr = tx_linesiz;
    			break;
    		default :
    			break;
    		}
    	}
    }

    /**
     * Skips blanks, newlines, CRs and tabs from tx_lineptr; on the first other character it steps
     * back so that character is read next. If the line runs out, it stays empty and the next
     * tx_cob_read_line loads another. The check expects any such character to lie beyond the
     * indicator column.
     */
    void tx_eat_spaces () {
    	final int INIT  = 0;
    	final int FINAL = 1;
    	int state = INIT;
    	int ch = 0;

    	while (!tx_linebuf_empty_p() && state != FINAL) {
    		ch = tx_line_getc();
    		switch (state) {
    		case INIT :
    			if (ch == ' ' || ch == '\n' || ch == '\r' || ch == 9) {
    			} else {
    				tx_verify(tx_lineptr > TX_CMT_COL, "tx_lineptr > TX_CMT_COL");
    				tx_line_ungetc(ch);
    				state = FINAL;
    			}
    			break;
    		default :
    			break;
    		}
    	}
    }



    /**
     * Does nothing while the current line still has unread characters; otherwise it reads physical
     * lines until one has content left after the sequence area, the comment check and leading
     * blanks, or until EOF. It returns '\n' when no read was needed, else the value tx_read_line
     * returned. Every scanner calls it first, so a clause may continue on a following line.
     */
    int tx_cob_read_line () {
    	int ch 	= '\n';

    	while (tx_linebuf_empty_p() && ch != EOF) {
    		ch = tx_read_line();
    		tx_eat_linenum();
    		tx_eat_comment();
    		tx_eat_spaces();
    	}

    	return ch;
    }

    /**
     * Word buffer shared by every scanner: tx_wordptr is the length of the current word, and
     * tx_word_start is the line position where the word began, used to rewind a whole token.
     */
    final int TX_WORD_SIZE = 65536;
    byte[] tx_wordbuf = new byte[TX_WORD_SIZE];
    int tx_wordptr = 0;
    int tx_word_start = 0;

    /**
     * Parses the first ptr bytes as a decimal number with Integer.parseInt, so "05" gives 5; an
     * empty or non-digit prefix throws NumberFormatException.
     */
    int atoi(byte[] digits, int ptr)
    {
    		byte[] copy = new byte[ptr];

    		for (int j=0; j<ptr; j++) {
    			copy[j] = digits[j];
    		}

    		int res = Integer.parseInt(new String(copy));
    		return res;
    }

    int tx_word_get_int()
    {
        return atoi(tx_wordbuf,tx_wordptr);
    }

    /**
     * Returns a fresh copy of the current word, so later scanning does not change the returned
     * bytes.
     */
    byte[] tx_word_gets() {
    		byte[] d = new byte[tx_wordptr];
    		for (int i=0; i<tx_wordptr; i++) {
    			d[i] = tx_wordbuf[i];
    		}
    		return d;
    }

    /**
     * Last character stored in the word; needs at least one stored character.
     */
    int tx_word_peekc()
    {
        return tx_wordbuf[tx_wordptr-1];
    }

    void tx_word_begin() {
    		tx_word_start = tx_lineptr;
    }

    /**
     * Stores a 0 after the word without changing its length; tx_word_gets copies only tx_wordptr
     * bytes, so the 0 is not part of its result.
     */
    void tx_word_end() {
      tx_wordbuf[tx_wordptr] = 0;
    }

    int tx_word_pos() {
    		return tx_word_start;
    }

    /**
     * Rewinds the line to where the last token began, so the next scanner reads it again; this
     * works only while that token's line is still in tx_linebuf.
     */
    void tx_word_unread() {
    		tx_lineptr = tx_word_start;
    }

    void tx_word_putc(int ch)
    {
        if (tx_wordptr >= TX_WORD_SIZE) {
        		System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Too long word size\n");
        		tx_verify(false,"");
        }

        tx_wordbuf[tx_wordptr++] = (byte)ch;
    }

    /**
     * Removes the last stored character and returns it.
     */
    int tx_word_unputc() {
         return tx_wordbuf[--tx_wordptr];
    }



    /**
     * Reads an unsigned decimal number, such as a level number, that must begin at the current
     * position. The first non-digit is pushed back and trailing blanks are skipped; if the line
     * ends on a digit the loop simply stops. For "05  CUST-REC" it returns 5 with the line left at
     * "CUST-REC".
     */
    int tx_cob_get_int ()
    {
        final int INIT  = 100;
        final int DIGIT = 101;
        final int FINAL = 102;
        int state = INIT;
        int ch ;
        tx_wordptr = 0;

        tx_cob_read_line();
        tx_word_begin();

        while (state != FINAL && (ch = tx_line_getc()) > 0) {
            switch (state)
            {
            case INIT:
                if (Character.isDigit((char)ch)) {
                    tx_word_putc(ch);
                    state = DIGIT;
                }
                else
                {
         			System.out.println("Error ("+tx_cob_file+":"+tx_linep+"): cannot read toplevel token at line (%s:%d)\n");
        			tx_verify(false,"");
                }
                break;
            case DIGIT:
                if (Character.isDigit((char)ch)) {
                    tx_word_putc(ch);
                }
                else {
                    tx_word_end();
                    tx_line_ungetc(ch);
                    state = FINAL;
                }
                break;
            default:
                break;
            }
        }
        tx_eat_spaces();

        return tx_word_get_int();

    }

    final byte TX_UNDERSCORE = '_';

    /**
     * Reads a COBOL word and returns it. The states track whether the word so far is all digits
     * (DIGIT), digits followed by hyphens (DHYPH), contains a letter or underscore (ALNUM), or
     * ends in hyphens after a letter (HYPH); only ALNUM ends the word on another character,
     * pushing that character back. For "COMP-3." the path is ALNUM, HYPH on '-', ALNUM on '3', and
     * '.' is pushed back, giving "COMP-3".
     */
    String tx_cob_get_id()
    {
        final int INIT  = 100;
        final int DIGIT = 101;
        final int DHYPH = 102;
        final int ALNUM = 103;
        final int HYPH  = 104;
        final int FINAL = 105;
        int state = INIT;
        int ch    ;
        tx_wordptr = 0;
        tx_cob_read_line();
        tx_word_begin();

        while (state != FINAL && (ch = tx_line_getc()) > 0) {
            switch (state)
            {
            case INIT:
                if (Character.isDigit((char)ch)) {
                    tx_word_putc(ch);
                    state = DIGIT;
                } else if (Character.isLetter((char)ch) ||
                			ch == TX_UNDERSCORE)
                {
                    tx_word_putc(ch);
                    state = ALNUM;
                } else {
                	System.out.print("Error ("+tx_cob_file+":"+tx_linep+"): cannot read toplevel token at line (%s:%d)\n");
            			tx_verify(false,"");
                }
                break;
            case DIGIT:
                if (Character.isDigit((char)ch)) {
                    tx_word_putc(ch);
                }
                else if (Character.isLetter((char)ch) ||
                			ch == TX_UNDERSCORE)
                {
                    tx_word_putc(ch);
                    state = ALNUM;
                }
                else if (ch == '-')
                {
                    tx_word_putc(ch);
                    state = DHYPH;
                }
                else
                {
                	System.out.print("Error ("+tx_cob_file+":"+tx_linep+"): Number cannot be an identifier\n");
        				byte[] copy = new byte[tx_wordptr+1];
        				System.arraycopy(tx_wordbuf,0,copy,0,tx_wordptr);
					tx_verify(false,"");
				}
				break;
        case DHYPH:
            if (Character.isDigit((char)ch))
            {
                tx_word_putc(ch);
                state = DIGIT;
            }
            else if (Character.isLetter((char)ch) ||
                ch == TX_UNDERSCORE)
            {
                tx_word_putc(ch);
                state = ALNUM;
            }
            else if (ch == '-')
            {
                tx_word_putc(ch);
            }
            else
            {
	            	System.out.print("Error ("+tx_cob_file+":"+tx_linep+"): Identifier should include at least one alphabet\n");
	    				tx_verify(false,"");
            }
            break;
        case ALNUM:
            if (Character.isLetter((char)ch) ||
               Character.isDigit((char)ch) ||
               ch == TX_UNDERSCORE)
            {
                tx_word_putc(ch);
            }
            else if (ch == '-')
            {
                tx_word_putc(ch);
                state = HYPH;
            }
            else
            {
                tx_word_end();
                tx_line_ungetc(ch);
                state = FINAL;
            }
            break;
        case HYPH:
            if (Character.isLetter((char)ch) ||
               Character.isDigit((char)ch) ||
               ch == TX_UNDERSCORE)
            {
                tx_word_putc(ch);
                state = ALNUM;
            }
            else if (ch == '-')
            {
                tx_word_putc(ch);
            }
            else
            {
                System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Identifier seems to finish with '-'\n");
        			tx_verify(false,"");
            }
        default:
        		break;
            }
    }

        tx_word_end();
        tx_eat_spaces();

        return new String(tx_word_gets());
    }

           /**
            * Reads one token: a '.' gives TX_TOK_PERIOD; otherwise a word read by tx_cob_get_id is
            * matched against the keywords, with DISPLAY-1 and PICTURE as aliases. For TX_TOK_ID
            * the word stays in tx_wordbuf for tx_word_gets. tx_word_begin runs before the first
            * character is taken, so tx_word_unread rewinds the whole token.
            */
           int tx_cob_get_tok()
    {
        tx_cob_read_line();
        tx_word_begin();
        int ch 	= tx_line_getc();
        int tx_wordptr = 0;
        int tok = TX_TOK_NONE;
        byte[] chBuf = new byte[1];
        chBuf[0] = (byte)ch;
        switch (ch)
        {
        case '.':
            tx_word_putc(ch);
            tx_word_end();
            tx_eat_spaces();
            tok = TX_TOK_PERIOD;
            break;
        default:
            tx_line_ungetc(ch);
            String tokval = new String(tx_cob_get_id());
            System.out.println("TOK VAL : [" + tokval + "]");
            if (tokval.equals("BY"))
                tok = TX_TOK_BY;
            else if (tokval.equals("DISPLAY") || tokval.equals("DISPLAY-1"))
                tok = TX_TOK_DISPLAY;
            else if (tokval.equals("INDEXED"))
                tok = TX_TOK_INDEXED;
            else if (tokval.equals("IS"))
                tok = TX_TOK_IS;
            else if (tokval.equals("LEADING"))
                tok = TX_TOK_LEADING;
            else if (tokval.equals("OCCURS"))
                tok = TX_TOK_OCCURS;
            else if (tokval.equals("PIC") || tokval.equals("PICTURE"))
                tok = TX_TOK_PIC;
            else if (tokval.equals("REDEFINES"))
                tok = TX_TOK_REDEFINES;
            else if (tokval.equals("SEPARATE"))
                tok = TX_TOK_SEPARATE;
            else if (tokval.equals("SIGN"))
                tok = TX_TOK_SIGN;
            else if (tokval.equals("SPACES"))
                tok = TX_TOK_SPACES;
            else if (tokval.equals("TIMES"))
                tok = TX_TOK_TIMES;
            else if (tokval.equals("USAGE"))
                tok = TX_TOK_USAGE;
            else if (tokval.equals("VALUE"))
                tok = TX_TOK_VALUE;
            else if (tokval.equals("COMP-3"))
                tok = TX_TOK_COMM3;
            else
                tok = TX_TOK_ID;
            break;
        }
        tx_eat_spaces();
        return tok;
    }

    /**
     * True when the last token began at positions 7 to 10 of the line; tx_parse_ws_data warns when
     * a level-01 entry fails this.
     */
    boolean tx_word_is_in_area_a_p () {
    		return (tx_word_pos() > TX_CMT_COL &&  tx_word_pos() <= TX_AREA_A);
    }

   int tx_cob_get_level() {
    		int level = tx_cob_get_int();
        return level;
    }

   /**
    * Digits of a repeat count inside the parentheses of a picture string.
    */
   byte[] tx_repbuf = new byte[BUFSIZ];
   int tx_repptr = 0;

   void tx_rep_putc (int ch)
   {
        tx_repbuf[tx_repptr++] = (byte)ch;
   }

   byte[] tx_single_char = ("").getBytes();
   /**
    * Characters accepted as picture symbols; '.' is here as well as in tx_fmt_char, so a period
    * inside a picture is kept and only a final one is given back to the line.
    */
   byte[] tx_val_char = ("9-XZSVG.").getBytes();
   byte[] tx_fmt_char = (".,").getBytes();

   String tx_picopt;

   private BufferedWriter bw;
   private String outputFile;

   boolean tx_val_char_p (int ch)
   {
       for (int i = 0; i < TX_NUM_ELEM(tx_val_char); i++) {
           if (ch == tx_val_char[i]) {
        	   return true;
           }
       }
       return false;
   }

   boolean tx_fmt_char_p (int ch)
   {
       for (int i = 0; i < TX_NUM_ELEM(tx_fmt_char); i++) {
           if (ch == tx_fmt_char[i]) {
        	   return true;
           }
       }
       return false;
   }

   /**
    * Reads a picture string into tx_wordbuf, expanding each repeat count so that the character
    * before "(n)" ends up n times in total. The first character that is neither a picture symbol
    * nor '(' is stored and ends the loop, and is then given back to the line, as is a trailing
    * '.', so the entry's period stays for the caller. For "X(5)." the word becomes "XXXXX" with
    * '.' left to read; "9(3)V99 VALUE" gives "999V99".
    */
   void tx_cob_get_pic_format () {

       final int INIT    = 100;
       final int VAL     = 101;
       final int REP     = 102;
       final int FINAL   = 103;

       int state = INIT;
       int ch ;

       tx_wordptr = 0;

       tx_cob_read_line();
       tx_word_begin();


       while (state != FINAL && (ch = tx_line_getc()) > 0) {
           switch (state)
           {
           case INIT:
               if (tx_val_char_p(ch)) {
            	     // 1. PIC X(n) or PIC XXX
                    tx_word_putc(ch);
                    state =  VAL;
                }
                else if (ch == 'S') {
            	   // 2. PIC SX...
                    tx_word_putc(ch);
                    state = VAL;
                }
                else {
            			System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Cannot read picture format\n");
            			tx_verify(false,"");
                }
                break;
            case VAL:
                if (tx_val_char_p(ch) || tx_fmt_char_p(ch)) {
                    tx_word_putc(ch);
                }
                else if (ch == '(') {
                	tx_repptr = 0;
                    state = REP; //Next is REP
                }
                else {
                    tx_word_putc(ch);
                    state = FINAL;
                }
                break;
            case REP :
                if (Character.isDigit((char)ch)) {
                    tx_rep_putc(ch);
                }
                else if (ch == ')') {
                    tx_rep_putc(0);
                    // The 0 stored just above is excluded by tx_repptr - 1, so "(12)" parses the
                    // two digits as 12.
                    int nrep =  atoi(tx_repbuf,tx_repptr-1);
                    // The loop starts at 1 because the character is already stored once, so X(3)
                    // adds two more X's.
                    ch = tx_word_peekc();

                    // repeat the previous picture character up to the count in parentheses
                    for (int i = 1; i < nrep; i++) {
                        tx_word_putc(ch);
                    }
                    state = VAL;
                }
                else {
                	System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Cannot read picture format\n");
        			tx_verify(false,"");
                }

                break;
            default:
            		tx_verify(false, "");
                break;
            }
        }

       int ch1;
       // Covers both ways the loop ends: a stored terminator such as a blank, and a picture ending
       // in '.' at the end of the line, where that '.' is the entry's period rather than a decimal
       // point.
       if ((ch1 = tx_word_peekc()) == '.' ||
           ! (tx_val_char_p(ch1) || tx_fmt_char_p(ch1))) {
           //// The last character further should be pushed back
           ch1 = tx_word_unputc();
           tx_line_ungetc(ch1);
       }

       tx_word_end();

       tx_eat_spaces();
   }


   /**
    * Consumes one character and reports when it is not '.'; the character is not pushed back
    * either way.
    */
   void tx_cob_get_period ()
   {
       tx_cob_read_line();
       int ch  = tx_line_getc();

       if (ch != '.') {
    	   System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Period expected but not found");
       }
       tx_eat_spaces();

   }

   /**
    * Appends each following word to tx_picopt with a space before it, up to a '.', which is left
    * unread for the caller.
    */
   int tx_cob_get_picopt () {
       tx_cob_read_line();

       boolean found = false;

       while (!found) {
           int ch = tx_line_getc();
           if (ch != '.') {
                  tx_line_ungetc(ch);
                  tx_picopt = tx_picopt + ' ';
                  tx_picopt = tx_picopt + tx_cob_get_id();
           } else {
               tx_line_ungetc(ch);
              found = true;
           }
       }

       return TX_TOK_PICOPT;
   }

   /**
    * Parses a PIC clause. The picture string is copied out first because the option tokens read
    * afterwards reuse tx_wordbuf. Any number of SIGN IS LEADING SEPARATE, USAGE DISPLAY and VALUE
    * SPACES groups are accepted in any order; the first other token, often the period, is rewound
    * so that tx_parse_ws_data reads it next.
    */
   TxCobWsDataPic tx_parse_pic_opt ()
   {
       tx_cob_get_pic_format();

       byte[] fmt = tx_word_gets();

       int INIT = 0;
       int FINAL = 1;
       int state = INIT;

       while (state != FINAL) {

           int tok = tx_cob_get_tok();


           if (tok == TX_TOK_SIGN) {
               tok = tx_cob_get_tok();
               tx_verify(tok == TX_TOK_IS, "tok == TX_TOK_IS");

               tok = tx_cob_get_tok();
               tx_verify(tok == TX_TOK_LEADING, "tok == TX_TOK_LEADING");

               tok = tx_cob_get_tok();
               tx_verify(tok == TX_TOK_SEPARATE, "tok == TX_TOK_SEPARATE");
           }
           else if (tok == TX_TOK_USAGE) {
                tok = tx_cob_get_tok();
                if (tok != TX_TOK_DISPLAY) {
                	  System.out.print("Error("+tx_cob_file+":"+tx_linep+"): USAGE expects DISPLAY\n");
        			  tx_verify(tok == TX_TOK_DISPLAY ,"tok == TX_TOK_DISPLAY");
                }
           }
           else if (tok == TX_TOK_VALUE) {
                tok = tx_cob_get_tok();
                if (tok != TX_TOK_SPACES) {
                	  System.out.print("Error("+tx_cob_file+":"+tx_linep+"): VALUE expects SPACES\n");
                	  tx_verify(tok == TX_TOK_SPACES, "tok == TX_TOK_SPACES");
                }
           }
           else {// No options further
                tx_word_unread();
                state = FINAL;
           }
        }

        return new TxCobWsDataPic(fmt);

   }

   /**
    * Reads the OCCURS count and an optional TIMES; any other token is rewound. For "OCCURS 10
    * TIMES" the count is 10.
    */
   TxCobWsDataOccurs tx_parse_occurs_opt ()
   {
        int times = tx_cob_get_int();

        int tok = tx_cob_get_tok();

       switch (tok)
       {
       case TX_TOK_TIMES   :
           break;
       default :
           tx_word_unread();
       }

        return new TxCobWsDataOccurs(times);
   }

   /**
    * Expects the index name after INDEXED BY and copies it from the word buffer; on another token
    * the error is printed and a null name is passed on.
    */
   TxCobWsDataIndexedBy tx_parse_indexed_by_opt ()
   {
       int tok = tx_cob_get_tok();
		 byte[] id = null;

       switch (tok) {
       case TX_TOK_ID :
           id = tx_word_gets();
           break;
       default :
   			 System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Indexed by expects id as an option\n");
   			 tx_verify(false,"");
       }

       return new TxCobWsDataIndexedBy(id);
   }

   /**
    * Expects the name of the redefined item after REDEFINES and copies it from the word buffer; on
    * another token a null name is passed on.
    */
   TxCobWsDataRedefines tx_parse_redefines_opt ()
   {
       int tok = tx_cob_get_tok();
		 byte[] id = null;

       switch (tok)
       {
       case TX_TOK_ID :
           id = tx_word_gets();
           break;
       default :
   			 System.out.print("Error("+tx_cob_file+":"+tx_linep+"): Indexed by expects id as an option\n");
  			 tx_verify(false,"");
       }

       return new TxCobWsDataRedefines(id);
   }



   /**
    * Parses one data entry and adds it to ws. INIT reads the level number and takes a legend when
    * the kept comment is on the line just before; ID reads the name, or, when a clause comes
    * first, names the item FILLER and parses that clause; ID_PARSED takes clauses until the
    * period. Each clause kind is expected once per entry. For "05 CUST-NAME PIC X(20)." the node
    * gets level 5, name CUST-NAME and a picture of 20 X's.
    */
   void tx_parse_ws_data (TxCobWorkingStorage ws)
   {
        final int INIT     = 0;
        final int ID       = 1;
        final int ID_PARSED = 2;
        final int FINAL    = 3;

        int state = INIT;

        int level   = 0;

        TxStr id = new TxStr();
        TxStr legend = null;

        TxCobWsData node = null;
        TxCobWsDataPic      pic         = null;
        TxCobWsDataOccurs   occurs      = null;
        TxCobWsDataRedefines redefines  = null;
        TxCobWsDataIndexedBy indexed_by = null;
        TxCobWsDataComp		  comp         = null;

       while (state != FINAL)
       {
           switch(state)
           {
               case INIT:
                   level = tx_cob_get_level();
                   // tx_linep already counts the data line itself, so this matches only a comment
                   // on the line immediately above it; an older kept comment is ignored.
                   if (tx_cmt_line == tx_linep - 1) {
                       legend = tx_cmt;
                   }

                   // A level-01 entry outside Area A only produces a warning, and parsing
                   // continues.
                   if (level == 1 && !tx_word_is_in_area_a_p()) {
                	   System.out
                               .print("Warning("+tx_cob_file+":"+tx_linep+"): Toplevel data should appear in AREA A\n");
                   }

                   state = ID;
                   break;

               case ID:
   					{
                   int tok = tx_cob_get_tok();

               // Either an identifier, or an INDEXED BY, OCCURS, PIC or
               // REDEFINES clause on an unnamed (FILLER) item.
                  {
                      switch (tok)
                      {
                          case TX_TOK_INDEXED :
                          {
                            id.setM_str("FILLER".getBytes());
                            tx_verify(level > 1, "level > 1");

                            tok = tx_cob_get_tok();

                            if (tok != TX_TOK_BY) {
                                System.out.print("Error("+tx_cob_file+":"+tx_linep+"): INDEXED expects BY");
                              }
                              tx_verify(indexed_by == null, "indexed_by == null" );
                              indexed_by = tx_parse_indexed_by_opt();
                              state   = ID_PARSED;
                              break;
                          }
                          case TX_TOK_OCCURS:
                          {
                            id.setM_str("FILLER".getBytes());
                            tx_verify(level > 1 , "level > 1");

                            tx_verify(occurs == null, "occurs == null" );
                            occurs = tx_parse_occurs_opt();
                            state = ID_PARSED;
                            break;
                          }
                        case TX_TOK_PIC:
                        {
                           id.setM_str("FILLER".getBytes());
                           tx_verify(level > 1, "level > 1");
                           tx_verify(pic == null, "pic == null" );
                           pic = tx_parse_pic_opt();
                           state = ID_PARSED;
                           break;
                        }
                        case TX_TOK_REDEFINES:
                        {
                            id.setM_str("FILLER".getBytes());
                            tx_verify(level > 1, "level > 1");
                            tx_verify(redefines == null, "redefines == null" );
                            redefines = tx_parse_redefines_opt();
                            state = ID_PARSED;
                            break;
                        }
                        case TX_TOK_ID:
                        {
                            tx_word_gets();
                            id.setM_str(tx_word_gets());
                            state = ID_PARSED;
                            break;
                        }
                        default:
                        {
                        	  System.out.print("Error("+tx_cob_file+":"+tx_linep+"): working storage data expect identifier or PIC, OCCURS, or INDEXED\n");
                         		  tx_verify(false,"");
                        }
                      }
                  }
                  break;
              }
              case ID_PARSED:
  					{
                  // Clause tokens are read one at a time; each clause parser rewinds a token it
                  // does not use, so the next pass through this state sees it again.
                  int tok = tx_cob_get_tok();

                  switch (tok) {
                      case TX_TOK_OCCURS:
                      {
                          if (occurs != null) {
                              System.out.print("Error("+tx_cob_file+":"+tx_linep+"): working-storage data has duplicated OCCURS format\n");
                         	   tx_verify(false,"");
                   		   }
                           occurs = tx_parse_occurs_opt();
                           break;
                      }
                      case TX_TOK_PIC:
                      {
                          if (pic != null) {
                              System.out.print("Error("+tx_cob_file+":"+tx_linep+"): working-storage data has duplicated pic format\n");
                         	   tx_verify(false,"");
                          }
                          pic = tx_parse_pic_opt();

                          break;
                        }
                        case TX_TOK_INDEXED:
                        {
                          tx_verify(level > 1, "level > 1");

                          tok = tx_cob_get_tok();

                          if (tok != TX_TOK_BY) {
                         	    System.out.print("Error("+tx_cob_file+":"+tx_linep+"): INDEXED expects BY");
                          }
                          tx_verify(indexed_by == null, "indexed_by == null" );
                          indexed_by = tx_parse_indexed_by_opt();
                          break;
                        }
                        case TX_TOK_REDEFINES:
                        {
                            tx_verify(level > 1, "level > 1");
                            tx_verify(redefines == null, "redefines == null" );
                            redefines = tx_parse_redefines_opt();
                            break;
                        }
                        case TX_TOK_COMM3:
                        {
                        	  tx_verify(level > 1, "level > 1" );
                        	  tx_verify(comp == null, "comp3 == null" );
                            // COMP-3 records only its usage number 3; it takes no operand.
                            comp = new TxCobWsDataComp(3);
                            break;
                        }
                        case TX_TOK_PERIOD:
                        {
                            // The period has already been consumed, so the entry ends here.
                            state = FINAL;
                            break;
                        }
                        default :
                        {
                        	     System.out.print("Error("+tx_cob_file+":"+tx_linep+"): working storage data expect PIC or OCCURS\n");
                         		  tx_verify(false,"");
                         }
                   }
                   break;
               }
               default:
              {
            	  	  System.out.print("Error: Unknown state\n");
         		  	  tx_verify(false,"");
              }
          }
   }

   if (id == null)
 	  System.out.println("id null");


    // An entry without a legend gets an empty byte array rather than null.
    byte[] leg = "".getBytes();
   if (legend == null)
        node = new TxCobWsData(leg,level,id.getM_str(),pic,occurs,indexed_by,redefines,comp);
   else
        node = new TxCobWsData(legend.m_str,level,id.getM_str(),pic,occurs,indexed_by,redefines,comp);

   ws.add_data(node);

   // Loads the next non-empty line now, so that reaching end of file sets tx_eof_p before
   // tx_parse_working_storage checks it; without this the loop would start one more entry at end
   // of file.
   tx_cob_read_line();
}


   /**
    * Parses entries in file order until tx_eof_p is set, then calls reverse_graph on the result.
    */
   void tx_parse_working_storage (TxCobWorkingStorage parent)
   {

	while (tx_eof_p <= 0) {
       tx_parse_ws_data(parent);
	}

     parent.reverse_graph();

   }


    /**
     * Runs the whole conversion on one file: open, parse, then build_alist, build_redefined_by and
     * print on the parsed structure, then display_toplevel_bytes when count_bytes is set, and
     * finally close the file. The output name must already be set with setOutputFile, since it is
     * passed on from the field here.
     */
    void tx_test_parse_working_storage (String filename, boolean count_bytes) throws Exception
   {

		tx_open_cob(filename);
		TxCobWorkingStorage ws = new TxCobWorkingStorage();
		tx_parse_working_storage(ws);

		ws.build_alist();
		ws.build_redefined_by();

		ws.setOutputFile(outputFile);
		ws.print();
		if (count_bytes) {
			ws.display_toplevel_bytes(ws.toString("", ws));
		}

		tx_close_cob();
	}

   /**
    * Entry point for callers other than the command line: av holds options only and is read from
    * index 1, so av[0] is skipped, while the file and output names come as parameters. Only the
    * letter after the dash counts, so "-sl" sets only -s; unknown letters are ignored, and -h
    * prints the usage text, waits for Enter and returns without parsing.
    */
   public static void convert(String[] av, String filename, String outputFileName) throws Exception {

	   	int ac = av.length;
		boolean count_bytes = false;

		ComParser parser = new ComParser();
		parser.setOutputFile(outputFileName);

		int i = 1;
		while (i < ac && av[i].getBytes()[0] == '-') {
			int opt = av[i].getBytes()[1];

			switch (opt) {
				case 's': // Count sign byte
					count_sign_byte = true;
					break;
				case 'c':  // Count all bytes
					count_bytes = true;
					break;
				case 'l': // auto legending
					auto_legending = true;
					break;
				case 'h':
					System.out.println(usage);
					parser.tx_pause();
					return;
				default :
					break;
			}
			i++;
		}

		parser.tx_test_parse_working_storage(filename,count_bytes);

		return;

   }

   /**
    * Command-line entry: options are read from av[0] on, and the first argument not starting with
    * '-' is the copybook to parse.
    */
   public static void main(String[] av) {
    	int ac = av.length;
    	boolean count_bytes = false;
    	String filename = null;

    	ComParser parser = new ComParser();

       int i = 0;
       while (i < ac && av[i].getBytes()[0] == '-') {
           int opt = av[i].getBytes()[1];

           switch (opt) {
				case 's': // Count sign byte
					count_sign_byte = true;
					break;
				case 'c':  // Count all bytes
					count_bytes = true;
					break;
				case 'l': // auto legending
					auto_legending = true;
					break;
				case 'h':
					System.out.println(usage);
					parser.tx_pause();
					return;
				default :
					break;
           }
           i++;
       }

        // The first argument that does not start with '-' is the file name; without one only the
        // usage text is printed.
        if (i >= ac) {
        	System.out.println(usage);
        	return;
        }
        filename  = av[i];
        // The mapping file is named after the copybook: cust.cpy gives cust.alf.
        String name = new File(filename).getName();
        // Only a dot after the first character counts as an extension, so a name like .profile
        // keeps its dot and gives .profile.alf; getName has already dropped the directory.
        parser.setOutputFile((name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name) + ".alf");

        // Any exception, such as a missing file or a malformed number, is printed and main
        // returns; the pause runs only after a parse that completes.
        try {
        		parser.tx_test_parse_working_storage(filename,count_bytes);
        		parser.tx_pause();
        } catch (Exception e) {
        		e.printStackTrace();
        }
	}

    /**
     * Stores the name that tx_test_parse_working_storage later passes on, and echoes it to
     * standard output.
     */
    public void setOutputFile(String text) {

    		outputFile = text;
    		System.out.println(outputFile);
    }

}
