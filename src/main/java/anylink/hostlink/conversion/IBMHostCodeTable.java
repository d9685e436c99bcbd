package anylink.hostlink.conversion;

import java.nio.charset.Charset;

/**
 * Code tables for IBMHostCodeConversion. "ASCII" is EUC-KR (KS X 1001 composite code); the host
 * side is IBM CCSID 933: single bytes of CCSID 833, double bytes of CCSID 834 (mix code) between
 * shift-out 0x0E and shift-in 0x0F. Hangul syllables go through the combination code: bit 15 set,
 * initial code in bits 10-14, vowel code in bits 5-9, final code in bits 0-4.
 * The tables are built at class load from the JDK charsets x-IBM833, x-IBM834 and EUC-KR.
 */
public interface IBMHostCodeTable
{
	/** ASCII byte -> EBCDIC byte; bytes 0x80-0xFF (DBCS lead bytes) give EBCDIC '?' */
	short[] ASCII = Builder.sbcs(true);

	/** EBCDIC byte -> ASCII byte; bytes with no ASCII character give '?' */
	short[] EBCDIC = Builder.sbcs(false);

	/** pairs (ASCII code, KS full-width code): space -> 0xA1A1, 0x21..0x7E -> 0xA3A1.. */
	int[] EmTable = Builder.emTable();

	/** IBM 0x4240..0x42F9 -> KS code */
	int[] alph2_e2a = Builder.inverse(0x4240, 186);

	/** KS 0xA3A1..0xA3FE (full-width ASCII) -> IBM code */
	int[] alph2_a2e = Builder.range(0xa3a1, 94, Builder.KS, Builder.IBM834);

	/** KS 0xA4A1..0xA4D3 (jamo) -> IBM code */
	int[] stand2_a2e = Builder.range(0xa4a1, 51, Builder.KS, Builder.IBM834);

	/** initial code - 2 -> KS jamo (IBM 0x8041 | initial << 10) */
	int[] stand2_Ci = Builder.jamo(0x8041, 10, 19, 2);

	/** vowel code - 3 -> KS jamo (IBM 0x8401 | vowel << 5) */
	int[] stand2_V = Builder.jamo(0x8401, 5, 27, 3);

	/** final code - 2 -> KS jamo (IBM 0x8440 | final) */
	int[] stand2_Cf = Builder.jamo(0x8440, 0, 28, 2);

	/** vowel codes of the combination code, in Unicode vowel order */
	int[] ibm_v = { 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 18, 19, 20, 21, 22, 23, 26, 27, 28, 29 };

	/** [initial][vowel index]: first KS code of the syllables with that initial and vowel, 0 if none */
	int[][] cmp_srchtbl = (int[][]) Builder.hangul(false);

	/** [initial][vowel index]: bit n set when KS has the syllable with final code n */
	long[][] cmp_bitmap = (long[][]) Builder.hangul(true);

	/**
	 * The nested class initializes when one of the constants above first needs it. Charset.forName
	 * fails if the JDK lacks x-IBM833 or x-IBM834, and the interface then can't load.
	 */
	class Builder
	{
		static final Charset KS = Charset.forName("EUC-KR");
		static final Charset IBM834 = Charset.forName("x-IBM834");
		static final Charset IBM833 = Charset.forName("x-IBM833");

		static short[] sbcs(boolean toEbcdic)
		{
			short[] table = new short[256];
			// The fill is the IBM833 byte of '?' for the ASCII-to-EBCDIC table and the ASCII '?'
			// for the other direction.
			short fill = (short) (toEbcdic ? "?".getBytes(IBM833)[0] & 0xff : '?');
			for (int i = 0; i < 256; i++)
			{
				table[i] = fill;
				if (toEbcdic && i < 0x80)
					table[i] = (short) (String.valueOf((char) i).getBytes(IBM833)[0] & 0xff);
				else if (!toEbcdic)
				{
					// Decoding happens byte by byte. Bytes that decode to a character of 0x80 or
					// above, including the replacement character, keep the '?' fill.
					char c = new String(new byte[] { (byte) i }, IBM833).charAt(0);
					if (c < 0x80)
						table[i] = (short) c;
				}
			}
			return table;
		}

