package anylink.hostlink.conversion;

import java.io.UnsupportedEncodingException;

public class CodeConversion {
	/* code conversion에서 사용 */
	public static final int START_SOSI  = 0x0e;
	public static final int STOP_SOSI   = 0x0f;

	/* 처리방향 */
	public static final int ASCII_TO_EBCDIC    = 1;
	public static final int EBCDIC_TO_ASCII    = 2;

	/* 타입 */
	public static final int TYPE_NUMERIC       = 1;
	public static final int TYPE_CHAR          = 2;
	public static final int TYPE_KOREAN        = 3;
	public static final int TYPE_BINARY        = 4;
	public static final int TYPE_KOS           = 5;
	public static final int TYPE_KOREAN_COM    = 6;
	public static final int TYPE_KOREAN_SPACE    = 7;
	public static final int TYPE_KOREAN_NODEL    = 8;

	/*******************************************************
     * <b>LPAD</b><br>
     * Return byte[] by filling *src* with size *size* <br>
     * @param src    : source string
     * @param size   : data length
	 * @param dir    : conversion direction
	 * @param type   : conversion type
     * <pre>
     * the result of this method is the byte[] filled with '0' on the left side of *src*,
     * converted with direction *dir* and type *type*
     * </pre>
     ******************************************************/
	public static byte[] LPAD(String src, int size, int dir, int type) throws Exception{
		try {
			// The buffer is filled before the copy so every byte not covered by src keeps the pad
			// value.
			byte[] temp = new byte[size];
			for(int i = 0; i < size; i++ )
			    temp[i] = 0x30; // default as '0'

			byte[] msg = src.getBytes("euc-kr");
			// A src longer than size bytes throws.
			System.arraycopy(msg, 0, temp, size-msg.length, msg.length);

			return conversion(dir, temp, type);
		} catch(Exception ex){
			throw ex;
		}
	}

	/*******************************************************
	 * <b>RPAD</b><br>
	 * Return byte[] by filling *src* with size *size* <br>
	 * @param src    : source string
	 * @param size   : data length
	 * @param dir    : conversion direction
	 * @param type   : conversion type
	 * <pre>
	 * the result of this method is the byte[] filled with ' ' (0x20) on the right side of *src*,
	 * converted with direction *dir* and type *type*
	 * </pre>
	 ******************************************************/
	 /* Default Filling with 0x20 */
	public static byte[] RPAD(String src, int size, int dir, int type) throws Exception{
		try {

			byte[] temp = new byte[size];
            for(int i = 0; i < size; i++ )
				temp[i] = 0x20;
			byte[] msg = src.getBytes("euc-kr");

			// for example if the length of the value of element is less that the value of length attribute,
			// it is necessary to match total length by filling required number of space characters.
			System.arraycopy(msg, 0, temp, 0, msg.length);

			return conversion(dir, temp, type);
	    } catch(Exception ex){
			throw ex;
		}
	}

	/*******************************************************
	 * Header                                              *
	 ******************************************************/

	public static byte[] Header(String src, int size) throws Exception{
		try {
			byte[] temp = new byte[size];
			for(int i = 0; i < size; i++ )
			    temp[i] = 0x20;
			byte[] msg = src.getBytes("euc-kr");
			System.arraycopy(msg, 0, temp, size-msg.length, msg.length);

			return temp;
		} catch(Exception ex) {
			throw ex;
		}
	}

	/**
	 * Zero-pads raw bytes on the right; throws if src is longer than size.
	 */
	public static byte[] BIN_RPAD(byte[] src, int size) throws Exception{
		try {
			byte[] temp = new byte[size];
			for(int i = 0; i < size; i++ )
				temp[i] = 0x00;
			System.arraycopy(src, 0, temp, 0, src.length);
			return temp;
		} catch(Exception ex) {
			throw ex;
		}
	}

	/*******************************************************
	 * <b>conversion</b><br>
     * Return byte[] by the conversion of the byte[] data with conversion direction *dir* and type *type*<br>
     * @param dir    : conversion direction
	 * @param src    : source data array
	 * @param type   : conversion type
     * <pre>
     * if direction = EBCDIC_TO_ASCII, do return ASCII code of the EBCDIC code of *src*
     * if direction = ASCII_TO_EBCDIC, do return EBCDIC code of the ASCII code of *src*
     * </pre>
	 * @return byte[]
     ******************************************************/
	public static byte[] conversion(int dir, byte[] src, int type)
	throws Exception {
		return conversion(dir, src, type, false);
	}

