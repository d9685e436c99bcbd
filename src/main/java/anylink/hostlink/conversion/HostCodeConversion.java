/*
 * Converts host-side bytes to local bytes through helpers inherited from IBMHostCodeConversion.
 * ebtoas maps single bytes, mixToCom maps a combined double-byte value, and emToAs maps a pair to
 * a single character, returning 0xffff when there is none. The methods differ in how they treat
 * shift bytes 0x0e and 0x0f and the double-byte space 0x2020. Each writes into an oversized
 * buffer, tracking the length in j, and copies exactly j bytes out. CodeConversion chooses among
 * them by type.
 */
package anylink.hostlink.conversion;

public class HostCodeConversion extends IBMHostCodeConversion {

	public HostCodeConversion() {
		super();
	}

	/**
	 * Maps each byte through ebtoas, one output byte per input byte. An empty input returns null.
	 */
	public static byte[] SingleByteConversion(byte[] source)
	throws Exception {

		if(source.length <=0 )
			return null;

		byte[] before = source;
		byte[] after = new byte[before.length*2 + 20];

		int i, j, val1;
		j = 0;
		val1=0 ;
		for (i = 0; i < before.length ; i++) {
			/* 캐릭터 처리 */
			if (before[i] < 0)
				val1 = (before[i] & 0x7f) + (1<<7);
			else
				val1 = before[i];

			after[j++] = (byte)ebtoas((short)val1);
		}

		byte[] conv = new byte[j];
		System.arraycopy(after, 0, conv, 0, j);
		return conv;
	}

	/**
	 * Unlike CharConversion, copies the 0x0e and 0x0f bytes into the output. Between them, byte
	 * pairs become high*256+low and go through mixToCom. Any exception prints a trace and returns
	 * the source unchanged.
	 */
	public static byte[] KoreanNodelConversion(byte[] source)
	throws Exception {

		try {
			if(source.length <=0 )
				return null;

			boolean hanflag = false;

			byte[] before = source;
			byte[] after = new byte[before.length + 100];

			int i, j, val1, val2;
			j = 0;
			val1=0 ;
			val2=0 ;
			for (i = 0; i < before.length ; i++) {

				/* START DBCS Handling */
				if (before[i] == 0x0e) {
					hanflag = true;
					after[j++] = before[i];
				}
				/* STOP DBCS Handling */
				else if (before[i] == 0x0f) {
					hanflag = false;
					after[j++] = before[i];
				}
				/* DBCS Handling */
				else if (hanflag) {
					if (before[i] < 0)
						val1 = ((before[i] & 0x7f) + (1<<7)) * 256;
					else
						val1 = before[i] * 256;

					// A shift region that ends on a single byte reads past the end here, and the
					// catch below returns the original source.
					if (before[i+1] < 0)
						val2 = (before[i+1] & 0x7f) + (1<<7);
					else
						val2 = before[i+1];

					val1 += val2;

					i++;

					val1 = mixToCom(val1);

					// Splits the value back into bytes; for example, 0xB0A1 gives 176 and 161.
					after[j++] = (byte)(val1 / 256);
					after[j++] = (byte)(val1 % 256);
				}
				/* 캐릭터 처리 */
				else {
					if (before[i] < 0)
						val1 = (before[i] & 0x7f) + (1<<7);
					else
						val1 = before[i];

					after[j++] = (byte)ebtoas((short)val1);
				}
			}

			byte[] conv = new byte[j];
			System.arraycopy(after, 0, conv, 0, j);
			return conv;
		} catch (Exception e) {
			// ignore code conversion error.
			System.out.println("------------ CODE CONVERSION ERROR");
			e.printStackTrace();
			return source;
		}
	}

	/**
	 * Treats the whole input as byte pairs, with no shift bytes. Each pair yields two bytes: two
	 * spaces for 0x2020, the mapped character plus a space padding byte, or the double-byte code
	 * itself. Output length therefore equals input length. An odd trailing byte makes before[i+1]
	 * throw, and the exception propagates.
	 */
	public static byte[] KoreanSpaceConversion(byte[] source)
	throws Exception {

		if(source.length <=0 )
			return null;

		byte[] before = source;
		byte[] after = new byte[before.length + 100];

		int i, j, val1, val2;
		j = 0;
		val1=0 ;
		val2=0 ;
		for (i = 0; i < before.length ; ) {

			/* DBCS Handling */
			if (before[i] < 0)
				val1 = ((before[i] & 0x7f) + (1<<7)) * 256;
			else
				val1 = before[i] * 256;

			if (before[i+1] < 0)
				val2 = (before[i+1] & 0x7f) + (1<<7);
			else
				val2 = before[i+1];

			val1 += val2;

			val1 = mixToCom(val1);

			// 전각 공백문자 -> 공백2개.
			if (val1 == 0x2020)  {
				after[j++] = 0x20;
				after[j++] = 0x20;
			}
			else {
				val2 = emToAs(val1);

				/* 2Byte Character */
				if (val2 == 0xffff) {
					// 한글코드 값.
					after[j++] = (byte)(val1 / 256);
					after[j++] = (byte)(val1 % 256);
				}
				else {
					after[j++] = (byte)(val2 % 256);
					after[j++] = 0x20; // 공백.
				}
			}

			i += 2;

		}

		byte[] conv = new byte[j];
		System.arraycopy(after, 0, conv, 0, j);
		return conv;
	}

