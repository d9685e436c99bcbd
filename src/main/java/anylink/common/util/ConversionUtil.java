/*
 * Converts fixed-length record fields between host and local byte layouts, and converts values
 * between Java types. inputArrayCopy reads a field out of a record and outputArrayCopy writes one
 * into a record. Each picks its path from the source and target codes in the AnyObject property: 0
 * and 1 are logged as ASCII and EBCDIC, and -1 in both means no code conversion. Translation, null
 * removal and padding go to CommonConversionUtil, and numeric text is shaped by virtualPoint,
 * makeHostNumeric or makeGeneralNumeric. The many copyValue, copyValueObj and convertToString
 * overloads turn text into numbers and back, mostly returning 0, "0", "" or null on bad input
 * instead of throwing. Static flags loaded from Property at class load are shared by every call,
 * and the shared date and number formatters are used only inside synchronized blocks.
 */
package anylink.common.util;

import anylink.common.base.AnyObject;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Code;
import anylink.common.object.CommonCache;
import anylink.common.object.Property;
import anylink.hostlink.conversion.CodeConversion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Every member is static except int_to_byte and byte_to_int, which need an instance to be called.
 */
public class ConversionUtil {

    /**
     * Direction argument passed to CodeConversion.conversion by the ASCII_TO_EBCDIC methods.
     */
    private static final int _ATOE_ = 1;
    /**
     * Direction argument passed to CodeConversion.conversion by the EBCDIC_TO_ASCII methods; it
     * equals _CHR_ numerically but goes into a different parameter position.
     */
    private static final int _ETOA_ = 2;
    /**
     * Mode argument CodeConversion.conversion receives for field types 0 and 1.
     */
    private static final int _CHR_ = 2;
    /**
     * Mode argument CodeConversion.conversion receives for field type 2.
     */
    private static final int _KOR_ = 3;

    /**
     * Read by copyValueStr(String, String) to choose between trimming and passing the text
     * through; it starts false.
     */
    private static boolean enableXMLTrim = false; 
    /**
     * Read by makeGeneralNumeric: when true the decimal point is deleted so the fraction digits
     * become implied; when false the dot is kept or added. It starts false.
     */
    private static boolean removeDotFlag = false;

    /**
     * Pattern applied by subvalue(Calendar, ...) before it cuts out a substring, so indices there
     * count into an eight-character date text.
     */
    private static String CALENDAR_FORMAT = "yyyyMMdd";
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so subvalue locks this shared
     * instance around format.
     */
    private static SimpleDateFormat calendarFormat = new SimpleDateFormat(CALENDAR_FORMAT);

    /**
     * Stay null unless CONVERSION_DEBUG_STATIC is set; null makes every call re-read the matching
     * Property value instead of using a cached one.
     */
    private static Boolean gPrintDebug = null;
    private static Boolean gStreamCharTrim = null;
    
    /**
     * Read once at class load, so later changes to the XML_OPTIMIZE property do not reach
     * copyValue(String, String).
     */
    private static boolean xmlOptimize;
    static {
        xmlOptimize =  Property.getXML_OPTIMIZE();
        if (Property.getCONVERSION_DEBUG_STATIC()) {
            gPrintDebug = Property.getCONVERSION_DEBUG();
            gStreamCharTrim = Property.getCONVERSION_STREAM_CHAR_TRIM();
        }
    }

    /**
     * Copies size bytes. When that overruns and CONVERSION_DEFAULT_PADDING is on, it copies only
     * what remains of src after srcOffset. Example: src length 5, srcOffset 2, size 6 throws, then
     * len 3 bytes are copied and the rest of target keeps its old or blank contents.
     */
    private static void arraycopy(int type, byte[] src, int srcOffset, byte[] target, int targetOffset, int size) {

        try {
            System.arraycopy(src, srcOffset, target, targetOffset, size);
        } 
        catch (ArrayIndexOutOfBoundsException e) {
            // With padding off the ArrayIndexOutOfBoundsException reaches the caller unchanged.
            if (!Property.getCONVERSION_DEFAULT_PADDING()) {
                throw e;
            }
             Logger.debug("target input [" + new String(target) + "]");

            // character fields are blank-padded before the partial copy
            if (type == 0) {
                Arrays.fill(target, (byte) ' ');
            }
                
             Logger.debug("srcOffset/targetOffset/size/src.length = " + srcOffset + "/" + targetOffset + "/" + size + "/" + src.length);

            // Bytes available in src from srcOffset; zero or negative when srcOffset is at or past
            // the end, which makes the second copy throw.
            int len = src.length - srcOffset;
            try {
                System.arraycopy(src, srcOffset, target, targetOffset, len);
            } catch (Exception e2) {
                // A failed second copy is swallowed, so target may be left blank-filled or only
                // partly copied and no error is reported.
                return;
            } finally {
                 Logger.debug("target [" + new String(target) + "]");
            }
        }
    }

    /**
     * Type-to-numeric decision is delegated so the input and output paths use the same rule.
     */
    private static boolean isNumeric(int type) {
        return CommonConversionUtil.isNumeric(type);
    }

    /**
     * Reads one field out of a record. It copies size bytes into _target, translates from EBCDIC
     * when the source code is 1, and for numeric types inserts the implied decimal point with
     * virtualPoint. The translation and virtualPoint steps return new arrays, so callers must use
     * the returned array; the _target passed in only holds the raw copy. virtualPoint works on the
     * whole array, so _target is expected to hold just this field.
     */
    public static byte[] inputArrayCopy(AnyObject obj, byte _src[], int srcOffset, byte _target[], int targetOffset, int size, int type,
                                        boolean signFlag, int vSize) {
        // The cached static flag wins when present; otherwise the property is read on every call.
        boolean printDebug = false;
        if (gPrintDebug != null) {
            printDebug = gPrintDebug.booleanValue();
        } else {
            printDebug = Property.getCONVERSION_DEBUG();
        }
        // Read on every call, so the numeric check can be switched on or off at runtime.
        boolean numericCheck = Property.getCONVERSION_NUMERIC_CHECK(); 

        int sourceCode = obj._getProperty().getSourceCode();
        int targetCode = obj._getProperty().getTargetCode();

        arraycopy(type, _src, srcOffset, _target, targetOffset, size);

        // Types 3, 5 and 6, and the case where both codes are -1, skip all conversion. A code pair
        // outside 0 and 1, such as 0 with -1, enters this block but matches no branch, so the raw
        // copy is returned as is.
        if (type != 3 && type != 6 &&  type != 5 
            && (sourceCode != -1 || targetCode != -1)) {
            // ASCII to ASCII needs no translation; only numeric fields get their implied decimal
            // point.
            if (sourceCode == 0 && targetCode == 0) {
                if (printDebug) {
                     Logger.debug("InputArrayCopy (ASCII->ASCII) target = [" + new String(_target) + "], type = " + type);
                }

                if (isNumeric(type)) {
                    _target = virtualPoint(_target, size, signFlag, vSize);
                }
            } else if (sourceCode == 0 && targetCode == 1) {
                if (printDebug) {
                     Logger.debug("InputArrayCopy (ASCII->EBCDIC) target = [" + new String(_target) + "], type = " + type);
                }

                if (isNumeric(type)) {
                    _target = virtualPoint(_target, size, signFlag, vSize);
                }

            } else if (sourceCode == 1 && targetCode == 0) {
                if (printDebug) {
                     Logger.debug("InputArrayCopy (EBCDIC->ASCII) 1 target.length = [" + _target.length + "], type = " + type);
                }

                _target = removeNull(_target);

                if (printDebug) {
                     Logger.debug("removeNull, 2 target.length = [" + _target.length + "]");
                }

                _target = ebc2asc(_target, type);

                if (printDebug) {
                     Logger.debug("ebc2asc, 3 target = [" + new String(_target) + "]");
                }

                if (isNumeric(type)) {
                    _target = virtualPoint(_target, size, signFlag, vSize);
                }

            } else if (sourceCode == 1 && targetCode == 1) {

                if (printDebug) {
                     Logger.debug("InputArrayCopy (EBCDIC->EBCDIC) target.length = [" + _target.length + "], type = " + type);
                }
                _target = removeNull(_target);

                _target = ebc2asc( _target, type);

                if (printDebug) {
                     Logger.debug(", target = [" + new String(_target) + "]");
                }

                if (isNumeric(type)) {
                    _target = virtualPoint(_target, size, signFlag, vSize);
                }
            }
        } else {
            if (printDebug) {
                 Logger.debug("InputArrayCopy (Default->Default)target = [" + new String(_target) + "], type = " + type);
            }
        }

        // Checks the converted text, not the raw bytes. For type 1 the BigInteger parse throws
        // NumberFormatException to the caller when the text holds blanks, a dot or nothing at all.
        if (numericCheck == true) {
            if (type == 1) {
                // throws NumberFormatException when the field is not numeric
                BigInteger bignum = new BigInteger(new String(_target));
            }
        }
        
        // Type 11 fields are checked over the whole array with CharEmChecker.ischarem; a failure
        // throws ConversionRuntimeException code 1 naming the source offset.
        if (type == 11) {
            boolean ischarem = CharEmChecker.ischarem(_target.length,_target);
             Logger.debug("InputArrayCopy#ischarem - " + ischarem);
            if (ischarem) {
            } else {
                throw new ConversionRuntimeException(1, "char (em) error (srcOffset - " + srcOffset + ")");
            }
        }
        
        return _target;
    }

