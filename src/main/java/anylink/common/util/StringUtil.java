/*
 * Static string helpers: splitting on a char with an optional limit or on a string with an escape
 * char, caret escaping of a delimiter, plain and case-insensitive replacement, decoding of
 * backslash-u sequences, fixed-position date and time formatting, trimming and padding. Several
 * build on one another: the short split and replaceString forms pass default arguments on, escape
 * and unescape apply replaceString twice in opposite orders, and formatDateTime joins formatDate
 * and formatTime. No method keeps state; EMPTY_STRING_ARRAY is the only field.
 */
package anylink.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtil
{
    /**
     * Returned by split for an empty input instead of a new array each time; with zero length it
     * holds nothing to alter.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[ 0 ];

    /**
     * Copies the bytes from beginIndex up to but not including endIndex and decodes them with the
     * platform default charset.
     */
    public static String getStringFromBytes(byte[] data, int beginIndex, int endIndex) {
    	byte[] str = new byte[endIndex - beginIndex];
        System.arraycopy(data, beginIndex, str, 0, str.length);

        return new String(str);
    }
	
	
    /**
     * No limit, the same as passing -1.
     */
    public static String[] split( final String str, final char separatorChar )
    {
        return split(str, separatorChar, -1);
    }

    /**
     * @param limit 分割上限。無制限の場合は -1
     */
    public static String[] split( final String str, final char separatorChar, int limit)
    {
        // Empty tokens are dropped, because a token is added only after match records a
        // non-separator character: "a,,b" gives ["a","b"], and leading or trailing separators add
        // nothing. A limit of 0 or less means no limit.
        if( str == null )
        {
            return null;
        }

        final int len = str.length();

        if( len == 0 )
        {
            return EMPTY_STRING_ARRAY;
        }

        // A limit of 1 returns the whole string unsplit.
        if (limit == 1) {
            return(new String[] {str});
        }

        final List list = new ArrayList();
        int i = 0;
        int start = 0;
        boolean match = false;
        int token_count = 0;

        while (i < len)
        {
            if (str.charAt(i) == separatorChar)
            {
                if (match)
                {
                    list.add(str.substring(start, i));
                    token_count++;
                    match = false;
                }
                i++;
                start = i;
                // Once limit-1 tokens are taken, everything after this separator becomes the last
                // token, separators included: "a,b,c" with limit 2 stores "a", sees 1+1 >= 2 and
                // adds "b,c". The forced match adds that rest even when it is empty, so "a," with
                // limit 2 gives ["a",""].
                if (limit > 0) {
                    if (token_count + 1 >= limit) {
                        //分割文字列の個数が上限値を超えたところで終了。
                        match = true;
                        i = len;
                        break;
                    }
                }
                continue;
            }

            match = true;
            i++;
        }

        // The last token is added only if non-separator characters followed the last separator, or
        // if the limit forced the rest in.
        if( match )
        {
            list.add(str.substring(start, i));
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Tokens come from StringTokenizer on commas, which skips empty ones; each token is cut at its
     * first '=', so "a = 1, b=x=y" gives a to 1 and b to x=y. A repeated name keeps its last
     * value. Null or empty input returns the immutable Collections.EMPTY_MAP.
     */
    public static Map makeCommaSeparatedNVPairStrings(String parameter)
    {
        if ((parameter == null) || (parameter.length() == 0)) {
            return Collections.EMPTY_MAP;
        }

        Map paramMap = new HashMap();
        StringTokenizer tokenizer = new StringTokenizer(parameter, ",");

        while (tokenizer.hasMoreTokens()) {
            String s = tokenizer.nextToken();
            int idx = s.indexOf("=");
            String name = s.substring(0, idx);
            name = name.trim();
            String value = s.substring(idx + 1);
            value = value.trim();

            paramMap.put(name, value);
        }

        return paramMap;
    }

    /**
     * 指定のdelimによって文字列をトークナイズした際に原文が分割されないように
     * "^"を"^^"に、delimを"^"+delimにエスケープする
     * @param value String 原文
     * @param delim String トークナイズに使用する区切り文字
     * @return エスケープ後の文字列
     */
    public static String escape(String value, String delim) {
        // Carets are doubled before the delimiter is prefixed, otherwise the caret added in front
        // of the delimiter would itself be doubled: "a^b,c" with "," becomes "a^^b,c" and then
        // "a^^b^,c".
        String str = replaceString(value, "^", "^^");
        str = replaceString(str, delim, "^" + delim);

        return str;
    }

    /**
     * StringUtil#escapeでエスケープされた文字列を元に戻す。<br>
     * 　^delim -->delimに置き換え
     * 　^^ -->"^"に置き換え
     * @param value
     * @param delim
     */
    public static String unescape(String value, String delim) {
        // Reverses the steps of escape in the opposite order: "a^^b^,c" first loses the caret
        // before "," to give "a^^b,c", then "^^" collapses to give "a^b,c".
        String str = replaceString(value, "^" + delim, delim);
        str = replaceString(str, "^^", "^");
        return str;
    }

    /**
     * 文字列を区切り文字ごとに分割して、文字列配列に格納します。
     * このメソッドは、 String.split()を使わずに
     * 実装されています。
     *
     * @param str       文字列
     * @param delimiter 文字列を区切る区切り文字
     * @param escape    区切り文字の直前にこのcharが奇数個続く場合、
     *                  その区切り文字では分割しない。
     * @return          文字列配列
     */
    public static String[] split(String str, String delimiter, char escape) {
        // Unlike the char split, empty tokens are kept, so "a,,b" gives ["a","","b"], and null or
        // "" yields one empty string rather than null or an empty array.
        if (str == null || str.equals("")) {
            return new String[]{""};
        }

        if (delimiter == null || delimiter.equals("")) {
            return new String[]{str};
        }

        ArrayList list = new ArrayList();
        int start = 0; String escapeStr = "";
        for (int end; (end = str.indexOf(delimiter, start)) != -1;
             start = end + delimiter.length()) {
            boolean isEscape = false;

            // Counts the run of escape chars just before the delimiter; an odd run means the
            // delimiter is escaped. With escape '\' and ",", "a\,b,c" has a run of 1 before the
            // first comma, so that text is carried in escapeStr and the result is ["a\,b","c"],
            // while "a\\,b" has a run of 2 and splits. The escape chars stay in the tokens.
            if (end >= 1 && str.charAt(end - 1) == escape) {
                // エスケープの判定
                int escapeCnt = 1;
                while (end - escapeCnt >= 1
                       && str.charAt(end - escapeCnt - 1) == escape) {
                    escapeCnt++;
                }
                isEscape = ((escapeCnt % 2) != 0);
            }

            String token = str.substring(start, end);
            if (!isEscape) {
                list.add(escapeStr + token);
                escapeStr = "";
            } else {
                escapeStr += (token + delimiter);
            }
        }
        // The text after the last delimiter, with any pending escaped text in front, always forms
        // the last element, so a trailing delimiter gives a trailing empty string.
        list.add(escapeStr + str.substring(start));

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * 指定された文字列をワードの中で置換します。
     * （大文字小文字の区別はします）
     *
     * @param word 置換ためにワード
     * @param fromStr 探していための文字列
     * @param toStr   置換のための文字列
     * @return  置換された文字列
     */
    public static String replaceString(String word, String fromStr, String toStr) {
        // Case-sensitive form.
        return replaceString(word, fromStr, toStr, true);
    }

    /**
     * 指定された文字列をワードの中で置換します。
     *
     * @param word 置換ためにワード
     * @param fromStr 探していための文字列
     * @param toStr   置換のための文字列
     * @param caseSensitive   大文字小文字の区別しない場合: false <br>
     *                        大文字小文字の区別する場合: true
     * @return  置換された文字列
     */
    public static String replaceString(String word, String fromStr, String toStr, boolean caseSensitive) throws IllegalArgumentException {

        if (word == null) {
            throw new IllegalArgumentException("Parameter 'word' can not be null.");
        }

        // An empty word returns "" before fromStr and toStr are checked, so nulls there raise
        // nothing for empty input.
        if (word.equals("")) {
            return "";
        }

        if (fromStr == null) {
            throw new IllegalArgumentException("Parameter 'fromStr' can not be null.");
        }

        if (toStr == null) {
            throw new IllegalArgumentException("Parameter 'toStr' can not be null.");
        }

        StringBuffer result = new StringBuffer(100);
        int start = 0, hit;
        // Each hit copies the text before it plus toStr, then resumes after the match, so
        // replacements never overlap and toStr is not rescanned: "aaa" with "aa" to "b" gives
        // "ba".
        if (caseSensitive) {
            // 大文字小文字の区別する場合
            while ((hit = word.indexOf(fromStr, start)) != -1) {
                result.append(word.substring(start, hit)).append(toStr);
                start = hit + fromStr.length();
            }
        } else {
            // 大文字小文字の区別しない場合
            String strUpper = word.toUpperCase();
            String searchUpper = fromStr.toUpperCase();
            while ((hit = strUpper.indexOf(searchUpper, start)) != -1) {
                result.append(word.substring(start, hit)).append(toStr);
                start = hit + fromStr.length();
            }
        }
        result.append(word.substring(start));

        return result.toString();
    }
    
    
    /**
     * 指定された文字列をワードの中で置換します。<br>
     * <h1>注意<br>
     * ただし、最初の１件のみ置換する。
     * </H1>
     * @param word 置換ためにワード
     * @param fromStr 探していための文字列
     * @param toStr   置換のための文字列
     * @param caseSensitive   大文字小文字の区別しない場合: false <br>
     *                        大文字小文字の区別する場合: true
     * @return  置換された文字列
     */
    public static String replaceFirst(String word, String fromStr, String toStr, boolean caseSensitive) throws IllegalArgumentException {

        if (word == null) {
            throw new IllegalArgumentException("Parameter 'word' can not be null.");
        }

        if (word.equals("")) {
            return "";
        }

        if (fromStr == null) {
            throw new IllegalArgumentException("Parameter 'fromStr' can not be null.");
        }

        if (toStr == null) {
            throw new IllegalArgumentException("Parameter 'toStr' can not be null.");
        }

        // Same steps as replaceString but with if in place of while, so at most the first match is
        // replaced.
        StringBuffer result = new StringBuffer(100);
        int start = 0, hit;
        if (caseSensitive) {
            // 大文字小文字の区別する場合
                if ((hit = word.indexOf(fromStr, start)) != -1) {
                result.append(word.substring(start, hit)).append(toStr);
                start = hit + fromStr.length();
            }
        } else {
            // 大文字小文字の区別しない場合
            String strUpper = word.toUpperCase();
            String searchUpper = fromStr.toUpperCase();
            if ((hit = strUpper.indexOf(searchUpper, start)) != -1) {
                result.append(word.substring(start, hit)).append(toStr);
                start = hit + fromStr.length();
            }
        }
        result.append(word.substring(start));

        return result.toString();
    }

    /**
     * 文字列の中でユニコード文字に対して変換を行います。<br>
     *
     * @param str 変換する文字列
     * @return 変換された文字列
     */
    public static String decodeUnicode(String str) {
        StringBuffer sb = new StringBuffer();

        for (int i = str.indexOf("\\u"); i > -1; i = str.indexOf("\\u")) {
          sb.append(str.substring(0, i));
          sb.append(String.valueOf((char)Integer.parseInt(str.substring(i+2, i+6), 16)));
          str = str.substring(i+6);
        }

        sb.append(str);

        return sb.toString();
    }

    /**
     * 指定された文字を位置を変更せずに交換します。<br>
     *
     * @param word      置換ためにワード
     * @param fromChar  探していための文字
     * @param toChar    置換のための文字
     * @return  置換された文字列
     */
    public static String replaceAll(String word, char fromChar, char toChar) {

        // Works on a copy of the characters, so length and positions stay the same; the loop
        // direction does not affect the result.
        char[] chaWord = word.toCharArray();

        for (int i = chaWord.length - 1; i >= 0; i--) {

            if (chaWord[i] == fromChar) {
                chaWord[i] = toChar;
            }
        }

        return new String(chaWord);
    }
    
    /**
     * 指定された文字列をワードの中で置換します。<br>
     *
     * @param word      置換ためにワード
     * @param fromChar  探していためのワード
     * @param toChar    置換のためのワード
     * @return  置換された文字列
     */
    public static String replaceAll(String word, String fromChar, String toChar) {
        StringBuffer sbSrc = new StringBuffer(word);
        StringBuffer sbDst = new StringBuffer();

        int iFromLen = fromChar.length();
        String strBuf;

        // Matches are taken left to right without overlap. When fewer than fromChar.length()
        // characters remain, substring throws and the catch copies the rest and ends the loop, so
        // "aaa" with "aa" to "b" gives "ba".
        for(int i=0; i<sbSrc.length(); ) {
            try  {
              strBuf = sbSrc.substring(i, i+iFromLen);
            } catch (StringIndexOutOfBoundsException e) {
              sbDst.append(sbSrc.substring(i));
              break;
            }
            if( fromChar.equals(strBuf) ) {
              sbDst.append(toChar);
              i = i+iFromLen;
            } else {
              sbDst.append(sbSrc.charAt(i));
              i++;
            }
        }

        return sbDst.toString();
    }

    /**
     * 日付をフォーマットします。<br>
     *
     * @param date_yyyyMMdd yyyyMMdd 形式の日付
     * @return  フォーマットされた日付 (yyyy/MM/dd)形式
     */
    public static String formatDate(String date_yyyyMMdd) {
        // Takes characters 0-3, 4-5 and 6-7 and joins them with '/'; digits are not checked, extra
        // characters are ignored and fewer than 8 throw StringIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer();
        sb.append(date_yyyyMMdd.substring(0, 4)).append("/")
            .append(date_yyyyMMdd.substring(4, 6)).append("/")
            .append(date_yyyyMMdd.substring(6, 8));
        return sb.toString();
    }

    /**
     * 時間をフォーマットします。<br>
     *
     * @param time_HHmmss   HHmmss 形式の時間
     * @return              フォーマットされた時間 (HH:mm:ss)形式
     */
    public static String formatTime(String time_HHmmss) {
        // Takes characters 0-1, 2-3 and 4-5 and joins them with ':', so "123456" gives "12:34:56";
        // extra characters are ignored and fewer than 6 throw.
        StringBuffer sb = new StringBuffer();
        sb.append(time_HHmmss.substring(0, 2)).append(":")
            .append(time_HHmmss.substring(2, 4)).append(":")
            .append(time_HHmmss.substring(4, 6));
        return sb.toString();
    }

    /**
     * 日付時間をフォーマットします。<br>
     *
     * @param date_yyyyMMdd yyyyMMdd 形式の日付
     * @param time_HHmmss   HHmmss 形式の時間
     * @return  フォーマットされた日付時間 (yyyy/MM/dd HH:mm:ss)形式
     */
    public static String formatDateTime(String date_yyyyMMdd, String time_HHmmss) {
        // Joins the two results with one space; each part keeps the length rules of formatDate and
        // formatTime.
        StringBuffer sb = new StringBuffer();
        sb.append(formatDate(date_yyyyMMdd)).append(" ")
            .append(formatTime(time_HHmmss));
        return sb.toString();
    }

    /**
     * ltrim<br>
     * 先頭の空白を除去します。
     * @param source 文字列
     * @return 変換後の文字列
     */
    public static String ltrim(String source) {
      // Removes every leading character matched by \s, tabs and line breaks included, unlike
      // rtrim, which strips only spaces.
      return source.replaceAll("^\\s+" , "");
    }

    /**
     * rtrim<br>
     * 末尾の空白を除去します。
     * @param source 文字列
     * @return 変換後の文字列
     */
    public static String rtrim(String source){
      // Only ' ' is stripped from the end, so tabs and other whitespace stay; null is returned as
      // is.
      if(source == null){
        return null;
      }
      int len = source.length();
      while(len > 0 && source.charAt(len-1) == ' '){
        source = source.substring(0,len-1);
        len --;
      }
         return source;
    }

	public static String paddingZero(String value, int length){

		String rValue = value;
		// Left-pads with '0' until the length is reached: "7" with 3 gives "007"; a value already
		// that long or longer is returned unchanged.
		while(rValue.length() < length){
			rValue = "0" + rValue;
		}
		return rValue;
	}

    /**
     * 指定した文字の長さを作ります。
     * @param ch 文字
     * @param strLen 文字列の長さ
     * @return 作成後の文字列
     */
    public static String getStringMakeupByOneChar(char ch, int strLen)
    {
        StringBuffer sb = new StringBuffer();
        // A strLen of 0 or less gives "".
        for(int i = 0; i < strLen; ++i){
            sb.append(ch);
        }

        return sb.toString();
    }

    public static boolean contains(String string, CharSequence s)
    {
        // A plain substring test; an empty s is found in any string.
        return string.indexOf(s.toString()) > -1;
    }

    /** テスト */
    public static void main(String[] args)
    {
        // Prints "[  aaa ll]": leading and inner spaces stay, only the trailing ones go.
        System.out.println("["+rtrim("  aaa ll    ")+"]");
    }
}