	/**
	 * Copies every pair as two bytes, swapping 0x2020 for the pair 0xA1A1 (-95, -95), so output
	 * length equals input length.
	 */
	public static byte[] KoreanComConversion(byte[] source)
	throws Exception {

		if(source.length <=0 )
			return null;

		byte[] before = source;
		byte[] after = new byte[before.length + 100];

		int i, j, val1, val2;
		j = 0;
		val1=0 ;
		val2=0 ;
		for (i = 0; i < before.length ; ) {

			/* DBCS Handling */
			if (before[i] < 0)
				val1 = ((before[i] & 0x7f) + (1<<7)) * 256;
			else
				val1 = before[i] * 256;

			if (before[i+1] < 0)
				val2 = (before[i+1] & 0x7f) + (1<<7);
			else
				val2 = before[i+1];

			val1 += val2;

			val1 = mixToCom(val1);

			// 전각 공백문자 ->  공백.
			if (val1 == 0x2020) {
				// This branch advances j once, and the j++ after the if/else supplies the second
				// step for both branches.
				after[j++] = (byte)-95;
				after[j] = (byte)-95;
			}
			else {
				after[j++] = (byte)(val1 / 256);
				after[j] = (byte)(val1 % 256);
			}
			j++;

			i += 2;

		}

		byte[] conv = new byte[j];
		System.arraycopy(after, 0, conv, 0, j);
		return conv;
	}

	/**
	 * Output can shrink. A 0x2020 or 0xA1A1 pair becomes one space, a pair that emToAs maps
	 * becomes one byte, and any other pair stays two bytes. For example, a space pair plus an
	 * unmapped pair (4 bytes) yields 3 bytes.
	 */
	public static byte[] KoreanConversion(byte[] source)
	throws Exception {

		if(source.length <=0 )
			return null;

		byte[] before = source;
		byte[] after = new byte[before.length + 100];

		int i, j, val1, val2;
		j = 0;
		val1=0 ;
		val2=0 ;
		for (i = 0; i < before.length ; ) {

			/* DBCS Handling */
			if (before[i] < 0)
				val1 = ((before[i] & 0x7f) + (1<<7)) * 256;
			else
				val1 = before[i] * 256;

			if (before[i+1] < 0)
				val2 = (before[i+1] & 0x7f) + (1<<7);
			else
				val2 = before[i+1];

			val1 += val2;

			val1 = mixToCom(val1);

			// 전각 공백문자는 ' ' 로 변환.
			if (val1 == 0x2020 || val1 == 0xa1a1) {
				after[j++] = 0x20;
			}
			else {
				val2 = emToAs(val1);

				/* 2Byte Character */
				if (val2 == 0xffff) {
					// 한글코드 값.
					after[j++] = (byte)(val1 / 256);
					after[j++] = (byte)(val1 % 256);
				}
				else {
					after[j++] = (byte)(val2 % 256);
				}
			}
			i += 2;

		}

		byte[] conv = new byte[j];
		System.arraycopy(after, 0, conv, 0, j);
		return conv;
	}

    /**
     * Inputs shorter than 2 bytes throw NegativeArraySizeException. Exactly 2 bytes leaves an
     * empty sample, for which KoreanConversion returns null.
     */
    public static byte[] KosConversion(byte[] source)
	throws Exception {
		// strip the first and the last byte before conversion
		byte[] sample = new byte[ source.length - 2 ];
		System.arraycopy( source, 1, sample, 0, source.length - 2 );
		return KoreanConversion( sample );
	}

	public static byte[] CharConversion(byte[] source)
	throws Exception {
		return CharConversion(source, false);
	}

	/**
	 * Bytes 0x0e and 0x0f switch double-byte mode on and off and are dropped from the output.
	 * Pairs inside are handled as in KoreanNodelConversion, and bytes outside go through ebtoas.
	 * If a byte fails and ebcdicIgnoreError is set, the raw byte is kept and conversion continues.
	 * Otherwise the rethrow reaches the outer catch, which returns the whole source unchanged. An
	 * empty input returns the source, not null.
	 */
	public static byte[] CharConversion(byte[] source, boolean ebcdicIgnoreError)
	throws Exception {

		try {
			if(source.length <=0 )
				return source;

			boolean hanflag = false;

			byte[] before = source;
			// Output never exceeds the input length, since pairs stay two bytes, singles stay one
			// and shift bytes are dropped.
			byte[] after = new byte[before.length + 100];

			int i, j, val1, val2;
			j = 0;
			val1=0 ;
			val2=0 ;
			for (i = 0; i < before.length ; i++) {
				try {
					/* START DBCS Handling */
					if (before[i] == 0x0e) {
						hanflag = true;
					}
					/* STOP DBCS Handling */
					else if (before[i] == 0x0f) {
						hanflag = false;
					}
					/* DBCS Handling */
					else if (hanflag) {
						if (before[i] < 0)
							val1 = ((before[i] & 0x7f) + (1<<7)) * 256;
						else
							val1 = before[i] * 256;

						if (before[i+1] < 0)
							val2 = (before[i+1] & 0x7f) + (1<<7);
						else
							val2 = before[i+1];

						val1 += val2;

						i++;

						val1 = mixToCom(val1);

						after[j++] = (byte)(val1 / 256);
						after[j++] = (byte)(val1 % 256);
					}
					/* 캐릭터 처리 */
					else {
						if (before[i] < 0)
							val1 = (before[i] & 0x7f) + (1<<7);
						else
							val1 = before[i];

						after[j++] = (byte)ebtoas((short)val1);
					}
				} catch (Exception e) {
					// ignore code conversion error.
					if (!ebcdicIgnoreError) throw e;

					after[j++] = before[i];
				}
			}

			byte[] conv = new byte[j];
			System.arraycopy(after, 0, conv, 0, j);
			return conv;
		} catch (Exception e) {
			// ignore code conversion error.
			System.out.println("------------ CODE CONVERSION ERROR");
			e.printStackTrace();
			return source;
		}
	}
}