    /**
     * Picks the numeric shaper for output. ASCII to ASCII with CONVERSION_HOST_NUMERIC off always
     * uses makeGeneralNumeric. Otherwise makeHostNumeric runs only when vSize > 0. Example: source
     * 1, vSize 0 goes to makeGeneralNumeric; source 1, vSize 2 goes to makeHostNumeric.
     */
    private static byte[] makeNumeric(AnyObject obj, byte[] _target, int size, boolean signFlag, int vSize) {
        if (obj._getProperty().getSourceCode() == 0 && obj._getProperty().getTargetCode() == 0 
            && !Property.getCONVERSION_HOST_NUMERIC()) {

            _target = makeGeneralNumeric(obj, _target, size, signFlag, vSize);
        } else {
            if (vSize > 0) {
                _target = makeHostNumeric(obj, _target, size, signFlag, vSize);
            } else {
                _target = makeGeneralNumeric(obj, _target, size, signFlag, vSize);
            }
        }
        return _target;
    }

    /**
     * Writes one field into an outgoing record. It shapes numeric text, translates to EBCDIC when
     * the target code is 1, pads to size with fill, then copies size bytes from the converted src
     * at srcOffset into target. It returns the converted src, not target. Unlike the private
     * arraycopy there is no padding fallback, so a converted src shorter than srcOffset + size
     * throws ArrayIndexOutOfBoundsException.
     */
    public static byte[]
        outputArrayCopy(AnyObject obj, byte src[], int srcOffset, byte target[], int targetOffset, int size, int type,
                        boolean signFlag, int vSize) {
        // Fails fast: every branch below reads the source and target codes from this property.
        if (obj._getProperty() == null) {
            throw new RuntimeException("AnyObjectProperty of AnyObject " + obj + " is null. Please check it.");
        }

        boolean printDebug = false;
        if (gPrintDebug != null) {
            printDebug = gPrintDebug.booleanValue();
        } else {
            printDebug = Property.getCONVERSION_DEBUG();
        }
        
        // Same skip rule as inputArrayCopy. A pair such as 0 with -1 enters here but matches no
        // branch, so nothing is copied into target and src is returned untouched.
        if (type != 3
            && type != 6 
            && type != 5
            && (obj._getProperty().getSourceCode() != -1 || obj._getProperty().getTargetCode() != -1)) {

            if (obj._getProperty().getSourceCode() == 0 && obj._getProperty().getTargetCode() == 0) {
                // Numeric shaping comes before fill so padding is applied to the final numeric
                // text, not to the raw value.
                if (isNumeric(type)) {
                    src = makeNumeric(obj, src, size, signFlag, vSize);
                }

                // fill pads according to the target code and field type; fill's output must have
                // at least srcOffset + size bytes for the copy below.
                src = fill(obj, src, size, type);

                if (printDebug) {
                     Logger.debug("src.length=" + src.length + " size=" + size + " srcOffset=" + srcOffset + " targetOffset=" + targetOffset + " target.length=" + target.length);
                }

                System.arraycopy(src, srcOffset, target, targetOffset, size);

                if (printDebug) {
                     Logger.debug("OutputArrayCopy (ASCII->ASCII) src = [" + new String(src) + "]");
                }

            } else if (obj._getProperty().getSourceCode() == 0 && obj._getProperty().getTargetCode() == 1) {

                // makeNumeric runs before asc2ebc because the numeric shapers search for ASCII
                // '+', '-' and '.' characters.
                if (isNumeric(type)) {
                    src = makeNumeric(obj, src, size, signFlag, vSize);
                }

                if (printDebug) {
                     Logger.debug("OutputArrayCopy (ASCII->EBCDIC) src = [" + new String(src) + "] type[" + type + "]");
                }
                // Translation receives the field size as well as the type; removeNull and fill
                // then work on the EBCDIC bytes.
                src = asc2ebc(src, type, size);

                src = removeNull(src);

                src = fill(obj, src, size, type);

                System.arraycopy(src, srcOffset, target, targetOffset, size);

            } else if (obj._getProperty().getSourceCode() == 1 && obj._getProperty().getTargetCode() == 0) {

                if (isNumeric(type)) {
                    src = makeNumeric(obj, src, size, signFlag, vSize);
                }

                if (printDebug) {
                     Logger.debug("OutputArrayCopy (EBCDIC->ASCII) src.size = [" + src.length + "]");
                }

                src = fill(obj, src, size, type);

                System.arraycopy(src, srcOffset, target, targetOffset, size);

            } else if (obj._getProperty().getSourceCode() == 1 && obj._getProperty().getTargetCode() == 1) {

                if (isNumeric(type)) {
                    src = makeNumeric(obj, src, size, signFlag, vSize);
                }

                if (printDebug) {
                     Logger.debug("OutputArrayCopy (EBCDIC->EBCDIC) src = [" + new String(src) + "]");
                }
                // Output to an EBCDIC target is translated from ASCII even when the source code is
                // EBCDIC, mirroring the input path, which translated it to ASCII.
                src = asc2ebc( src, type, size);

                src = removeNull(src);

                src = fill(obj, src, size, type);

                System.arraycopy(src, srcOffset, target, targetOffset, size);
            }
        } else {
            // Type 3 is copied raw without padding; types 5 and 6 and the both -1 case are still
            // padded, using whatever target code is set.
            if (type != 3) {
                src = fill(obj, src, size, type);
            }
            System.arraycopy(src, srcOffset, target, targetOffset, size);

            if (printDebug) {
                 Logger.debug("OutputArrayCopy (Default->Default) src = [" + new String(src) + "]");
            }
        }
        return src;
    }

    /**
     * Delegates to CommonConversionUtil.fill with the property's target code; the object's debug
     * flag only controls logging of the lengths.
     */
    private static byte[] fill(AnyObject obj, byte[] InputString, int size, int type) {
        if (obj._isDebug()) {
            if (InputString != null) {
                 Logger.debug("---InputString.length = " + InputString.length + " , " + size);
            } else {
                 Logger.debug("---InputString.length =null , " + size);
            }
        }
        byte b[] = CommonConversionUtil.fill(obj._getProperty().getTargetCode(), InputString, size, type);
        if (obj._isDebug()) {
             Logger.debug("     \tOutString[" + b.length + "]");
        }
        return b;
    }

    /**
     * Thin delegates so both copy paths call one implementation of null removal and code
     * translation.
     */
    private static byte[] removeNull(byte[] input) {
        return CommonConversionUtil.removeNull(input);
    }

    private static byte[] asc2ebc(byte[] input, int type, int size) {
        return CommonConversionUtil.asc2ebc(input, type, size);
    }

    private static byte[] ebc2asc(byte[] input, int type) {
        return CommonConversionUtil.ebc2asc(input, type);
    }

    /**
     * Builds host-style numeric text with the decimal point removed and vSize implied fraction
     * digits. Blanks in input are changed to '0' in place, so the caller's array is modified.
     * Example: "12.5", totalSize 6, unsigned, vSize 2 becomes "1250", then "01250", then "001250".
     * Fraction digits beyond vSize are dropped, not rounded.
     */
    public static byte[] makeHostNumeric(AnyObject obj, byte[] input, int totalSize, boolean signFlag, int vSize) {
        for (int i = 0; i < input.length; i++) {
            if (input[i] == 0x20) {
                input[i] = 0x30;
            }
        }
        String st = new String(input);
        StringBuffer strbuf = new StringBuffer(st);

        if (obj._isDebug()) {
             Logger.debug("############### totalSize=" + totalSize + ", signFlag=" + signFlag + ", vSize=" + vSize);
        }

        if (obj._isDebug()) {
             Logger.debug("#### makeHostNumeric input = [" + st + "], vSize = " + vSize);
        }

        int psign;
        int msign;
        int dot;
        int total = st.length();

        // Sign positions are taken from the original text and used later to replace the sign with
        // '0' in the buffer.
        psign = st.indexOf('+');
        msign = st.indexOf('-');

        dot = st.indexOf('.');
        // With vSize 0 the dot and every fraction digit are removed; otherwise the fraction is
        // padded or cut to exactly vSize digits and the dot is deleted.
        if (dot >= 0) {
             Logger.debug("st = [" + st + "]");

            int dotSize = st.length() - dot - 1;

             Logger.debug("dot = " + dot);
             Logger.debug("vSize = " + vSize);
            // Example: "-3.14" with vSize 1 cuts to "-3.1", then the dot deletion gives "-31".
            if (vSize > 0) {
                if (vSize >= dotSize) {
                    strbuf.deleteCharAt(dot);

                    for (int i = 0; i < (vSize - dotSize); i++) {
                        strbuf.append('0');
                    }
                } else {
                    strbuf.delete(dot + vSize + 1, total);

                    strbuf.deleteCharAt(dot);
                }
            } else {
                strbuf.delete(dot, total);
            }
        } else {
            // No dot means an integer; appending vSize zeros keeps the implied scale, so "42" with
            // vSize 2 becomes "4200", read as 42.00.
            for (int i = 0; i < vSize; i++) {
                strbuf.append('0');
            }
        }

        // Signed output always starts with '-' or '+'. The original sign is overwritten with '0'
        // and a new sign is prefixed, so "-31" becomes "-031".
        if (signFlag) {
            if (msign >= 0) {
                strbuf.setCharAt(msign, '0');
                strbuf.insert(0, '-');
            } else if (psign >= 0) {
                strbuf.setCharAt(psign, '0');
                strbuf.insert(0, '+');
            } else {
                strbuf.insert(0, '+');
            }
        } else {
            // Unsigned text without a sign gets one leading '0' when short, so the position-1
            // padding below inserts after a zero rather than after a real digit.
            if (psign < 0 && msign < 0) {
                if (strbuf.length() < totalSize) {
                    strbuf.insert(0, '0');
                }
            }
        }

        // j is the length before padding. Padding inserts at position 1 to keep a sign or leading
        // character in front, for example "-031" with totalSize 5 becomes "-0031". An empty buffer
        // inserts at 0.
        int start = 1;
        int j = strbuf.length();
        if (j < 1) {
            start = 0;
        }

        for (int i = 0; i < (totalSize - j); i++) {
            strbuf.insert(start, '0');
        }

        // An unsigned field cannot carry '+', so a leading '+' becomes '0'.
        if (!signFlag && strbuf.charAt(0) == '+') {
            strbuf.setCharAt(0, '0');
        }

        // Too-long text loses its most significant digits. Example: unsigned "12345" with
        // totalSize 3 becomes "345". With signFlag the sign at position 0 is kept and the digits
        // after it are cut.
        if (totalSize < j) {
            int diff = j - totalSize;
            if (signFlag) {
                strbuf.delete(1, diff + 1);
            } else {
                strbuf.delete(0, diff);
            }
        }

        if (obj._isDebug()) {
             Logger.debug("#### makeHostNumeric return = [" + strbuf.toString() + "], vSize = " + vSize);
        }

        return strbuf.toString().getBytes();
    }

