/*
 * Byte-array converters that walk a source buffer, treating a byte with the high bit set as the
 * lead of a two-byte code and any other byte as a single byte, and produce host bytes through the
 * inherited table methods. Each one writes into a scratch buffer of 2 × length + 20 and returns an
 * exact-length copy of the bytes written. Empty input returns null, except in KosConversion, which
 * returns src. The variants differ in how single bytes are mapped and in whether 0x0e and 0x0f
 * bytes wrap double-byte runs.
 */
package anylink.hostlink.conversion;

public class UnixCodeConversion extends IBMHostCodeConversion
{
	/**
	 * SBCS conversion(Ascii to EBCDIC)
	 */
	public static byte[] SingleByteConversion(byte[] src) throws Exception
	{
		if (src.length <= 0) return null;
		byte[] after = null;
		int flen = 0;

		byte[] before = src;
		after = new byte[before.length * 2 + 20];
		int count = 0;
		int ch2, ch;

		for (int i = 0; i < before.length; i++)
		{
			// Adding 0x80 to the low seven bits equals b & 0xff; for example, -1 gives 0xff, a
			// valid non-negative table index.
			if (before[i] < 0)
				ch2 = (before[i] & 0x07f) + 0x80;
			else
				ch2 = (int) before[i];
			ch = astoeb((short) ch2);

			after[count++] = (byte) ch;
		}
		flen = count;
		byte[] conv = new byte[flen];
		System.arraycopy(after, 0, conv, 0, flen);
		return conv;
	}
	/**
	 * Code conversion
	 * @param src     source
	 * @return target
	 */
	public static byte[] KoreanNodelConversion(byte[] src) throws Exception
	{
		if (src.length <= 0) return null;
		byte[] after = null;
		int flen = 0;

		byte[] before = src;
		after = new byte[before.length * 2 + 20];
		int count = 0;
		int ch2,ch1,ch3,ch4;

		for (int i = 0; i < before.length; i++)
		{
			if (before[i] < 0)
			{
				// DBCS
				ch2 = (before[i] & 0x07f) + 0x80;
				ch2 *= 256;
				// Reads the trail byte of the pair and widens it the same way as the lead byte.
				if (before[( i + 1)] < 0)
					ch3 = (before[( i + 1)] & 0x07f) + 0x80;
				else
					ch3 = (int) before[( i + 1)];
				ch2 += ch3;
				// Skips the trail byte so the loop resumes after the pair.
				i++;
				ch2 = comToMix(ch2);

				// Splits the mix code into high and low bytes; for example, 0x4650 gives 0x46,
				// 0x50.
				ch4 = ch2 / 256;
				ch1 = ch2 % 256;

				after[count++] = (byte) ch4;
				after[count++] = (byte) ch1;
			}
			else{
				// SBCS
				ch2 = astoeb((short)(before[i]));
				after[count++] = (byte)ch2;
			}
		}

		flen = count;
		byte[] conv = new byte[flen];
		System.arraycopy(after, 0, conv, 0, flen);
		return conv;
	}
	/**
	 * Character code conversion
	 */
	public static byte[] KoreanSpaceConversion(byte[] src) throws Exception
	{
		if (src.length <= 0) return null;
		byte[] after = null;
		int flen = 0;

		byte[] before = src;
		after = new byte[before.length * 2 + 20];
		int count = 0;
		int ch2, ch1, ch3, ch4;

		for (int i = 0; i < before.length; i++)
		{
			if (before[i] < 0 )
			{ /* DBCS */
				ch2 = (before[i] & 0x07f) + 0x80;
				ch2 *= 256;
				if (before[( i + 1)] < 0)
					ch3 = (before[( i + 1)] & 0x07f) + 0x80;
				else
					ch3 = (int) before[( i + 1)];
				ch2 += ch3;
				i++;
			}
			else
			{	/* SBCS */
				// Mapping the single byte through EmTable gives comToMix a two-byte code, so every
				// input character yields exactly two output bytes.
				ch2 = asToEm((int) before[i]);
			}

			ch2 = comToMix(ch2);

			ch4 = ch2 / 256;
			ch1 = ch2 % 256;

			after[count++] = (byte) ch4;
			after[count++] = (byte) ch1;
		}

		flen = count;
		byte[] conv = new byte[flen];
		System.arraycopy(after, 0, conv, 0, flen);
		return conv;
	}
	/**
	 * Code conversion
	 */
	public static byte[] KoreanConversion(byte[] src) throws Exception
	{
		if (src.length <= 0) return null;
		byte[] after = null;
		int flen = 0;

		byte[] before = src;
		after = new byte[before.length * 2 + 20];
		int count = 0;
		int ch2, ch1, ch3, ch4;

		for (int i = 0; i < before.length; i++)
		{
			if (before[i] < 0)
			{ /* DBCS */
				ch2 = (before[i] & 0x07f) + 0x80;
				ch2 *= 256;
				if (before[( i + 1)] < 0)
					ch3 = (before[( i + 1)] & 0x07f) + 0x80;
				else
					ch3 = (int) before[( i + 1)];
				ch2 += ch3;
				i++;
			}
			else
			{  /* SBCS */
				// Same steps as KoreanSpaceConversion.
				ch2 = (int) before[i];
				ch2 = asToEm(ch2);
			}

			ch2 = comToMix(ch2);

			ch4 = ch2 / 256;
			ch1 = ch2 % 256;

			after[count++] = (byte) ch4;
			after[count++] = (byte) ch1;
		}

		flen = count;
		byte[] conv = new byte[flen];
		System.arraycopy(after, 0, conv, 0, flen);
		return conv;
	}
	/**
	 * KOS type conversion (shift code added)
	 */
	public static byte[] KosConversion(byte[] src, int olen) throws Exception
	{
		if (src.length <= 0) return src;
		byte[] bytes = KoreanConversion(src);
		int count = 0;

		// The result is exactly olen bytes, filled with 0x40, with 0x0e first, 0x0f last, and up
		// to olen - 2 converted bytes between them. Example: olen 6 and 6 converted bytes copy
		// only the first 4.
		byte[] kosBytes = new byte[olen];

		for (int i = 0; i < kosBytes.length; i++)
			kosBytes[i] = 0x40;

		kosBytes[count++] = 0x0e;

		int length = 0;
		if (bytes.length < olen - 2)
			length = bytes.length;
		else
			length = olen - 2;

		System.arraycopy(bytes, 0, kosBytes, count, length);

		kosBytes[olen - 1] = 0x0f;

		return kosBytes;
	}
	/**
	 * Character conversion (SBCS/DBCS separation)
	 */
	public static byte[] CharConversion(byte[] src) throws Exception
	{
		if (src.length <= 0) return null;
		byte[] after = null;
		int flen = 0;
		// True while inside a double-byte run, so each run is opened once with 0x0e and closed
		// once with 0x0f.
		boolean hanflag = false;

		byte[] before = src;
		after = new byte[before.length * 2 + 20];
		int count = 0;
		int ch2,ch1,ch3,ch4;

		for (int i = 0; i < before.length; i++)
		{
			if (before[i] < 0)
			{	/* DBCS */
				if (hanflag == false )
				{
					hanflag = true;
					after[count++] = 0x0e;
				}
				ch2 = (before[i] & 0x07f) + 0x80;
				ch2 *= 256;
				if (before[( i + 1)] < 0)
					ch3 = (before[( i + 1)] & 0x07f) + 0x80;
				else
					ch3 = (int) before[( i + 1)] ;
				ch2 += ch3;
				i++;

				ch2 = comToMix(ch2);

				ch4 = ch2 / 256;
				ch1 = ch2 % 256;

				after[count++] = (byte) ch4;
				after[count++] = (byte) ch1;
			}
			else
			{  /* SBCS */
				if ( hanflag )
				{
					hanflag = false;
					after[count++] = 0x0f;
				}
				ch2 = astoeb((short) before[i]);
				after[count++] = (byte) ch2;
			}
		}
		// Closes a double-byte run that reaches the end of the input.
		if ( hanflag )
			after[count++] = 0x0f;

		flen = count;
		byte[] conv = new byte[flen];
		System.arraycopy(after, 0, conv, 0, flen);
		return conv;
	}
	/**
	 * testing
	 */
	public static void main(String[] args) throws Exception
	{
		// getBytes uses the platform default charset, so the bytes fed to CharConversion depend on
		// that setting.
		String data = "가나다라";
		byte[] txt = UnixCodeConversion.CharConversion(data.getBytes());
		System.out.println("length = " + txt.length);
	}

}
