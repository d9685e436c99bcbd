/*
 * Defines configuration key names with typed static readers over CommonCache, and separately
 * models one name/value pair that converts to and from a byte array. Each static getter looks up
 * one key with a default and converts the text. Boolean readers return true only for the text true
 * in any letter case, and int readers parse with Integer.parseInt. The instance side keeps
 * props_name and props_val, which setBytes and getBytes handle in the same order and widths, 129
 * then 257, printing and swallowing errors.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Property extends TestBed implements Serializable{
    
    /**
     * Key names that the readers below pass to CommonCache.getProperty; changing a string changes
     * which stored setting is read.
     */
    public static final String KEY__CONVERSION_DEBUG = "conversion.debug";
    public static final String KEY__CONVERSION_DEBUG_STATIC = "conversion.debug.static";
    public static final String KEY__CONVERSION_HOST_NUMERIC = "conversion.host_numeric";
    public static final String KEY__CONVERSION_DEFAULT_PADDING = "conversion.default_padding";
    public static final String KEY__CONVERSION_STREAM_CHAR_TRIM = "conversion.stream_char_trim";
    public static final String KEY__CONVERSION_CONVERT_STRING_TRIM = "conversion.convert_string_trim";
    public static final String KEY__CONVERSION_XML_ARRAY_NULLTAG = "xml.array.nulltag";
    public static final String KEY__CONVERSION_XML_USE_DEFAULT_NAMESPACE = "xml.use_default_namespace";
    public static final String KEY__XML_OPTIMIZE = "xml.optimize";
    public static final String KEY__EBXML_SPACE_INSERT = "ebxml.space.insert";
    public static final String KEY__CONVERSION_XML_NILLABLE = "xml.nillable";
    public static final String KEY__CONVERSION_VALID_NUM = "valid.num";
    public static final String KEY__CONVERSION_EBCDIC_IGNORE_ERROR = "conversion.ebcdic.ignore_error";
    public static final String KEY__CONVERSION_NUMERIC_CHECK = "conversion.numeric_check";
    public static final String KEY__LOG_USE_ORACLE_BLOB = "log.use_oracle_blob";
    public static final String KEY__SERVICE_SERVLET_USE_BYTES = "service.servlet.use_bytes";
    public static final String KEY__SERVICE_SERVLET_CONTENT_TYPE = "service.servlet.content_type";
    public static final String KEY__SERVICE_SERVLET_CHECK_STATUS_CODE = "service.servlet.check_status_code";
    public static final String KEY__SERVICE_SOAP_TRIM_STREAM_HEADER = "service.soap.trim_stream_header";
    public static final String KEY__SERVICE_CTG_POOL_TIMEOUT = "service.ctg.pool_timeout";
    public static final String KEY__SERVICE_CTG_TIMEOUT = "service.ctg.timeout";
    public static final String KEY__SYSTEM_ERROR_NORM_KIND_CODE = "system_error.norm_kind_code";
   
    /**
     * Of these four log keys, only log.file.size and log.file.sync have readers below.
     */
    public static final String KEY__LOG_LEVEL = "log.level";
    public static final String KEY__LOG_FILE = "log.file";
    public static final String KEY__LOG_FILE_SIZE = "log.file.size";
    public static final String KEY__LOG_FILE_SYNC = "log.file.sync";
    
    // Application Log에서 원거래UID가 저장될 위치와 보관일수 설정값
    public static final String TX_UID_WHERETOSAVE = "tx_uid.wheretosave";
    public static final String TX_UID_HOWLONGTOKEEP = "tx_uid.howlongtokeep";
    
   
    public static final String KEY__LOG_HEX_SIZE = "log.hex.size";
    
    /**
     * The two values that follow are the named choices for this key; getTOOL_LOGIN_ENCRYPTION_TYPE
     * falls back to base64.
     */
    public static final String KEY__TOOL_LOGIN_ENCRYPTION_TYPE = "tool.login.encryption_type";
    public static final String TOOL_LOGIN_ENCRYPTION_TYPE_BASE64 = "base64";
    public static final String TOOL_LOGIN_ENCRYPTION_TYPE_3DES = "3des";
    public static final String KEY__TOOL_LOGIN_MAX_RETRY_CNT = "tool.login.max_retry_cnt";       
    public static final String KEY__TOOL_LOGIN_PWD_CHANGE_INTERVAL = "tool.login.pwd_change_interval";		
    
    //전문작성헬퍼 관리자 페이지 메뉴 제한 설정
    public static final String KEY__TOOL_ADMIN_MENU_DISABLED = "tool.admin.menu.disabled";		
    
    /*******************************************************************************************
     * 수신된 Input Message의 Numeric 타입의 값이 null일 경우 default값은 0으로 처리함
     * true if Input Message Numeric Type' null value is treated as zero, false otherwise
     *******************************************************************************************/
    
    public static final String ANYLINK1__NUMSTR_DEFAULTNULL = "anylink.numstr.defaultnull";       

   /**
    * Instance state for one pair; the static readers never touch these fields.
    */
   String props_name;
   String props_val;
   
    
    /**
     * Stores the pair as given, nulls included.
     */
    public Property(String name, String value) {
        setProps_name(name);
        setProps_val(value);
    }
    
    /**
     * A null array leaves both fields null.
     */
    public Property(byte[] src) {
        if(src != null) {
            setBytes(src);
        }
    }
    
   /**
    * Returns null when the lookup gives back its null default, so callers must cope with having no
    * content type.
    */
   public static String getSERVICE_SERVLET_CONTENT_TYPE(){
       return CommonCache.getProperty(KEY__SERVICE_SERVLET_CONTENT_TYPE, null);
   }     
    
   /**
    * Boolean.valueOf gives true only for true in any letter case; any other stored text, such as
    * yes or 1, reads as false, and so does the default.
    */
   public static boolean getSERVICE_SERVLET_USE_BYTES(){
        return Boolean.valueOf(CommonCache.getProperty(KEY__SERVICE_SERVLET_USE_BYTES, "false")).booleanValue();
   }
   
   /**
    * Same rule as the other boolean readers: false unless the stored text is true.
    */
   public static boolean getCONVERSION_DEBUG_STATIC(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_DEBUG_STATIC, "false")).booleanValue();
   } 

   public static boolean getXML_OPTIMIZE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__XML_OPTIMIZE, "false")).booleanValue();
   }

   /**
    * Reads a true/false switch even though the key name says code; a stored code string reads as
    * false.
    */
   public static boolean getSYSTEM_ERROR_NORM_KIND_CODE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__SYSTEM_ERROR_NORM_KIND_CODE, "false")).booleanValue();
   }   

   /**
    * Reads the ebxml.space.insert key, even though the method name ends in VALUE.
    */
   public static boolean getEBXML_SPACE_VALUE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__EBXML_SPACE_INSERT, "false")).booleanValue();
   }

   public static boolean getSERVICE_SOAP_TRIM_STREAM_HEADER(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__SERVICE_SOAP_TRIM_STREAM_HEADER, "false")).booleanValue();
   }
   
   public static boolean getSERVICE_SERVLET_CHECK_STATUS_CODE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__SERVICE_SERVLET_CHECK_STATUS_CODE, "false")).booleanValue();
   }

   /**
    * A missing value gives 0; a value that is not a decimal int makes Integer.parseInt throw
    * NumberFormatException to the caller.
    */
   public static int getSERVICE_CTG_TIMEOUT(){
       String  propsval = CommonCache.getProperty(KEY__SERVICE_CTG_TIMEOUT, null);
       return propsval == null ? 0 : Integer.parseInt(propsval);
   }
   
   /**
    * Unlike the other int readers, a missing value here gives 5, not 0.
    */
   public static int getSERVICE_CTG_POOL_TIMEOUT(){
       String propsval = CommonCache.getProperty(KEY__SERVICE_CTG_POOL_TIMEOUT, null);
       return propsval == null ? 5 : Integer.parseInt(propsval);
   }   

   public static boolean getCONVERSION_NUMERIC_CHECK(){   
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_NUMERIC_CHECK, "false")).booleanValue();
   }
   
   public static boolean getCONVERSION_EBCDIC_IGNORE_ERROR(){   
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_EBCDIC_IGNORE_ERROR, "false")).booleanValue();
   }

   public static boolean getCONVERSION_XML_NILLABLE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_XML_NILLABLE, "false")).booleanValue();   
   } 
   
   /**
    * Reads the key ANYLINK1__NUMSTR_DEFAULTNULL, which has no KEY__ prefix in its constant name.
    */
   public static boolean getANYLINK1__NUMSTR_DEFAULTNULL(){
       return Boolean.valueOf(CommonCache.getProperty(ANYLINK1__NUMSTR_DEFAULTNULL, "false")).booleanValue();   
   } 
   
   public static boolean getLOG_USE_ORACLE_BLOB(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__LOG_USE_ORACLE_BLOB, "false")).booleanValue();
   }

   public static boolean getCONVERSION_DEBUG(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_DEBUG, "false")).booleanValue();
   }

   public static boolean getCONVERSION_HOST_NUMERIC(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_HOST_NUMERIC, "false")).booleanValue();
   }

   public static boolean getCONVERSION_DEFAULT_PADDING(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_DEFAULT_PADDING, "false")).booleanValue();
   }

   /**
    * The only boolean reader whose default is true, so trimming stays on unless the stored text is
    * something other than true.
    */
   public static boolean getCONVERSION_STREAM_CHAR_TRIM(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_STREAM_CHAR_TRIM, "true")).booleanValue();
   }   

   public static boolean getCONVERSION_CONVERT_STRING_TRIM(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_CONVERT_STRING_TRIM, "false")).booleanValue();
   }      

   public static boolean getCONVERSION_XML_ARRAY_NULLTAG(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_XML_ARRAY_NULLTAG, "false")).booleanValue();
   }
   
   public static boolean getCONVERSION_XML_USE_DEFAULT_NAMESPACE(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_XML_USE_DEFAULT_NAMESPACE, "false")).booleanValue();
   }

   public static boolean getCONVERSION_VALID_NUM(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__CONVERSION_VALID_NUM, "false")).booleanValue();
   }   
  
   /**
    * Returned as raw text with default 0, so parsing and units are left to the caller.
    */
   public static String getLOG_FILE_SIZE(){
       return CommonCache.getProperty(KEY__LOG_FILE_SIZE, "0");
   }   

   /**
    * A stored value of TRUE or True also counts as true.
    */
   public static boolean getLOG_FILE_SYNC(){
       return Boolean.valueOf(CommonCache.getProperty(KEY__LOG_FILE_SYNC, "false")).booleanValue();
   }
   
   /**
    * Same parse rule as the other int readers: null gives 0, and text that is not a number throws.
    */
   public static int getTOOL_ADMIN_MENU_DISABLED() {
       String propsval = CommonCache.getProperty(KEY__TOOL_ADMIN_MENU_DISABLED, null);
       return propsval == null ? 0 : Integer.parseInt(propsval);   
   }   
   
   /**
    * Defaults to the base64 constant; any stored text is returned as it is, not only the two named
    * types.
    */
   public static String getTOOL_LOGIN_ENCRYPTION_TYPE(){
       return CommonCache.getProperty(KEY__TOOL_LOGIN_ENCRYPTION_TYPE, TOOL_LOGIN_ENCRYPTION_TYPE_BASE64);
   }
   
   public static int getTOOL_LOGIN_PWD_CHANGE_INTERVAL() {
       String propsval = CommonCache.getProperty(KEY__TOOL_LOGIN_PWD_CHANGE_INTERVAL, null);
       return propsval == null ? 0 : Integer.parseInt(propsval);   
   }
   
   /**
    * 0 is returned when the key is unset, and the method does not give 0 any special meaning.
    */
   public static int getTOOL_LOGIN_MAX_RETRY_CNT() {
       String propsval = CommonCache.getProperty(KEY__TOOL_LOGIN_MAX_RETRY_CNT, null);
       return propsval == null ? 0 : Integer.parseInt(propsval);   
   }
   
    /**
     * Reads 386 bytes: up to 129 for the name, then up to 257 for the value, each decoded with the
     * default charset and trimmed. A short array gives a shorter value. If nothing is left for the
     * value, read returns -1 and new String throws; the catch prints the trace and props_val keeps
     * its earlier value.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            byte[] buf = new byte[1025];
            
            length = in.read(buf, 0, 129);
            setProps_name(new String(buf, 0, length).trim());
            
            length = in.read(buf, 0, 257);
            setProps_val(new String(buf, 0, length).trim());
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Writes the name and then the value at widths 129 and 257, matching the order setBytes reads.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = null;
        
        out = new DataOutputStream(bout);
        
        try {
            out.write(Common.strToBytes(props_name, 129, true));
            out.write(Common.strToBytes(props_val, 257, true));
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        finally {
            try {
                // Closing flushes any buffered bytes into bout before toByteArray is called; a
                // failed close is only printed.
                if(out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return bout.toByteArray();
    }
    
    public String getProps_name() {
        return props_name;
    }
    public void setProps_name(String props_name) {
        this.props_name = props_name;
    }
    public String getProps_val() {
        return props_val;
    }
    public void setProps_val(String props_val) {
        this.props_val = props_val;
    }
}