		static int[] emTable()
		{
			int[] table = new int[2 * 95];
			table[0] = 0x20;
			table[1] = 0xa1a1;
			for (int c = 0x21; c <= 0x7e; c++)
			{
				// Example: 'A' (0x41) goes to index 66, with 0xA3A1 + 0x20 = 0xA3C1 at index 67.
				table[2 * (c - 0x20)] = c;
				table[2 * (c - 0x20) + 1] = 0xa3a1 + (c - 0x21);
			}
			return table;
		}

		/** Converts one double-byte code; 0 when the character has no code in the target */
		static int convert(int code, Charset from, Charset to)
		{
			String s = new String(new byte[] { (byte) (code >> 8), (byte) code }, from);
			// canEncode is checked because getBytes quietly substitutes a replacement for an
			// unmappable character. A decoded length other than 1 is also refused.
			if (s.length() != 1 || s.charAt(0) == '\ufffd' || !to.newEncoder().canEncode(s))
				return 0;
			byte[] b = s.getBytes(to);
			// A result that is not exactly two bytes counts as no code.
			return b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : 0;
		}

		/** count codes from start converted; a code with no equivalent gives the space of the target */
		static int[] range(int start, int count, Charset from, Charset to)
		{
			int[] table = new int[count];
			for (int i = 0; i < count; i++)
			{
				int code = convert(start + i, from, to);
				table[i] = code != 0 ? code : (to == KS ? 0xa1a1 : 0x4040);
			}
			return table;
		}

		/**
		 * count IBM codes from start -> the KS symbol (rows A1-AC) x-IBM834 encodes to each, 0xA1A1 where
		 * none: decoding would lose 0x42A1, which x-IBM834 decodes to U+301C but encodes from KS 0xA1AD (U+223C)
		 */
		static int[] inverse(int start, int count)
		{
			int[] table = new int[count];
			java.util.Arrays.fill(table, 0xa1a1);
			// When two KS codes encode to the same IBM code, the later, higher KS code wins.
			for (int ks = 0xa1a1; ks <= 0xacfe; ks++)
			{
				int code = convert(ks, KS, IBM834);
				if (code >= start && code < start + count)
					table[code - start] = ks;
			}
			return table;
		}

		static int[] jamo(int base, int shift, int count, int first)
		{
			int[] table = new int[count];
			for (int i = 0; i < count; i++)
			{
				// Shifting binds tighter than '|'. Example for stand2_Ci index 0: 0x8041 | 2 << 10
				// = 0x8841. For stand2_V index 0: 0x8401 | 0x60 = 0x8461.
				int code = convert(base | (i + first) << shift, IBM834, KS);
				table[i] = code != 0 ? code : 0xa1a1;
			}
			return table;
		}

		/** cmp_srchtbl (bitmap false) or cmp_bitmap (bitmap true) from the 2,350 KS Hangul. */
		static Object hangul(boolean bitmap)
		{
			int[][] first = new int[19][21];
			long[][] bits = new long[19][21];
			// Rows 0xB0 to 0xC8 with 94 codes each give 25 × 94 = 2,350 syllables.
			for (int hi = 0xb0; hi <= 0xc8; hi++)
			{
				for (int lo = 0xa1; lo <= 0xfe; lo++)
				{
					// This is the standard Unicode Hangul decomposition: initial = s / 588, vowel
					// = s / 28 % 21, final = s % 28.
					int s = new String(new byte[] { (byte) hi, (byte) lo }, KS).charAt(0) - 0xac00;
					int ci = s / (21 * 28), v = s / 28 % 21, cf = s % 28;
					if (first[ci][v] == 0)
						first[ci][v] = hi << 8 | lo;
					// The Unicode final index maps to the final code: 0 (no final) → bit 1, 1..16
					// → 2..17, 17..27 → 19..29. Bit 18 is never set.
					bits[ci][v] |= 1L << (cf == 0 ? 1 : cf <= 16 ? cf + 1 : cf + 2);
				}
			}
			return bitmap ? bits : first;
		}
	}
}