    /**
     * Like makeHostNumeric but the decimal point is kept unless removeDotFlag is set, and a minus
     * sign is applied after the signFlag step. Blanks in input are turned into '0' in place.
     * Example: "12.5", totalSize 7, unsigned, vSize 2 gives "12.50", then "012.50", then
     * "0012.50", so the dot counts toward totalSize.
     */
    public static byte[] makeGeneralNumeric(AnyObject obj, byte[] input, int totalSize, boolean signFlag, int vSize) {
        for (int i = 0; i < input.length; i++) {
            if (input[i] == 0x20) {
                input[i] = 0x30;
            }
        }
        String st = new String(input);

        if (Property.getCONVERSION_DEBUG()) {
             Logger.debug("############### makeGeneralNumeric totalSize=" + totalSize + ", signFlag=" + signFlag + ", vSize=" + vSize);
             Logger.debug("#### makeGeneralNumeric input = [" + st + "], vSize = " + vSize);
        }

        // With no fraction wanted the text is cut at the first dot, but only when the dot is not
        // at index 0, so ".5" stays whole here.
        if (vSize == 0) {
            int dotLoc = st.indexOf(".");
            if (dotLoc > 0) {
                st = st.substring(0, dotLoc);
            }
        }

        StringBuffer strbuf = new StringBuffer(st);

        int psign;
        int msign;
        int dot;
        int total = st.length();

        psign = st.indexOf('+');
        msign = st.indexOf('-');

        dot = st.indexOf('.');
        // An integer with vSize > 0 in keep-dot mode gets a dot appended, and dot is re-read from
        // the buffer. Example: "42" with vSize 2 becomes "42."; dotSize then computes as -1 and is
        // clamped to 0, and two zeros give "42.00".
        if (dot < 0 && vSize > 0 && !removeDotFlag) {
            if (total >= totalSize) {

                strbuf.append('.');
            } else {

                strbuf.append('.');
            }

            dot = strbuf.toString().indexOf(".");
        }

        if (dot >= 0) {
            int dotSize = st.length() - dot - 1;
            if (dotSize == -1) {
                dotSize = 0;
            }

            if (vSize > 0) {
                if (vSize >= dotSize) {
                    if (removeDotFlag) {
                        strbuf.deleteCharAt(dot);
                    }
                    for (int i = 0; i < (vSize - dotSize); i++) {
                        strbuf.append('0');
                    }
                } else {
                    // Fraction longer than vSize is truncated: "1.2345" with vSize 2 deletes from
                    // index 4 and leaves "1.23".
                    strbuf.delete(dot + vSize + 1, total);
                    if (removeDotFlag) {
                        strbuf.deleteCharAt(dot);
                    }
                }
            } else {
                // With vSize 0 the dot and anything after it survive unless removeDotFlag is set.
                if (removeDotFlag) {
                    strbuf.delete(dot, total);
                }
            }
        } else {
            for (int i = 0; i < vSize; i++) {
                strbuf.append('0');
            }
        }

        // Only the plus or no-sign case is handled here. A minus is handled once below for signed
        // and unsigned fields alike, so a negative value keeps its '-' even when signFlag is
        // false.
        if (signFlag) {
            if (msign < 0) {
                if (psign >= 0) {
                    strbuf.setCharAt(psign, '0');
                    strbuf.insert(0, '+');
                } else {
                    strbuf.insert(0, '+');
                }
            }
        } else {
            if (psign < 0 && msign < 0) {
                if (strbuf.length() < totalSize) {
                    strbuf.insert(0, '0');
                }
            }
        }

        // Example: unsigned "-5" has its '-' replaced with '0' giving "05", then '-' is prefixed
        // giving "-05".
        if (msign >= 0) {
            strbuf.setCharAt(msign, '0');
            strbuf.insert(0, '-');
        }

        int start = 1;
        int j = strbuf.length();
        if (j < 1) {
            start = 0;
        }

        for (int i = 0; i < (totalSize - j); i++) {
            strbuf.insert(start, '0');
        }

        if (!signFlag && strbuf.charAt(0) == '+') {
            strbuf.setCharAt(0, '0');
        }

        // Overflow keeps position 0 when the field is signed or the value is negative, cutting the
        // digits after it; otherwise it cuts from the very start.
        if (totalSize < j) {
            int diff = j - totalSize;
            if (!signFlag && msign < 0) {
                strbuf.delete(0, diff);
            } else {
                strbuf.delete(1, diff + 1);
            }
        }

        if (Property.getCONVERSION_DEBUG()) {
             Logger.debug("#### makeGeneralNumeric return = [" + strbuf.toString() + "], vSize = " + vSize);
        }

        return strbuf.toString().getBytes();
    }

    // Inserts the implied decimal point (vSize fraction digits) into a host numeric field.
    public static byte[] virtualPoint(byte[] input, int totalSize, boolean signFlag, int vSize) {
        // Leading and trailing blanks are trimmed and replaced by the same number of leading
        // zeros, so " 123 " becomes "00123".
        String str = new String(input);
        StringBuffer strbuf = new StringBuffer(str.trim());

        for (int i = input.length - str.trim().length(); i > 0; i--) {
            strbuf.insert(0, "0");
        }
 	
        // A '-' found after position 0 is replaced with '0' and written over position 0, whatever
        // that position held. Example: "0012-" becomes "-0120".
        int msign = strbuf.toString().indexOf('-');
        if(msign > 0) {
        	strbuf.setCharAt(msign, '0');
        	strbuf.setCharAt(0, '-');
        }

        if (Property.getCONVERSION_DEBUG()) {
             Logger.debug("#### virtualPoint st = [" + str + "], vSize = " + vSize + ", signFlag = " + signFlag);
        }

        // Sign and dot positions, like total, come from the original untrimmed text, not from the
        // rebuilt buffer.
        int psign;
        int msign2;
        int dot;
        int total = str.length();

        psign = str.indexOf('+');
        msign2 = str.indexOf('-');
        dot = str.indexOf('.');

        // Signed branch: the dot goes at total - vSize and one '0' right after the sign is
        // removed. Example: "+01234" with vSize 2 becomes "+012.34", then "+12.34".
        if (psign == 0 || msign2 == 0) {
            if (vSize > 0 && (total - vSize) >= 0) {
                if (dot < 0) {
                    strbuf.insert(total - vSize, '.');
                } else {
                    for (int i = dot; i < (total - vSize); i++) {
                        strbuf.insert(0, "0");
                    }
                }
                if (strbuf.charAt(1) == '0') {
                    strbuf.deleteCharAt(1);
                }
            }
        } else {
            // Unsigned branch: the same dot insertion, then one leading '0' is removed. Example:
            // "01234" with vSize 2 becomes "012.34", then "12.34". Only one zero is removed, so
            // "00123" ends as "01.23".
            if (vSize > 0 && (total - vSize) >= 0) {
                if (dot < 0) {
                    strbuf.insert(total - vSize, '.');
                } else {
                    for (int i = dot; i < (total - vSize); i++) {
                        strbuf.insert(0, "0");
                    }
                }
                if (strbuf.charAt(0) == '0') {
                    strbuf.deleteCharAt(0);
                }
            }
        }

        // When CONVERSION_VALID_NUM is on, a result that does not parse as a double throws
        // NumberFormatException to the caller.
        if (Property.getCONVERSION_VALID_NUM()) {
            double dbl = Double.parseDouble(strbuf.toString());
        }

        if (Property.getCONVERSION_DEBUG()) {
             Logger.debug("#### virtualPoint st out = [" + strbuf.toString() + "]");
        }

        return strbuf.toString().getBytes();
    }

    /**
     * Writes val big-endian into four bytes at pos..pos+3. Example: 0x01020304 gives 01 02 03 04.
     */
    public void int_to_byte(byte[] buf, int pos, int val) {
        buf[pos] = (byte) ((val >> 24) & 0xff);
        buf[pos + 1] = (byte) ((val >> 16) & 0xff);
        buf[pos + 2] = (byte) ((val >> 8) & 0xff);
        buf[pos + 3] = (byte) (val & 0xff);
    }

