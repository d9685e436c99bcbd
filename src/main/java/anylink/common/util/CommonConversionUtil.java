/*
 * Prepares fixed-length field bytes for output. fill pads a value to a minimum size. asc2ebc and
 * ebc2asc pass conversion to CodeConversion after getCodeType maps the field type. outputArrayCopy
 * chains conversion, zero-byte removal, padding and a copy to exactly size bytes. Types 1 and 10
 * count as numeric and, like types 5 and 6, are padded on the left, while every other type is
 * padded on the right.
 */
package anylink.common.util;

import anylink.common.object.Property;
import anylink.hostlink.conversion.CodeConversion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CommonConversionUtil {
	public static boolean isNumeric(int type) {
		return type == 1 || type == 10;
	}
	public static byte[] fill(byte[] input, int size, int type) {
		return fill(0, input, size, type);
	}
	
	public static byte[] fill(int targetCode, byte[] input, int size, int type) {
		// Pad byte per case: numeric types get 0xF0 for target code 1 and 0x30 otherwise (EBCDIC
		// and ASCII digit zero), types 5 and 6 always get 0x00, and the rest get 0x40 or 0x20
		// (EBCDIC and ASCII space).
		int c = -1;
		if(isNumeric(type)) {
			if(targetCode == 1)
				c = 0xF0;
			else
				c = 0x30;
		} else {
			if(type == 6 || type == 5) {
				c = 0x0;
			} else {
				if(targetCode == 1)
					c = 0x40;
				else
					c = 0x20;
			}
		}
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			int len;
			if(input == null) {
				len = 0;
			} else {
				len = input.length;
			}
			if(isNumeric(type) || type == 6 || type == 5) {
				// Writes size minus length pad bytes, or none when the input already reaches size;
				// "12" with size 5, type 1 and target 0 becomes "00012".
				for(;len<size;len++) {
					bout.write(c);
				}
				if(input != null)
					bout.write(input);
			} else {
				if(input != null)
					bout.write(input);
				for(;len<size;len++) {
					bout.write(c);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Input longer than size comes back whole, and a null input yields size pad bytes.
		byte[] b = bout.toByteArray();
		return b;
	}
	
	public static byte[] outputArrayCopy(byte[] input, int size, int type) {
		return outputArrayCopy(0, 0, input, size, type);
	}
	
	/**
	 * Only a target code of 1 triggers conversion, whatever the source code, and only for types
	 * that getCodeType maps. Bytes equal to zero are stripped from converted input before padding.
	 */
	public static byte[] outputArrayCopy(int sourceCode, int targetCode, byte[] input, int size, int type) {
		if(((sourceCode == 1 && targetCode == 1) || (sourceCode == 0 && targetCode == 1)) && getCodeType(type) != -1) {
			input = asc2ebc(input ,type, size);
			input = removeNull(input);
		}
		input = fill(targetCode, input, size, type);
		// fill never returns fewer than size bytes, so this copy keeps the first size bytes and
		// drops any excess.
		byte[] target = new byte[size];
		System.arraycopy(input, 0, target, 0, size);	
		return target;
	}

	public static byte[] removeNull(byte[] input){
		if(input == null)
			return null;
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		for(int i=0,length=input.length;i<length;i++){
			if(input[i] != 0)
				bout.write(input[i]);
		}
		return bout.toByteArray();
	}
	
	public static byte[] asc2ebc(byte[] input, int type) {
		// Size defaults to the input length, or 0 for null.
		return asc2ebc(input, type, input == null ? 0 : input.length);
	}
	
	/**
	 * Returns null for null input and for a type getCodeType does not map; a failed conversion
	 * throws.
	 */
	public static byte[] asc2ebc(byte[] input, int type, int size) {
		if(input == null)
			return null;
		try{
			int codeType = getCodeType(type);
			if(codeType == -1)
				return null;
			else
				return anylink.hostlink.conversion.CodeConversion.conversion(1, input, codeType, size);
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static byte[] ebc2asc(byte[] input, int type) {
		if(input == null)
			return null;
		try{
			int codeType = getCodeType(type);
			boolean ebcdicIgnoreError = Property.getCONVERSION_EBCDIC_IGNORE_ERROR();
			if(codeType == -1)
				return null;
			else
				return anylink.hostlink.conversion.CodeConversion.conversion(2, input, codeType, ebcdicIgnoreError);
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Maps a field type to the code-type argument of CodeConversion; any unlisted type, such as 3,
	 * 5 or 6, gets -1, which makes both conversions return null.
	 */
	private static int getCodeType(int type) {
		int codeType = -1;
		switch(type) {
		case 0:
			codeType = 2;
			break;
		case 1:
			codeType = 2;
			break;
		case 2:
			codeType = 3;
			break;
		case 4:
			codeType = 5;
			break;
		case 7:
			codeType = 6;
			break;
		case 8:
			codeType = 7;
			break;
		case 9:
			codeType = 8;
			break;
		case 10:
			codeType = 2;
			break;
		case 11:
			codeType = 5;
			break;
		}
		return codeType;
	}
}
