/*
 * Supplies localized UI labels and messages from one resource bundle. A static initializer sets
 * the JVM-wide default locale from the user.language and user.country properties, filling in a
 * country for Korean or English when none is given, and only then loads the bundle. Each label and
 * message method goes through getString, which looks up the key, expands {#key} references in the
 * value and reinterprets the result as UTF-8. The format and formatByKey helpers then fill
 * {0}-style placeholders with MessageFormat.
 */
package anylink.common;

import anylink.common.base.Logger;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonMessages {

    private static final String BUNDLE_NAME = "anylink.common.messages"; //$NON-NLS-1$

    /**
     * Loaded once during class initialization and shared by every lookup, so it reflects the
     * default locale in place at that moment and is not reloaded afterwards.
     */
    private static final ResourceBundle RESOURCE_BUNDLE;

    static {
        String userLang = System.getProperty("user.language");
        String userCountry = getUserCountry(userLang);
        Logger.debug("user.language = " + userLang);
        Logger.debug("user.country = " + userCountry);
        // The default changes only when both parts are known: user.language=ko with no
        // user.country yields KR, giving ko_KR, while fr with no country yields null and leaves
        // the default alone.
        if (userLang != null && userCountry != null) {
            Locale.setDefault(new Locale(userLang, userCountry, ""));
        }
        // Must run after setDefault, because getBundle(String) resolves against the current
        // default locale; a missing bundle throws MissingResourceException and fails class
        // initialization.
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /**
     * An explicit user.country wins; otherwise KR for Korean, US for English, and null for any
     * other language or a null one, since equals(null) is false.
     */
    private static String getUserCountry(String lang) {
        String userCountry = System.getProperty("user.country");
        if (userCountry != null) return userCountry;
        // user.country가 없으면, user.language를 참조해서 country를 구함
        if (Locale.KOREAN.getLanguage().equals(lang)) {
            return Locale.KOREA.getCountry();
        }
        if (Locale.ENGLISH.getLanguage().equals(lang)) {
            return Locale.US.getCountry();
        }
        return null;
    }

    protected CommonMessages() {
    }

    /**
     * Like the other accessors, delegates to getString, so a key absent from the bundle yields
     * text such as !label.all! instead of an exception.
     */
    public static String ALL() {
        return getString("label.all");
    }

    public static String OK() {
        return getString("label.ok");
    }

    public static String CANCEL() {
        return getString("label.cancel");
    }

    public static String CONFIRM() {
        return getString("label.confirm");
    }

    public static String ADD() {
        return getString("label.add");
    }

    public static String DELETE() {
        return getString("label.delete");
    }

    public static String UPDATE() {
        return getString("label.update");
    }

    public static String CLOSE() {
        return getString("label.close");
    }

    public static String SAVE() {
        return getString("label.save");
    }

    public static String VIEW() {
        return getString("label.view");
    }

    public static String SELECT() {
        return getString("label.select");
    }

    public static String COPY() {
        return getString("label.copy");
    }

    public static String PASTE() {
        return getString("label.paste");
    }

    public static String CONFIRM_EXIT(String target) {
        // The target replaces the {0} placeholder; MessageFormat treats a single quote in the
        // template as the start of a quoted section.
        return format(getString("PromptOnExitDialog_message"), new Object[] { target });
    }

    public static String INST() {
        return getString("label.inst");
    }

    public static String INST_CODE() {
        return getString("label.inst_code");
    }

    public static String APPL() {
        return getString("label.appl");
    }

    public static String APPL_CODE() {
        return getString("label.appl_code");
    }

    public static String ONLINE_APPL() {
        return getString("label.online_appl");
    }

    public static String BATCH_APPL() {
        return getString("label.batch_appl");
    }

    public static String GRP() {
        return getString("label.grp");
    }

    public static String KIND() {
        return getString("label.kind");
    }

    public static String KIND_CODE() {
        return getString("label.kind_code");
    }

    public static String TX() {
        return getString("label.tx");
    }

    public static String TX_CODE() {
        return getString("label.tx_code");
    }

    public static String BATCH_FILE() {
        return getString("label.batch_file");
    }

    public static String BATCH_REPFILE() {
        return getString("label.batch_repfile");
    }

    public static String REASON_CODE() {
        return getString("label.reason_code");
    }

    public static String MSG() {
        return getString("label.msg");
    }

    public static String MAPPING() {
        return getString("label.mapping");
    }

    public static String REQ() {
        return getString("label.req");
    }

    public static String RES() {
        return getString("label.res");
    }

    public static String ERR() {
        return getString("label.err");
    }

    public static String INPUT() {
        return getString("label.input");
    }

    public static String OUTPUT() {
        return getString("label.output");
    }

    public static String FILE() {
        return getString("label.file");
    }

    public static String NAME() {
        return getString("label.name");
    }

    public static String OFFSET() {
        return getString("label.offset");
    }

    public static String LEN() {
        return getString("label.len");
    }

    public static String FIELDNAME() {
        return getString("label.fieldname");
    }

    public static String MAPPING_CLASSNAME() {
        return getString("label.mapping.class_fullname.mapping");
    }

    public static String DATE_YEAR() {
        return getString("label.date.year");
    }

    public static String DATE_MONTH() {
        return getString("label.date.month");
    }

    public static String DATE_WEEK() {
        return getString("label.date.week");
    }

    public static String DATE_DAY() {
        return getString("label.date.day");
    }

    public static String DATE_HOUR() {
        return getString("label.date.hour");
    }

    public static String DATE_MINUTE() {
        return getString("label.date.minute");
    }

    public static String INFO() {
        return getString("label.info");
    }

    public static String _INFO() {
        return getString("label.infoForPostfix");
    }

    public static String INFO_GENERAL() {
        return getString("label.info.general");
    }

    public static String NO_RESULT() {
        return getString("msg.noResult");
    }

    public static String NO_SELECTION(String target) {
        return format(getString("msg.selectionMissing"), new Object[] { target });
    }

    public static String NO_INPUT(String target) {
        return format(getString("msg.inputMissing"), new Object[] { target });
    }

    public static String BROWSE_FILE() {
        return getString("label.browseFile");
    }

    public static String FAIL_TO_SAVE(String target) {
        return format(getString("msg.save.fail"), new Object[] { target });
    }

    public static String SUCCEED_TO_SAVE(String target) {
        return format(getString("msg.save.done"), new Object[] { target });
    }

    public static String getString(String key) {
        // UTF-8로 제공된 properties 파일의 한글을 표시하기 위해서
        try {
            // Lookup, reference expansion and UTF-8 reinterpretation run in this order, so
            // referenced values are spliced in as raw bundle text and the combined string is
            // converted once.
            String s = RESOURCE_BUNDLE.getString(key);
            s = getRefString(s, key);
            return toHan(s);
        }
        catch (MissingResourceException e) {
            // Only a missing key is caught; the char '!' plus the String key concatenates as text,
            // so key label.x returns !label.x!.
            return '!' + key + '!';
        }
    }

    protected static final String REF_START = "{#";

    protected static final String REF_END = "}";

    /**
     * 값 안의 {#key} 참조를 참조된 key의 값으로 바꾼다. <br/>
     * 예를 들어 messages:<br/>
     * <code>label.delete=삭제</code><br/>
     * <code>msg.confirm.delete={#label.delete} 하시겠습니다.</code><br/>
     * 참조된 값 안의 참조도 차례로 바꾸며, 자기 자신을 참조하는 경우는 그대로 둔다.
     * 없는 key는 !key! 로 표시된다.
     * 
     * @param s
     * @param key
     * @return
     */
    private static String getRefString(String s, String key) {
        // {#로 시작하는 것이 없다면 바로 리턴한다.
        if (s.indexOf(REF_START, 0) == -1) return s;
        // Copies the text between references and replaces each {#name} with that name's resolved
        // value. Tracing s = A{#k}B with k=v: idx=1, end=4, ref=k, so A and v are appended, start
        // moves to 5 and the final append adds B, giving AvB.
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int idx, end;
        String val, ref;
        while ((idx = s.indexOf(REF_START, start)) != -1) {
            end = s.indexOf(REF_END, idx);
            ref = s.substring(idx + REF_START.length(), end);
            val = "";
            // Only a reference equal to the key being expanded is kept literally, e.g. key a with
            // value x{#a} stays x{#a}; any other name is expanded.
            if (ref.equals(key)) {
                val = s.substring(idx, end + REF_END.length());
            }
            else {
                try {
                    // Expanded recursively with the referenced name as key, so references nested
                    // in its value are replaced before splicing.
                    val = getRefString(RESOURCE_BUNDLE.getString(ref), ref);
                }
                catch (MissingResourceException e) {
                    // A missing referenced key becomes !name! in place while the rest of the value
                    // is still expanded.
                    val = '!' + ref + '!';
                }
            }
            sb.append(s.substring(start, idx)).append(val);
            start = end + REF_END.length();
        }
        sb.append(s.substring(start, s.length()));
        return sb.toString();
    }

    /**
     * bundle의 key 와 bundle 대체시킬 args key를 받아서, arg들의 bundle 값들로 bundle(key)의 값을
     * format 시킨다.<br>
     * 예를 들어, <br>
     * CommonMessages.formatByKey("msg.called.cancel", new
     * Object[]{"label.batch_appl", "label.delete"}) 를 호출하면 batch_appl와
     * delete의 value를 찾아서, msg.called.cancel의 값을 format시킨다.
     * 
     * @param key
     * @param args
     * @return
     */
    public static String formatByKey(String key, Object[] args) {
        // Each argument must be a String key and is replaced in the caller's own array by its
        // looked-up text, so the array holds texts afterwards. A null array fails on args.length;
        // an empty one formats the template with no arguments.
        for (int i = 0; i < args.length; i++) {
            args[i] = getString((String) args[i]);
        }
        return format(getString(key), args);
    }

    public static String format(String template, Object[] args) {
        // Fills {0}, {1} and so on by index; a template Save {0} failed with argument report gives
        // Save report failed.
        String result = MessageFormat.format(template, args);
        return result;
    }

    /**
     * ISO-8859-1로 읽힌 문자열을 UTF-8로 다시 해석한다.
     * 
     * @param str
     * @return
     */
    protected static String toHan(String str) {
        if (str == null) {
            return null;
        }

        try {
            // Expects text read one byte per character as ISO-8859-1 from a UTF-8 file: getting
            // ISO-8859-1 bytes restores the original bytes, which are then decoded as UTF-8, so é
            // read as Ã© comes back as é. Characters above U+00FF cannot be encoded this way and
            // become ? before decoding.
            return new String(str.getBytes("8859_1"), "UTF-8");
        }
        catch (UnsupportedEncodingException uee) {
            // Every Java platform must support both charsets, so this wraps a checked exception
            // that is not expected to occur.
            throw new RuntimeException(uee.getMessage());
        }
    }

    public static void _DEBUG() {
        Enumeration e = RESOURCE_BUNDLE.getKeys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            System.out.println("key[" + key + "] value[" + getString(key) + "]");
        }
    }

    /**
     * Running this class triggers the static initializer first, so the dump shows the bundle
     * chosen for the derived default locale.
     */
    public static void main(String[] args) {
        System.out.println("Test");

        _DEBUG();
    }

}