    /**
     * Reverses int_to_byte: reads four bytes big-endian, masking each with 0xff so negative bytes
     * do not sign-extend.
     */
    public int byte_to_int(byte[] buf, int pos) {
        int val = buf[pos] & 0xff;

        val = val << 8;
        val |= buf[pos + 1] & 0xff;

        val = val << 8;
        val |= buf[pos + 2] & 0xff;

        val = val << 8;
        val |= buf[pos + 3] & 0xff;

        return val;
    }

    /**
     * Formats the calendar as yyyyMMdd and cuts it like subvalue(String); with the default rule, s
     * 0 and e 3 give the four year digits.
     */
    public static String subvalue(Calendar in, int s, int e) {
        String formatted;
        synchronized (calendarFormat) {
            formatted = calendarFormat.format(in.getTime());
        }
        return subvalue(formatted, s, e);
    }

    /**
     * By default s and e are inclusive positions, and missing characters are padded with blanks so
     * the result is always e - s + 1 long. Example: "ABCDE" with s 3 and e 6 gives "DE" plus two
     * blanks. When s is past the end the result is all blanks.
     */
    public static String subvalue(String in, int s, int e) {
        String str = "";
        // When the NewSubValue system property exists, whatever its value, e is read as a length
        // instead of an end index. Example: "ABCDE", 1, 3 gives "BCD".
        if (System.getProperty("NewSubValue" ) == null ) {
            if (in.length() >= (e + 1)) {
                str = in.substring(s, e + 1);
            } else if (in.length() < s) {
                for (int i = 0; i < ((e - s) + 1); i++) {
                    str += " ";
                }
            } else {
                str = in.substring(s);
                for (int i = 0; i < (e + 1 - in.length()); i++) {
                    str += " ";
                }
            }
        } else {

            int offset = s;
            int size = (e);
            int end = offset + size;
            if (in.length() >= end) {
                str = in.substring(offset,end);
            } else if (in.length() < offset) {
                for (int i = 0; i < (end - offset); i++) {
                    str += " ";
                }
            } else {
                str = in.substring(offset);
                for (int i = 0; i < (end - in.length()); i++) {
                    str += " ";
                }
            }
        }
        return str;
    }

    /**
     * in1 must be non-null, since the call is made on it.
     */
    public static String concat(String in1, String in2) {
        return in1.concat(in2);
    }



    /**
     * Java passes references by value, so assigning tar has no effect outside; callers must use
     * the returned value, which is src itself, not a copy.
     */
    public static Short copyValue(Short tar, Short src) {
        tar = src;
        return tar;
    }

    public static Integer copyValue(Integer tar, Integer src) {
        tar = src;
        return tar;
    }

    public static BigInteger copyValue(BigInteger tar, BigInteger src) {
        tar = src;
        return tar;
    }

    public static BigDecimal copyValue(BigDecimal tar, BigDecimal src) {
        // A null BigDecimal becomes zero, unlike the other reference overloads, which return null
        // unchanged.
        if (src == null) {
            return BigDecimal.valueOf(0);
        }
        tar = src;
        return tar;
    }

