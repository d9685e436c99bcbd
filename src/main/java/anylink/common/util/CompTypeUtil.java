/*
 * Decodes COMP binary integer fields into decimal text. getDigit turns a field width of 2, 4 or 8
 * bytes into a digit count of 4, 9 or 18, and returns -1 for any other width. generateFromComp
 * takes such a digit count and reads the trailing 2, 4 or 8 bytes of the input as a signed
 * big-endian value.
 */
package anylink.common.util;

import anylink.common.base.Logger;

public class CompTypeUtil {

    public static int getDigit(String fieldByte) {
        // Throws NumberFormatException when the text is not a decimal integer.
        int byteSize = Integer.parseInt(fieldByte);
        // 2:short 4:int 8:long
        return getDigit(byteSize);
    }

    public static int getDigit(int fieldByte){
        int byteSize = fieldByte;
        int digit = -1;

        switch (byteSize) {
            case 0x02:
                digit = 4;
                break;
            case 0x04:
                digit = 9;
                break;
            case 0x08:
                digit = 18;
                break;
        }
        return digit;
    }

    // COMP 데이터 타입의 데이터를 숫자로 파싱하는 함수 byte[]로 이진수 (short; signed 2, int; signed 4, long; signed 8)의 숫자값이 들어온다.
    public static byte[] generateFromComp(byte[] baEbcdic, int size){
        // A -1 from getDigit is caught here, so the input is returned unchanged.
        if((baEbcdic == null) || (baEbcdic.length == 0) || (size < 0)) {
            Logger.debug("generateFromComp digit (Field size must be 2, 4 or 8) = " + size);
            return baEbcdic;
        }

        final int iInputLen = baEbcdic.length;
        Logger.debug("baEbcdic: " + ConversionUtil.textToHex(baEbcdic, iInputLen));
        //short datatype check
        if( size <= 4 ) { // short
            short value = (short)(((baEbcdic[iInputLen-2] & 0xFF) << 8) | (baEbcdic[iInputLen-1] & 0xFF));
            Logger.debug( "genFromComp(4): " + String.valueOf(value) );
            // The digits are encoded with the platform default charset.
            return String.valueOf(value).getBytes();
        } else if( size <= 9 ) { // int
            int value = (int)(((baEbcdic[iInputLen-4] & 0xFF) << 24) | ((baEbcdic[iInputLen-3] & 0xFF) << 16) | ((baEbcdic[iInputLen-2] & 0xFF) << 8) | (baEbcdic[iInputLen-1] & 0xFF));
            Logger.debug( "genFromComp(9): " + String.valueOf(value) );
            return String.valueOf(value).getBytes();
        } else { // long
            long value = (long)(((long)(baEbcdic[iInputLen-8] & 0xFF) << 56 ) | ((long)(baEbcdic[iInputLen-7] & 0xFF) << 48) | ((long)(baEbcdic[iInputLen-6] & 0xFF) << 40) | ((long)(baEbcdic[iInputLen-5] & 0xFF) << 32) | ((long)(baEbcdic[iInputLen-4] & 0xFF) << 24) | ((baEbcdic[iInputLen-3] & 0xFF) << 16) | ((baEbcdic[iInputLen-2] & 0xFF) << 8) | (baEbcdic[iInputLen-1] & 0xFF));
            Logger.debug( "genFromComp: " + String.valueOf(value) );
            return String.valueOf(value).getBytes();
        }
    }
}
