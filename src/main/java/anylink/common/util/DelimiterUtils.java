package anylink.common.util;

import java.math.BigDecimal;

public class DelimiterUtils {

    // 숫자형 데이터 처리시 넘어오는 값에 '소수점'이 있거나 숫자가 아닌 '문자가 있을 경우'에 대한 예외처리
    public static String convertToNumericData(String data, int vSize) {
        String numeric = data;
        if( numeric == null || numeric.equals("null") ) {
            numeric = "0";
        } else {
            numeric = numeric.trim();
            if (numeric.equals("")) numeric = "0";
            else if (numeric.matches("[-]*[0-9]+\\.[0-9]+")) {
                // The value round-trips through Double and is written in plain notation even for very
                // large or small values, and "-" prefixes like "--1" pass the pattern but fail parseDouble.
                numeric = BigDecimal.valueOf(Double.parseDouble(numeric)).toPlainString();
                int idx = numeric.indexOf(".");
                if(idx >= 0 && numeric.length() - idx > vSize) {
                    numeric = numeric.substring(0, idx+vSize+1);
                }
                // 잘라낸 결과가 .으로 끝나는 경우 이를 제거
                if (numeric.endsWith(".")) numeric = numeric.substring(0, numeric.length()-1);
            } else {
                try {
                    numeric = Long.toString(Long.parseLong(numeric));
                } catch (NumberFormatException nfe) {
                    numeric = "0";
                }
            }
        }
        return numeric;
    }

    public static String convertToCharData(String data) {
        String str = data;
        if( str == null || str.equals("null") ) {
            str = "";
        }
        return str;
    }

}