    /**
     * Blank or null text gives zero. A '+' is replaced with '0', so "+12" parses as "012", which
     * is 12. Any parse failure prints the stack trace and returns null.
     */
    public static BigDecimal copyValue(BigDecimal tar, String src) {
        try {
            if (src == null || src.trim().length() == 0) {
                return BigDecimal.valueOf(0);
            }


            String str = src.replace('+', '0');
            return new BigDecimal(str.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cuts at a dot found after index 0, then parses as long, so "+12.9" becomes "012", which is
     * 12: truncation, not rounding. Values outside the long range fail and return null.
     */
    public static BigInteger copyValue(BigInteger tar, String src) {
        try {
            if (src == null || src.trim().length() == 0) {
                return BigInteger.valueOf(0);
            }

            String str = src.replace('+', '0');

            int point = str.indexOf('.');
            if (point > 0) str = str.substring(0, point);
            return BigInteger.valueOf(Long.parseLong(str.trim()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Integer copyValue(Integer tar, String src) {
        try {
            if (src == null || src.trim().length() == 0) {
                // Blank text goes through toNumStr: "0" gives 0. When the NUMSTR_DEFAULTNULL
                // property makes it return null, Integer.valueOf throws NumberFormatException,
                // which is caught, and null is returned.
                return (Integer.valueOf(toNumStr(src,true)));
            }

            String str = src.replace('+', '0');
            int point = str.indexOf('.');
            if (point > 0) str = str.substring(0, point);
            return new Integer(Integer.parseInt(str.trim()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact widening conversions through BigDecimal.valueOf; tar is ignored.
     */
    public static BigDecimal copyValue(BigDecimal tar, short src) {
        tar = BigDecimal.valueOf(src);
        return tar;
    }

    public static BigDecimal copyValue(BigDecimal tar, int src) {
        tar = BigDecimal.valueOf(src);
        return tar;
    }

    public static BigDecimal copyValue(BigDecimal tar, long src) {
        tar = BigDecimal.valueOf(src);
        return tar;
    }

    /**
     * The empty check does not trim, so whitespace-only text reaches parseShort as "" after trim,
     * fails, and returns 0 after printing the stack trace. Only a dot after index 0 cuts, so ".5"
     * fails to parse and also gives 0. Out-of-range values give 0 as well.
     */
    public static short copyValue(short tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                return 0;
            }

            int point = src.indexOf('.');
            if (point > 0) src = src.substring(0, point);
            if (src == null || src.length() == 0) {
                src = "0";
            }

            String str = src.replace('+', '0');
            return Short.parseShort(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same rules as the short version, with int range.
     */
    public static int copyValue(int tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                return 0;
            }

            int point = src.indexOf('.');
            if (point > 0) src = src.substring(0, point);
            if (src == null || src.length() == 0) {
                src = "0";
            }

            String str = src.replace('+', '0');
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
             e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same rules as the short version, with long range.
     */
    public static long copyValue(long tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                return 0;
            }

            int point = src.indexOf('.');
            if (point > 0) src = src.substring(0, point);
            if (src == null || src.length() == 0) {
                src = "0";
            }

            String str = src.replace('+', '0');
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * No dot cutting here, so "1.5" keeps its fraction; '+' is replaced with '0' and parse
     * failures give 0.
     */
    public static float copyValue(float tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                return 0;
            }

            String str = src.replace('+', '0');
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same as the float version, at double precision.
     */
    public static double copyValue(double tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                return 0;
            }

            String str = src.replace('+', '0');
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Double copyValue(Double tar, String src) {
        try {
            if (src == null || src.length() == 0) {
                // Empty text goes through toNumStr: "0" gives 0.0, and a null result makes trim
                // throw, which is caught and turns into a null return. The check does not trim, so
                // "  " takes the parse path and returns null.
                return Double.valueOf(toNumStr(src, false).trim());
            }

            String str = src.replace('+', '0');
            return new Double(str.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null src throws inside the try; the exception is caught, printed, and 0 is returned.
     */
    public static double copyValue(double tar, BigInteger src) {
        try {
            return src.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * BigInteger.longValue keeps only the low 64 bits, so larger values wrap instead of failing.
     */
    public static long copyValue(long tar, BigInteger src) {
        try {
            return src.longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * A null src is caught and gives 0.
     */
    public static double copyValue(double tar, BigDecimal src) {
        try {
            return src.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * BigDecimal.longValue drops the fraction, so 12.9 gives 12.
     */
    public static long copyValue(long tar, BigDecimal src) {
        try {
            return src.longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The cast truncates toward zero, so 12.9 gives 12 and -12.9 gives -12.
     */
    public static BigInteger copyValue(BigInteger tar, double src) {
        tar = BigInteger.valueOf((long) src);
        return tar;
    }

    public static BigInteger copyValue(BigInteger tar, long src) {
        tar = BigInteger.valueOf(src);
        return tar;
    }

    public static BigDecimal copyValue(BigDecimal tar, double src) {
        // Going through Double.toString turns 0.1 into exactly 0.1, instead of the long binary
        // expansion new BigDecimal(double) would produce.
        tar = new BigDecimal(Double.toString(src));
        return tar;
    }

    /**
     * Null stays null; enableXMLTrim decides whether other text is trimmed.
     */
    public static String copyValueStr(String tar, String src) {
        if (src == null) {
            tar = null;
        } else if (enableXMLTrim) {
            tar = src.trim();
        } else {
            tar = src;
        }
        return tar;
    }

    /**
     * A null src throws inside the try and null is returned.
     */
    public static String copyValueStrDecimal(String tar, BigDecimal src) {
        try {
            tar = src.toString();
        } catch (NumberFormatException e) {
            tar = null;
        } catch (Exception e) {
            tar = null;
        }
        return tar;
    }

    public static String copyValueStr(String tar, short src) {
        tar = Short.toString(src);
        return tar;
    }

    public static String copyValueStr(String tar, int src) {
        tar = Integer.toString(src);
        return tar;
    }

    public static String copyValueStr(String tar, long src) {
        tar = Long.toString(src);
        return tar;
    }

    public static String copyValueStr(String tar, float src) {
        tar = Float.toString(src);
        return tar;
    }

    public static String copyValueStr(String tar, double src) {
        tar = Double.toString(src);
        return tar;
    }


    /**
     * Null or empty text becomes "". With stream trimming on, a text made only of control bytes
     * and blanks is fully trimmed to "" when xmlOptimize is off; every other text goes to
     * StringUtil.rtrim. With trimming off the text is returned unchanged.
     */
    public static String copyValue(String tar, String src) {
        if (src == null || src.length() == 0) {
            tar = "";
        } else {
            boolean streamCharTrim = false;
            if (gStreamCharTrim != null) {
                streamCharTrim = gStreamCharTrim.booleanValue();
            } else {
                streamCharTrim = Property.getCONVERSION_STREAM_CHAR_TRIM();
            }
            if (streamCharTrim) {
                if (!xmlOptimize && isNullBytes(src.getBytes())) {
                    tar = src.trim();
                } else {
                    tar = StringUtil.rtrim(src);
                }
            } else {
                tar = src;
            }
        }
        return tar;
    }

    /**
     * Bytes are signed in Java, so any byte of 0x80 or more is negative and counts as blank here.
     * An empty array returns true.
     */
    private static boolean isNullBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] > 0x20) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Null becomes "" rather than "null".
     */
    public static String copyValue(String tar, BigInteger src) {
        if (src == null) {
            tar = "";
        } else {
            tar = src.toString();
        }
        return tar;
    }

    public static String copyValue(String tar, BigDecimal src) {
        if (src == null) {
            tar = "";
        } else {
            tar = src.toString();
        }
        return tar;
    }

    public static String copyValue(String tar, short src) {
        tar = Short.toString(src);
        return tar;
    }

    public static String copyValue(String tar, int src) {
        tar = Integer.toString(src);
        return tar;
    }

    public static String copyValue(String tar, long src) {
        tar = Long.toString(src);
        return tar;
    }

    public static String copyValue(String tar, float src) {
        tar = Float.toString(src);
        return tar;
    }

    public static String copyValue(String tar, double src) {
        tar = Double.toString(src);
        return tar;
    }

    public static short copyValue(short tar, short src) {
        return src;
    }

    public static byte copyValue(byte tar, byte src) {
        return src;
    }


    public static int copyValue(int tar, int src) {
        return src;
    }

    public static long copyValue(long tar, long src) {
        return src;
    }

    public static boolean copyValue(boolean tar, boolean src) {
        return src;
    }

    /**
     * The cast keeps the low 32 bits, so values outside the int range wrap.
     */
    public static int copyValue(int tar, long src) {
        return (int) src;
    }

    public static float copyValue(float tar, float src) {
        return src;
    }

    public static double copyValue(double tar, double src) {
        return src;
    }

    /**
     * Returns the same array or Calendar instance, not a copy; later changes through either
     * reference are shared.
     */
    public static byte[] copyValue(byte[] tar, byte[] src) {
        tar = src;
        return tar;
    }

    public static Calendar copyValue(Calendar tar, Calendar src) {
        tar = src;
        return tar;
    }

    public static String convertToString(int src) {
        Integer temp = new Integer(src);
        return temp.toString();
    }

    /**
     * Left-pads with zeros to size, or keeps the rightmost size characters. Examples: 7 with size
     * 3 gives "007"; 12345 with size 3 gives "345".
     */
    public static String convertToString(int src, int size) {
        String st = String.valueOf(src);

        int len;
        if (st == null) {
            len = 0;
        } else {
            len = st.length();
        }
        if (len > size) {
            st = st.substring(len - size, len);
        } else {
            for (; len < size; ++len) {
                st = '0' + st;
            }
        }
        return st;
    }

    public static String convertToString(long src) {
        Long temp = new Long(src);
        return temp.toString();
    }

    /**
     * Plain decimal text with up to 19 fraction digits and no grouping, so 2.0 gives "2" and 1.5
     * gives "1.5". DecimalFormat keeps mutable state and is not thread-safe, hence the
     * synchronized blocks below.
     */
    static NumberFormat format = new DecimalFormat("#################################.###################");

    /**
     * The float is widened to double before formatting, so digits from its binary representation
     * can appear in the fraction.
     */
    public static String convertToString(float src) {
        synchronized (format) {
            return format.format(src);
        }
    }

    public static String convertToString(double src) {
        synchronized (format) {
            return format.format(src);
        }
    }

    /**
     * Null stays null here, while the BigDecimal and BigInteger overloads below return "0".
     */
    public static String convertToString(Double src) {
        if (src == null) {
            return null;
        }
        return src.toString();
    }

    public static String convertToString(Integer src) {
        if (src == null) {
            return null;
        }
        return src.toString();
    }

    /**
     * Null becomes ""; trimming depends on CONVERSION_CONVERT_STRING_TRIM, read on every call.
     */
    public static String convertToString(String src) {
        if (src == null) {
            src = "";
        }
        boolean trim = Property.getCONVERSION_CONVERT_STRING_TRIM();
        return ((trim) ? src.trim() : src);
    }

    public static String convertToString(BigDecimal src) {
        if (src == null) return "0";
        return src.toString();
    }

    public static String convertToString(BigInteger src) {
        if (src == null) return "0";
        return src.toString();
    }

    /**
     * Character field copy. makeEBCDIC_Char drops 0x00 bytes and right-pads with blanks up to
     * size, then size bytes are copied from src_pos. Longer input is not cut first, so only the
     * bytes from src_pos to src_pos + size are taken. A padded array shorter than that throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void arraycopy(AnyObject obj, byte src[], int src_pos, byte trg[], int trg_pos, int size) {
        if ( Logger.isDebugEnabled() ) {
            if (src == null) {
                Logger.debug("src=null, " + trg_pos + ", " + size);
            } else {
                Logger.debug(":" + src.length + ", " + trg_pos + ", " + size);
            }
        }

        src = makeEBCDIC_Char(obj, src, size);

        if ( Logger.isDebugEnabled() ) {
            if (src != null) {
                Logger.debug("1  src.length=" + src.length + ", src_pos=" + src_pos + ", target.length=" + trg.length + ", trg_pos=" + trg_pos + ", size=" + size);
            } else {
                Logger.debug("1  src.length=0, size=" + size);
            }
        }

        System.arraycopy(src, src_pos, trg, trg_pos, size);
    }

    /**
     * Converts with the platform default charset; sc must be non-null.
     */
    public static void arraycopy(AnyObject obj, String sc, int src_pos, byte trg[], int trg_pos, int size) {
        arraycopy(obj, sc.getBytes(), src_pos, trg, trg_pos, size);
    }

    /**
     * Numeric field copy: makeEBCDIC_Numeric drops 0x00 bytes and left-pads with zero digits
     * before the same size-byte copy.
     */
    public static void arraycopy2(AnyObject obj, byte src[], int src_pos, byte trg[], int trg_pos, int size) {

        src = makeEBCDIC_Numeric(obj, src, size);

        if ( Logger.isDebugEnabled() ) {
            if (src != null) {
                Logger.debug("2  src.length=" + src.length + ", src_pos=" + src_pos + ", target.length=" + trg.length + ", trg_pos=" + trg_pos + ", size=" + size);
            } else {
                Logger.debug("2  src.length=0, size=" + size);
            }
        }
        System.arraycopy(src, src_pos, trg, trg_pos, size);
    }

    /**
     * The null check only guards the log line; a null sc still throws when getBytes is called.
     */
    public static void arraycopy2(AnyObject obj, String sc, int src_pos, byte trg[], int trg_pos, int size) {
        if (sc != null) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("4  src.length=" + sc.length() + ", src_pos=" + src_pos + ", target.length=" + trg.length + ", trg_pos=" + trg_pos + ", size=" + size);
        }
        arraycopy2(obj, sc.getBytes(), src_pos, trg, trg_pos, size);
    }

    /**
     * Right-pads with blanks to size; longer input is returned whole. A null input is returned as
     * null only when size is 0; otherwise concatenation starts from the text "null".
     */
    public static String makeString(String input, int size) {
        String st = input;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = input.length();
        }
        for (; len < size; ++len) {
            st += ' ';
        }
        return st;
    }

    /**
     * Drops 0x00 bytes, then appends blank bytes up to size; nothing is truncated. Example: "AB"
     * with size 4 and source code 0 gives 41 42 20 20.
     */
    public static byte[] makeEBCDIC_Char(AnyObject obj, byte[] input, int size) {
        byte[] tmpByte = null;

        // blank is 0x20 in ASCII, 0x40 in EBCDIC
        int c;
        // Every source code other than 0, including -1, pads with 0x40.
        if (obj._getProperty().getSourceCode() == 0) {
            c = 0x20;
        } else {
            c = 0x40;
        }

        if ( Logger.isDebugEnabled() ) {
            if (input != null) {
                Logger.debug("---InputString.length = " + input.length + " , " + size);
            } else {
                Logger.debug("---InputString.length =null , " + size);
            }
        }

        int len;
        if (input == null) {
            len = 0;
        } else {
            tmpByte = exceptNull(obj, input);
            if (tmpByte == null) {
                len = 0;
            } else {
                len = tmpByte.length;
            }
        }
        // ByteArrayOutputStream.write(byte[]) only declares IOException through OutputStream;
        // writing to memory does not raise it.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {

            if (tmpByte != null) {
                bout.write(tmpByte);
            }

            for (; len < size; ++len) {
                bout.write(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte b[] = bout.toByteArray();
        if ( Logger.isDebugEnabled() )
            Logger.debug("     \tOutString[" + b.length + "]");
        return b;
    }

    /**
     * Zero digits are written before the data, so the value is right-aligned. Example: "42" with
     * size 5 and an EBCDIC source gives F0 F0 F0 followed by the two input bytes.
     */
    public static byte[] makeEBCDIC_Numeric(AnyObject obj, byte[] input, int size) {
        byte[] tmpByte = null;

        // digit zero is 0x30 in ASCII, 0xF0 in EBCDIC
        int c;
        if (obj._getProperty().getSourceCode() == 0) {
            c = 0x30;
        } else {
            c = 0xf0;
        }

        if ( Logger.isDebugEnabled() ) {
            if (input != null) {
                Logger.debug("---InputString.length = " + input.length + " , " + size);
            } else {
                Logger.debug("---InputString.length =null , " + size);
            }
        }

        int len;
        if (input == null) {
            len = 0;
        } else {
            tmpByte = exceptNull(obj, input);
            if (tmpByte == null) {
                len = 0;
            } else {
                len = tmpByte.length;
            }
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            for (; len < size; ++len) {
                bout.write(c);
            }
            if (tmpByte != null) {
                bout.write(tmpByte);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte b[] = bout.toByteArray();
        if ( Logger.isDebugEnabled() )
            Logger.debug("     \tOutString[" + b.length + "]");
        return b;
    }

    /**
     * Removes every 0x00 byte wherever it occurs, not just trailing ones: 41 00 42 becomes 41 42.
     */
    private static byte[] exceptNull(AnyObject obj, byte[] in) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int length = in.length;
        for (int i = 0; i < length; i++) {
            if (in[i] != 0x00) {
                bout.write(in[i]);
            }
        }
        return bout.toByteArray();
    }

    /**
     * Types 0 and 1 use the _CHR_ mode and type 2 the _KOR_ mode; any other type, or any exception
     * from CodeConversion, returns null.
     */
    public static byte[] EBCDIC_TO_ASCII(byte in[], int type) {
        try {
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ETOA_, in, _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ETOA_, in, _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in EBCDIC_TO_ASCII byte", e);
        }
        return null;
    }

    /**
     * Same as the two-argument version; obj is not consulted and only the log text differs.
     */
    public static byte[] EBCDIC_TO_ASCII(AnyObject obj, byte in[], int type) {
        try {
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ETOA_, in, _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ETOA_, in, _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in EBCDIC_TO_ASCII byte: " + e.toString() + "]");
        }
        return null;
    }

    /**
     * Null input returns null before conversion; the text is turned into bytes with the default
     * charset.
     */
    public static byte[] EBCDIC_TO_ASCII(AnyObject obj, String input, int type) {
        try {
            if (input == null) {
                return null;
            } else if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ETOA_, input.getBytes(), _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ETOA_, input.getBytes(), _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in EBCDIC_TO_ASCII string: " + e.toString() + "]");
        }
        return null;
    }

    /**
     * Same type-to-mode rule in the ASCII-to-EBCDIC direction; exceptions are logged at debug
     * level and give null.
     */
    public static byte[] ASCII_TO_EBCDIC(AnyObject obj, byte in[], int type) {
        try {
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ATOE_, in, _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ATOE_, in, _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in ASCII_TO_EBCDIC byte: [" + e.toString() + "]");
        }
        return null;
    }

    /**
     * A null input throws on getBytes inside the try and so returns null.
     */
    public static byte[] ASCII_TO_EBCDIC(AnyObject obj, String input, int type) {
        try {
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in ASCII_TO_EBCDIC string: [" + e.toString() + "]");
        }
        return null;
    }

    /**
     * Decodes in with the default charset and encodes it again before converting, so bytes that
     * are not valid in that charset may be replaced.
     */
    public static byte[] ASCII_TO_EBCDIC2(AnyObject obj, byte in[], int type) {
        try {
            String input = new String(in);
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in : [" + new String(in) + "]");
        }
        return null;
    }

    public static byte[] ASCII_TO_EBCDIC2(AnyObject obj, String input, int type) {
        try {
            if (type == 0 || type == 1) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _CHR_);
            } else if (type == 2) {
                return CodeConversion.conversion(_ATOE_, input.getBytes(), _KOR_);
            } else {
                return null;
            }
        } catch (Exception e) {
            if ( Logger.isDebugEnabled() )
                Logger.debug("+++++++++++++++++ error in : [" + input + "]");
        }
        return null;
    }



    /**
     * Builds signed or unsigned numeric text with the decimal point kept and the fraction set to
     * vSize digits. Unlike makeHostNumeric it neither turns blanks into zeros nor cuts text that
     * is too long. Example: "3.1", totalSize 6, signFlag true, vSize 2 gives "3.10", then "+3.10",
     * then "+03.10".
     */
    public static byte[] makePIC(byte[] input, int totalSize, boolean signFlag, int vSize) {
        String st = new String(input);
        StringBuffer strbuf = new StringBuffer(st);
 	
        Logger.debug("------------------------ called makePIC -----------------------");
        if ( Logger.isDebugEnabled() ) {
             Logger.debug("############### totalSize=" + totalSize + ", signFlag=" + signFlag + ", vSize=" + vSize);
             Logger.debug("#### makePIC input = [" + st + "], vSize = " + vSize);
        }

        int psign;
        int msign;
        int dot;
        int total = st.length();

        psign = st.indexOf('+');
        msign = st.indexOf('-');

        dot = st.indexOf('.');
        if (dot >= 0) {
            int dotSize = st.length() - dot - 1;

            if (vSize > 0) {
                if (vSize >= dotSize) {
                    for (int i = 0; i < (vSize - dotSize); i++) {
                        strbuf.append('0');
                    }
                } else {
                    strbuf.delete(dot + vSize + 1, total);
                }
            } else {
                // With vSize 0 the dot and all fraction digits are removed.
                strbuf.delete(dot, total);
            }
        } else {
            for (int i = 0; i < vSize; i++) {
                strbuf.append('0');
            }
        }

        // Signed fields always start with a sign; an existing sign is overwritten with '0' and
        // moved to the front.
        if (signFlag) {
            if (msign >= 0) {
                strbuf.setCharAt(msign, '0');
                strbuf.insert(0, '-');
            } else if (psign >= 0) {
                strbuf.setCharAt(psign, '0');
                strbuf.insert(0, '+');
            } else {
                strbuf.insert(0, '+');
            }
        } else {
            // Unsigned text keeps any '+' or '-' where it is; only text with no sign gets a
            // leading '0' when short.
            if (psign < 0 && msign < 0) {
                if (strbuf.length() < totalSize) {
                    strbuf.insert(0, '0');
                }
            }
        }

        int start = 1;
        int j = strbuf.length();
        if (j < 1) {
            start = 0;
        }

        // Padding goes at position 1 so a leading sign stays first; the result is never shorter
        // than totalSize.
        for (int i = 0; i < (totalSize - j); i++) {
            strbuf.insert(start, '0');
        }

        if ( Logger.isDebugEnabled() )
             Logger.debug("#### makePIC return = [" + strbuf.toString() + "], vSize = " + vSize);
        return strbuf.toString().getBytes();
    }

    /**
     * Inserts a dot only when the text starts with '+' or '-'; unsigned text is returned
     * unchanged. Example: "+00123" with vSize 2 becomes "+001.23", then one zero after the sign is
     * removed giving "+01.23".
     */
    public static byte[] addVirtualPoint(byte[] input, int totalSize, boolean signFlag, int vSize) {
        String st = new String(input);
        StringBuffer strbuf = new StringBuffer(st);

        if ( Logger.isDebugEnabled() ) {
             Logger.debug("#### addVirtualPoint st = [" + st + "], vSize = " + vSize);
        }

        int psign;
        int msign;
        int total = st.length();

        psign = st.indexOf('+');
        msign = st.indexOf('-');

        if (psign == 0 || msign == 0) {
            if (vSize != 0 && (total - vSize) >= 0) {
                strbuf.insert(total - vSize, '.');
                if (strbuf.charAt(1) == '0') {
                    strbuf.deleteCharAt(1);
                }
            }
        }

        if ( Logger.isDebugEnabled() ) {
             Logger.debug("#### addVirtualPoint st out = [" + strbuf.toString() + "]");
        }

        return strbuf.toString().getBytes();
    }

    // Hex dump: 16 bytes per line as "address  hex groups  printable chars".
    public static String textToHex(byte data[], int size) {
        // The output StringBuffer is sized to size characters only as a starting capacity; hex
        // holds one line of hex digits and separators and ascii one line of characters.
        StringBuffer strbuf = new StringBuffer(size);
        byte hex[] = new byte[70];
        byte ascii[] = new byte[20];

        // An empty array gives an empty dump.
        if (data.length <= 0) {
            return "";
        }

        // size is clamped to the data length, so a larger size never reads past the array.
        size = (data.length > size) ? size : data.length;
        int hlen = 0;
        int alen = 0;
        int blen = 0;
        int value;
        int addr = 0;
 	
        if ( Logger.isDebugEnabled() )
             Logger.debug("data = " + new String(data));
        if ( Logger.isDebugEnabled() )
             Logger.debug("length = " + size);
        byte[] buff;
        int i = 0;
        for (i = 0; i < size; i++) {
            // A full line is flushed when byte 16, 32 and so on is reached, before that byte is
            // added, so the loop itself never flushes the last line; every fourth byte within a
            // line gets a blank separator.
            if (i != 0 && i % 16 == 0) {
                buff = new byte[65];

                byte[] hexByte = intToHexByte(addr, 8);
                System.arraycopy(hexByte, 0, buff, 0, hexByte.length);
                blen = 8;
                buff[blen++] = ' ';

                System.arraycopy(hex, 0, buff, blen, hlen);
                blen += hlen;
                buff[blen++] = ' ';
                buff[blen++] = ' ';

                System.arraycopy(ascii, 0, buff, blen, alen);

                strbuf.append(new String(buff));
                strbuf.append('\n');

                addr += 16;
                alen = 0;
                hlen = 0;
            } else if (i != 0 && i % 4 == 0) {
                hex[hlen++] = ' ';
            }

            // Equivalent to data[i] & 0xff: a negative byte such as -1 gives 0xFF, printed as
            // "ff".
            if ((data[i] & 0x80) == 0x80) {
                value = (data[i] & 0x7F) + 0x80;
            } else {
                value = data[i];
            }

            byte[] hexByte = intToHexByte(value, 2);
            System.arraycopy(hexByte, 0, hex, hlen, hexByte.length);
            hlen += 2;

            // Only letters and digits are shown; every other byte shows as '.'.
            char cvalue = (char) data[i];
            if (Character.isLetterOrDigit(cvalue)) {
                ascii[alen++] = data[i];
            } else {
                ascii[alen++] = (byte) '.';
            }
        }

        // The final partial line is padded with blanks so the character column lines up. Example:
        // 20 bytes leave 4 on the last line, so 12 two-blank slots and 3 group separators are
        // added, giving the same 35 hex columns a full line has.
        if (hlen != 0) {

            if (i % 16 != 0) {
                for (int j = i % 16; j < 16; j++) {
                    if (j % 4 == 0) {
                        hex[hlen++] = ' ';
                    }
                    hex[hlen++] = ' ';
                    hex[hlen++] = ' ';
                }
            }
            buff = new byte[65];

            byte[] hexByte = intToHexByte(addr, 8);
            System.arraycopy(hexByte, 0, buff, 0, hexByte.length);
            blen = 8;
            buff[blen++] = ' ';

            System.arraycopy(hex, 0, buff, blen, hlen);
            blen += hlen;
            buff[blen++] = ' ';
            buff[blen++] = ' ';

            System.arraycopy(ascii, 0, buff, blen, alen);

            strbuf.append(new String(buff));
            strbuf.append('\n');
        }
        return strbuf.toString();
    }

    /**
     * Integer.toHexString gives lowercase digits, left-padded with zeros to length; longer values
     * are not cut. Example: 26 with length 2 gives "1a"; a negative value gives eight digits.
     */
    public static byte[] intToHexByte(int value, int length) {
        StringBuffer sb = new StringBuffer(Integer.toHexString(value));
        for (int i = sb.length(); i < length; i++) {
            sb.insert(0, '0');
        }
        return sb.toString().getBytes();
    }

    /**
     * Null, "NULL" in any case, or blank text gives "0". Decimal text is normalized through
     * double, written in plain notation when it comes out in E form, then cut to vSize fraction
     * digits. Integer text is normalized through int, with "007" becoming "7"; anything that is
     * not an int, including overflow, gives "0".
     */
    public static String convertToNumericData(String data, int vSize) {
        String numeric = data;

        if (numeric == null || numeric.equalsIgnoreCase("NULL")) {
            numeric = "0";
        } else {
            numeric = numeric.trim();
            if (numeric.equals("")) {
                numeric = "0";
            } else if (numeric.indexOf(".") >= 0) {
                // Passing through double limits precision to about 17 significant digits.
                numeric = Double.toString(Double.parseDouble(numeric));
                if (numeric.indexOf("E") >= 0) {
                    // Example: 1e7 prints as "1.0E7", plain form "10000000", and ".0" is added to
                    // give "10000000.0".
                    numeric = new BigDecimal(numeric).toPlainString();
                    if (numeric.indexOf(".") < 0) {
                        numeric += ".0";
                    }
                }
                int idx = numeric.indexOf(".");
                // length - idx is the fraction digits plus one. Example: "1.23456" with vSize 2
                // becomes "1.23". With vSize 0 the dot stays, so "1.5" becomes "1.".
                if (numeric.length() - idx > vSize) {
                    numeric = numeric.substring(0, idx + vSize + 1);
                }
            } else {
                try {
                    numeric = Integer.toString(Integer.parseInt(numeric));
                } catch (NumberFormatException e) {
                    numeric = "0";
                }
            }
        }
        return numeric;
    }

    /**
     * Null or blank text becomes a single blank; other text is trimmed.
     */
    public static String convertToCharData(String data) {
        String str = data;
        if (str == null) {
            str = " ";
        } else {
            str = str.trim();
            if (str.equals("")) {
                str = " ";
            }
        }
        return str;
    }

    /**
     * Delegates to the ValueConversion singleton; the overloads below narrow their key to int
     * first, so BigInteger and long keys outside the int range wrap.
     */
    public static int valueConversion(int key, String code_name) throws AnyLinkException {
        ValueConversion conversion = ValueConversion.getInstance();
        return conversion.convert(key, code_name);
    }

    public static BigInteger valueConversion(BigInteger key, String code_name) throws AnyLinkException {
        return BigInteger.valueOf(valueConversion(key.intValue(), code_name));
    }

    public static String valueConversion(String key, String code_name) throws AnyLinkException {
        ValueConversion conversion = ValueConversion.getInstance();
        return conversion.convert(key, code_name);
    }

    public static Long valueConversion(Long key, String code_name) throws AnyLinkException {
        return new Long(valueConversion(key.intValue(), code_name));
    }

    public static long valueConversion(long key, String code_name) throws AnyLinkException {
        return valueConversion((int) key, code_name);
    }

    /**
     * Goes through the String version, so a mapped value that is not an int throws
     * NumberFormatException.
     */
    public static int convertValue(int key, String code_name, int mode) throws AnyLinkException {
        String keyStr = Integer.toString(key);
        return Integer.parseInt(convertValue(keyStr, code_name, mode));
    }

    /**
     * Looks up code_name in CommonCache. A missing table or missing entry returns key unchanged.
     * FORWARD mode looks up "code_name:key" directly. Any other mode scans every entry for a
     * matching destination code and returns its source code. Hashtable order is unspecified, so
     * when several entries share a destination code which source is returned is not defined.
     */
    public static String convertValue(String key, String code_name, int mode) throws AnyLinkException {
        try {
            Hashtable valueTable = CommonCache.getCode(code_name);
            if (valueTable == null) {
                return key;
            }
            if (mode == ValueConversion.FORWARD) {
                String searchKey = code_name + ":" + key;
                Code code = (Code) valueTable.get(searchKey);
                if (code == null) {
                    return key;
                }
                return code.getDest_code();
            } else {
                // reverse lookup: find the source code mapped to this destination code
                Iterator iter = valueTable.values().iterator();
                while (iter.hasNext()) {
                    Code obj = (Code) iter.next();
                    if (obj.getDest_code().equals(key)) {
                        return obj.getSrc_code();
                    }
                }
            }
        } catch (AnyLinkException e) {
            // Cache errors are rethrown with code 203 naming the key and code name, with the
            // original as cause.
            throw new AnyLinkException(203, "can't convert key=" + key + " in code name =" + code_name, e);
        }
        return key;
    }

    public static long copyValue(long tar, int src) {
        return (long) src;
    }

    /**
     * toNumStr drops the fraction and the first '+'; a parse failure gives null, and the Integer
     * version below gives 0 instead.
     */
    public static Short copyValueObj(Short tar, String src) {
        Short ret;
        try {
            ret = Short.valueOf(toNumStr(src,true));
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Integer copyValueObj(Integer tar, String src) {
        Integer ret;
        try {
            ret = Integer.valueOf(toNumStr(src,true));
        } catch (NumberFormatException e) {
            ret = new Integer(0);
        }
        return ret;
    }

    public static Long copyValueObj(Long tar, String src) {
        Long ret;
        try {
            ret = Long.valueOf(toNumStr(src,true));
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Float copyValueObj(Float tar, String src) {
        Float ret;
        try {
            ret = Float.valueOf(toNumStr(src,false));
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Double copyValueObj(Double tar, String src) {
        Double ret;
        try {
            ret = Double.valueOf(toNumStr(src,false));
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Boolean.valueOf does not throw: only "true" in any case gives TRUE, and everything else,
     * including null, gives FALSE.
     */
    public static Boolean copyValueObj(Boolean tar, String src) {
        Boolean ret;
        try {
            ret = Boolean.valueOf(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * These overloads box the primitive; the constructors used cannot throw NumberFormatException,
     * so the catch blocks do not change the result.
     */
    public static Short copyValueObj(Short tar, short src) {
        Short ret;
        try {
            ret = new Short(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Integer copyValueObj(Integer tar, int src) {
        Integer ret;
        try {
            ret = new Integer(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Long copyValueObj(Long tar, long src) {
        Long ret;
        try {
            ret = new Long(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Long copyValueObj(Long tar, int src) {
        Long ret;
        try {
            ret = new Long(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Float copyValueObj(Float tar, float src) {
        Float ret;
        try {
            ret = new Float(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Double copyValueObj(Double tar, double src) {
        Double ret;
        try {
            ret = new Double(src);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    public static Boolean copyValueObj(Boolean tar, boolean src) {
        Boolean ret;
        try {
            ret = (src ? Boolean.TRUE : Boolean.FALSE);
        } catch (NumberFormatException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Keeps only the integer part: "+12.75" becomes "12", which gives 12. A null src throws on
     * trim, which is caught, and null is returned like any other failure.
     */
    public static BigDecimal copyValueObj(BigDecimal tar, String src) {
        BigDecimal ret;
        try {
            ret = BigDecimal.valueOf(Long.parseLong(toNumStr(src.trim(),true)));
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Null or empty input gives null when ANYLINK1__NUMSTR_DEFAULTNULL is set, else "0". With
     * spotDelFlag everything from the first dot is deleted. Only the first '+' is removed.
     * Example: "+12.5" with spotDelFlag becomes "+12", then "12".
     */
    private static String toNumStr(String src, boolean spotDelFlag) {
        boolean b = Property.getANYLINK1__NUMSTR_DEFAULTNULL();
        if (Logger.isDebugEnabled()) { 
             Logger.debug("numstrDefaultFlag : " + b);
        }

        if (src == null || src.length() == 0) {
            if (b == true) {
                return null;
            } else {
                return "0";
            }
        }
	    
        StringBuffer stb = new StringBuffer(src);
        if (spotDelFlag && src.indexOf('.') >= 0) {
            stb.delete(src.indexOf('.'), src.length());
        }	
        if (src.indexOf('+') >= 0) stb.deleteCharAt(src.indexOf('+'));
        return stb.toString();
    }

    /**
     * Null or empty gives 0. A dot after index 0 cuts the fraction, then '+' becomes '0': "+7.9"
     * becomes "07", which is 7. Other bad text throws NumberFormatException.
     */
    public static int getIntType(String s) {
        if (s == null || "".equals(s)) {
            return 0;
        }

        if (s.indexOf(".") > 0) {
            s = s.substring(0, s.indexOf("."));
        }
        return Integer.parseInt(s.trim().replace('+', '0'));
    }

    /**
     * Reads the bytes as an unsigned big-endian number: {0x01, 0x00} gives 256 and {0xFF} gives
     * 255. More than four bytes overflow int and wrap.
     */
    public static int getIntType(byte[] input) {
        if (input == null || input.length == 0) {
            return 0;
        }

        byte val[] = input;
        int intVal = 0;
        int b = 0;
        for (int i = 0; i < val.length; i++) {
            b = 0;
            if (val[i] < 0) {
                b = val[i] & 0x7F;
                b += 128;
            } else {
                b = val[i];
            }

            if (i != 0) {
                intVal *= 256;
                intVal += b;
            } else {
                intVal = b;
            }
        }
        return intVal;
    }

    public static int getIntType(int i) {
        return i;
    }

    public static int getIntType(long i) {
        return (int) i;
    }

    /**
     * target needs at least startCount + number slots and source at least number.
     */
    public static void stringArrayCopy(String[] target, String[] source, int startCount, int number) {
        for (int i = 0; i < number; i++) {
            target[startCount + i] = source[i];
        }
    }

    /**
     * Returns the first matching index or -1; every element must be non-null.
     */
    public static int findString(String[] strs, String val) {
         for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(val)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isXMLArrayNullTag() {
        return Property.getCONVERSION_XML_ARRAY_NULLTAG();
    }

    public static byte[] generateFromComp(byte[] baEbcdic, int size) {
        return CompTypeUtil.generateFromComp( baEbcdic, size);
    }

    /**
     * Writes each byte as two uppercase hex digits, removes the last digit as the sign, and
     * prefixes '-' when it is D. Leading zeros stay and no decimal point is added. Example: 12 3D
     * gives "-123"; 01 2C gives "012".
     */
    public static byte[] generateFromComp3(byte[] baEbcdic) {
        StringBuffer sbAscii = new StringBuffer();
       
        if (baEbcdic == null || baEbcdic.length == 0) {
            return baEbcdic;
        } 
        for(int i=0;i<baEbcdic.length ;i++) {
            int value = (int)(baEbcdic[i] & 0xff);

            sbAscii.append("0123456789ABCDEF".charAt(value/16));
            sbAscii.append("0123456789ABCDEF".charAt(value&0XF));
        }
        // last nibble is the sign: D means negative
        char sign = sbAscii.charAt(sbAscii.length()-1);
        sbAscii.deleteCharAt(sbAscii.length()-1);
        if (sign == 'd' || sign == 'D') {
            sbAscii.insert(0, '-');
        }
        
        return sbAscii.toString().getBytes();
    }

    /**
     * size picks the width: up to 4 gives a big-endian short in 2 bytes, up to 9 an int in 4
     * bytes, else a long in 8 bytes. Example: "300" with size 3 gives 01 2C, and "-1" gives FF FF.
     * Empty input counts as "0"; the text is not trimmed, so blanks make the parse throw
     * NumberFormatException.
     */
    public static byte[] generateToComp(byte[] baAscii, int size) {
        if (baAscii == null) {
            return baAscii;
        }
        String sInput = new String(baAscii);
        if (baAscii != null && baAscii.length == 0) {
            sInput = "0";
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        if (size <= 4) {
            short s = Short.parseShort(sInput);
            bout.write((int)(s >> 8 ));
            bout.write((int)(s ));
        } else if (size <= 9) {
            int i = Integer.parseInt(sInput);
            bout.write((int)(i >> 24 ));
            bout.write((int)(i >> 16 ));
            bout.write((int)(i >> 8 ));
            bout.write((int)(i ));
        } else {
            long l = Long.parseLong(sInput);
            bout.write((int)(l >> 56 ));
            bout.write((int)(l >> 48 ));
            bout.write((int)(l >> 40 ));
            bout.write((int)(l >> 32 ));
            bout.write((int)(l >> 24 ));
            bout.write((int)(l >> 16 ));
            bout.write((int)(l >> 8 ));
            bout.write((int)(l ));
        }

        byte baReturn[] = bout.toByteArray();

        return baReturn;
    }

    // Packs decimal digits two per byte; the last nibble carries the sign (C positive, D negative).
    public static byte[] generateToComp3(byte[] baAscii) {

        // Null is returned as is and blank text is treated as "0", which packs to 0C.
        if (baAscii == null) {
            return baAscii;
        }

        
        String strAscii = new String(baAscii).trim();
        if ("".equals(strAscii)) {
        strAscii = "0";
        }

        char[] caAscii = strAscii.toCharArray();

        int idx = 0;
        boolean bMinusSign = false;

        int iArrayLength = caAscii.length;

        // A leading sign is skipped and excluded from the digit count; only '-' selects the D sign
        // nibble.
        if (caAscii[0] == '-') {
            bMinusSign = true;
            iArrayLength--;
            idx++;
        } else if (caAscii[0] == '+') {
            iArrayLength--;
            idx++;
        }

        // Result length is digit count / 2 + 1. Example: "123" gives 2 bytes, 12 3C; "-1234" gives
        // 3 bytes, 01 23 4D.
        byte[] baResult = new byte[(iArrayLength / 2) + 1];

        int bNum;
        int i = 0;
        while (idx <= iArrayLength) {
            // The last digit is packed with the sign nibble, which ends the loop.
            if ((caAscii.length) == (idx + 1)) {
                bNum = Byte.parseByte(String.valueOf(caAscii[idx]), 16);
                bNum = (bNum << 4) | (bMinusSign ? 0x0D : 0x0C);
                baResult[i] = (byte) bNum;
                break;
            } else if ((i == 0) && ((iArrayLength % 2) == 0)) {
                bNum = 0x00;
                bNum = bNum | Byte.parseByte(String.valueOf(caAscii[idx]), 16);
                idx++;
            } else {
                // Digits are parsed with radix 16, so a '.' or any other non-hex character throws
                // NumberFormatException.
                bNum = Byte.parseByte(String.valueOf(caAscii[idx]), 16);
                bNum = (bNum << 4) | (Byte.parseByte(String.valueOf(caAscii[idx + 1]), 16));
                idx += 2;
            }

            baResult[i] = (byte) bNum;
            i++;
        }

        return baResult;

    }

    /**
     * Boxing counterparts of the primitive copyValue overloads; the int-from-long version keeps
     * only the low 32 bits.
     */
    static class VOUtil
    {
        public static Short copyValue(short tar, short src) {
            return new Short(src);
        }

        public static Integer copyValue(int tar, int src) {
            return new Integer(src);
        }

        public static Long copyValue(long tar, long src) {
            return new Long(src);
        }

        public static Integer copyValue(int tar, long src) {
            return new Integer((int) src);
        }

        public static Float copyValue(float tar, float src) {
            return new Float(src);
        }

        public static Double copyValue(double tar, double src) {
            return new Double(src);
        }
    }

    /**
     * Only null or "" is replaced; whitespace-only text is kept.
     */
    public static String convertNullEmptyValueToDefaultData(String srcData, String defaultData) {
        if (srcData == null || "".equals(srcData)) {
            srcData = defaultData;
        }
        return srcData;
    }

    /**
     * CharEmChecker._conv_to_em writes into the caller's target, which must be sized by the
     * caller; the whole target array is returned as a String, so unused bytes are included.
     */
    public static String convertEnToEm(String in, byte[] target) {        
        byte source[] = in.getBytes();
        CharEmChecker._conv_to_em(source.length,source,target);
        return new String(target);
    }

    /**
     * Same as convertEnToEm but through CharEmChecker._conv_to_en.
     */
    public static String convertEmToEn(String in, byte[] target) {        
        byte source[] = in.getBytes();
        CharEmChecker._conv_to_en(source.length,source,target);
        return new String(target);
    }

    /**
     * Runs a fixed sample through ebc2asc with type 0 and prints the result.
     */
    public static void main(String[] args) {
        byte[] target1 = ebc2asc("bbb  ".getBytes(), 0);
        System.out.println("" + new String(target1));
    }
}