	public static byte[] conversion(int dir, byte[] src, int type, boolean ebcdicIgnoreError)
	throws Exception {
		return conversion(dir, src, type, src.length, ebcdicIgnoreError);
	}

	/*******************************************************
	 * <b>conversion</b><br>
	 * Return String by the conversion of the String data with conversion direction *dir* and type *type*<br>
	 * @param dir    : conversion direction
	 * @param src    : source String
	 * @param type   : conversion type
	 * @param charset : character set
	 * @return String
	 ******************************************************/
	public static String conversion(int dir, String src, int type)
	throws Exception {
		// A null charset means the platform default for both encoding and decoding.
		String charset = null;  // charset is not specified.
		return conversion (dir, src, type, charset);
	}
	public static String conversion(int dir, String src, int type, String charset)
	throws Exception {
		byte[] srcdata = null;

		if (charset == null) {
			srcdata = src.getBytes();
		}
		else {
			try {
				srcdata = src.getBytes(charset);
			}
			catch (UnsupportedEncodingException uee) {
				// charset is not supported. use default.
				srcdata = src.getBytes();
			}
		}
		// An empty string returns null, not an empty string.
		if (srcdata != null && srcdata.length > 0) {
			byte[]  result  = conversion (dir, srcdata, type);
			if (charset == null) {
				return new String(result);
			}
			else {
				try {
					return new String (result, charset);
				}
				catch (UnsupportedEncodingException uee) {
					// charset is not supported. use default.
					return new String(result);
				}
			}
		}
		return null;
	}

	/*******************************************************
	 * <b>conversion</b><br>
     * Return byte[] by the conversion of the byte[] data with conversion direction *dir* and type *type*<br>
     * @param dir    : conversion direction
	 * @param src    : source data array
	 * @param type   : conversion type
	 * @param size   : data length
     * <pre>
     * if direction = EBCDIC_TO_ASCII, do return ASCII code of the EBCDIC code of *src*
     * if direction = ASCII_TO_EBCDIC, do return EBCDIC code of the ASCII code of *src*
     * </pre>
	 * @return byte[]
     ******************************************************/
	public static byte[] conversion(int dir,
				 	 	   			byte[] src,
				 	 	   			int type,
				 	 	   			int size)
	throws Exception {
		return conversion(dir, src, type, size, false);
	}

	public static byte[] conversion(int dir,
				 	 	   			byte[] src,
				 	 	   			int type,
				 	 	   			int size,
				 	 	   			boolean ebcdicIgnoreError)
	throws Exception {
		// A bit test, so any dir with bit 0 set, such as 3, is treated as ASCII to EBCDIC. Every
		// other value, EBCDIC_TO_ASCII included, goes the other way. size is used only by the KOS
		// branch.
		if((dir & ASCII_TO_EBCDIC) == ASCII_TO_EBCDIC)
		{
			// Change to unix code conversion routine.
			switch(type)
			{
				case TYPE_KOREAN_COM :
				case TYPE_KOREAN :
					return UnixCodeConversion.KoreanConversion(src);
				case TYPE_KOS :
					return UnixCodeConversion.KosConversion(src, size);
				case TYPE_KOREAN_SPACE :
					return UnixCodeConversion.KoreanSpaceConversion(src);
				case TYPE_KOREAN_NODEL :
					return UnixCodeConversion.KoreanNodelConversion(src);
				default :
					return UnixCodeConversion.CharConversion(src);

			}
		}
		else { 	// EBCDIC -> ASCII

			switch(type)
			{
				case TYPE_KOREAN_COM :
					return HostCodeConversion.KoreanComConversion(src);
				case TYPE_KOREAN :
					return HostCodeConversion.KoreanConversion(src);
				case TYPE_KOS :
					return HostCodeConversion.KosConversion(src);
				case TYPE_KOREAN_SPACE :
					return HostCodeConversion.KoreanSpaceConversion(src);
				case TYPE_KOREAN_NODEL :
					return HostCodeConversion.KoreanNodelConversion(src);
				default : {
					return HostCodeConversion.CharConversion(src, ebcdicIgnoreError);
				}
			}
		}
	}
}
