/*
 * Groups the framework's shared int and String codes: character-set and conversion types, block
 * field types, service-call types, message states and mapping directions, log points, business and
 * message types, user status codes, an HTTP delimiter and data-source vendor names. Most are plain
 * int codes compared by value, so two groups may reuse the same numbers. getServiceCallName is the
 * only method; it turns a service-call type into a display label.
 */
package anylink.common.base;

public class Constant {

    //
    // for ASCII/EBCDIC Formatter
    //------------------------------------------------------------------------
    public static final int ASCII        = 0;
    /**
     * Character-set codes start at 0, while the conversion types below start at 1, so EBCDIC and
     * CONVERT_TYPE__AA share the value 1.
     */
    public static final int EBCDIC       = 1;

    // format type.
    public static final int CONVERT_TYPE__AA = 1;
    public static final int CONVERT_TYPE__AE = 2;
    public static final int CONVERT_TYPE__EA = 3;
    public static final int CONVERT_TYPE__EE = 4;
    public static final int CONVERT_TYPE__HEXA = 5;

    // block formatter
    public static final int CHR          = 0; // alphabet
    /**
     * Block field type codes run from 0 to 11 without gaps; each constant has its own value.
     */
    public static final int NUM          = 1; // numeric
    public static final int KOR          = 2; // Korean (5C6D type)
    public static final int BIN          = 3; // binary data
    public static final int KOS          = 4; // Korean (KSC5601 type)
    public static final int COMP         = 5; // S990C type (COMP)
    public static final int COMP3        = 6; // S990P type (COMP-3)
    public static final int KOR_COM      = 7; // Korean-mixed data (divide 5C6D type block)
    public static final int KOR_SPACE    = 8; // for processing Korean date type mixed with blanks
    public static final int KOR_NODEL    = 9; // Korean type data processing without deleting SI/SO&blanks
    public static final int NUM_NO_VALIDATION   = 10; // Bypass the validation procedure.
    public static final int CHR_EM       = 11;

    //
    // for boolean
    //------------------------------------------------------------------------
    public static final int TRUE         = 1;
    /**
     * TRUE and FALSE are int flags, 1 and 0, for code that stores truth as a number rather than a
     * Java boolean.
     */
    public static final int FALSE        = 0;

    //
    // for Interface ID in Tmax Message
    //------------------------------------------------------------------------
    public static final int SERVICE_TYPE_DIRECT_RETURN = 0;// Didn't call any server

    /**
     * Service-call type codes run from 0 to 16; getServiceCallName gives each of 0 to 13 its own
     * label.
     */
    public static final int SERVICE_TYPE__TP_MONITOR = 1;

    public static final int SERVICE_TYPE__ANYLINK_GW_EXT = 2;
    public static final int SERVICE_TYPE__ANYLINK_GW_INT = 3;
    public static final int SERVICE_TYPE__HOST_LU0 = 4;
    public static final int SERVICE_TYPE__HOST_LU62 = 5;

    public static final int SERVICE_TYPE__HOST_CTG = 6;
    public static final int SERVICE_TYPE__JAVA_CLASS = 7;
    public static final int SERVICE_TYPE__SERVLET = 8;
    public static final int SERVICE_TYPE__EBXML = 9;
    public static final int SERVICE_TYPE__SOAP = 10;

    public static final int SERVICE_TYPE__ANYLINK_HTTP_GW = 11;
    public static final int SERVICE_TYPE__TUXEDO = 12;
    public static final int SERVICE_TYPE__BIZMASTER = 13;
    /**
     * Types 14, 15 and 16 have no case in getServiceCallName, so they get the default "cannot be
     * identified" text.
     */
    public static final int SERVICE_TYPE__TUXEDO_WITH_JOLT = 14;
    public static final int SERVICE_TYPE__HOST_LU62_ECI = 15;
    public static final int SERVICE_TYPE__SVC_COORDINATOR = 16;


    public static final int PART_TYPE__HEADER = 0;
    /**
     * Part types split a message into header, 0, and body, 1.
     */
    public static final int PART_TYPE__BODY = 1;

    //
    // for Transaction status code
    //----------------------------------------------------------------------------
    public static final String SERVICECALL_ERR_TIMEOUT = "110";
    /**
     * Status codes are Strings holding three digits, so they must be compared with equals, not
     * with ==.
     */
    public static final String SERVICECALL_ERR_SERVICE_FAIL = "111";

    //
    // for Current State
    //--------------------------------------------------------------------------------
    public static final int STATE_REQUEST = 0;
    /**
     * State codes 0 to 4 and the mapping directions below share 0 and 1 for request and response.
     */
    public static final int STATE_RESPONSE = 1;
    public static final int STATE_SYS_ERR_MAPPING = 2;
    public static final int STATE_FMT_ERR_MAPPING = 3;
    public static final int STATE_REQ_FMT_ERR_MAPPING = 4;

    //
    // for Mapping Direction
    //--------------------------------------------------------------------------------
    public static final int MAPPING_REQUEST = 0;
    public static final int MAPPING_RESPONSE = 1;

    //
    // for Logger Point
    //--------------------------------------------------------------------------------

    // All log point
    public static final int LOG_POINT__ALL               = 99;

    // General
    public static final int LOG_POINT__REQ_IN            = 1;
    /**
     * General log points run 1 to 6; LOG_POINT__ALL, 99, lies outside both this range and the
     * file-transfer range.
     */
    public static final int LOG_POINT__REQ_OUT           = 2;
    public static final int LOG_POINT__RES_IN            = 3;
    public static final int LOG_POINT__RES_OUT           = 4;
    public static final int LOG_POINT__RES_FMT_ERR_REQ_IN     = 5;
    public static final int LOG_POINT__RES_FMT_ERR_REQ_OUT    = 6;

    // File transfer
    public static final int LOG_POINT__FILE_GW_REQ_IN             = 1;
    /**
     * File-transfer log points reuse 1 to 12, overlapping the general ones, so a value is only
     * meaningful once its set is known: 2 is both LOG_POINT__REQ_OUT and
     * LOG_POINT__FILE_MAPPER_REQ_IN.
     */
    public static final int LOG_POINT__FILE_MAPPER_REQ_IN         = 2;
    public static final int LOG_POINT__FILE_MAPPER_REQ_OUT        = 3;
    public static final int LOG_POINT__FILE_GW_REQ_OUT            = 4;
    public static final int LOG_POINT__FILE_GW_RES_IN             = 5;
    public static final int LOG_POINT__FILE_MAPPER_RES_IN         = 6;
    public static final int LOG_POINT__FILE_MAPPER_RES_OUT        = 7;
    public static final int LOG_POINT__FILE_GW_RES_OUT            = 8;
    public static final int LOG_POINT__FILE_GW_RES_FMT_ERR_REQ_IN      = 9;
    public static final int LOG_POINT__FILE_MAPPER_RES_FMT_ERR_REQ_IN  = 10;
    public static final int LOG_POINT__FILE_MAPPER_RES_FMT_ERR_REQ_OUT = 11;
    public static final int LOG_POINT__FILE_GW_RES_FMT_ERR_REQ_OUT     = 12;

    //
    // for Business Types
    //--------------------------------------------------------------------------------
    public static final int EXT_TYPE__EXTERNAL              = 1;
    /**
     * Business and message types are numbered from 1, so 0 matches none of them.
     */
    public static final int EXT_TYPE__INTERNAL              = 2;

    //
    // for Message Types
    //--------------------------------------------------------------------------------
    public static final int MSG_TYPE__TRANSACTION              = 1;
    public static final int MSG_TYPE__OPERATION                = 2;
    public static final int MSG_TYPE__NOMAPPING                = 3;
    public static final int MSG_TYPE__BATCH                    = 4;

    //
    // for USER STATUS CODE
    //-------------------------------------------------------
    public static final int END                = 0;
    /**
     * User status: END is 0 and CONTINUE is 512, the only two codes defined here.
     */
    public static final int CONTINUE           = 512;

    //
    // for ANYLINK-HTTP DELIMITER
    //-------------------------------------------------------
    public static final String DELIMITER      = "&&&";

    //
    // for Data Source
    //-------------------------------------------------------
    // jndi naming
    public static final String DS_EXPORT_NAME      = "anylink";
    // vendors
    public static final String DS_VENDOR__ORACLE   = "oracle";
    /**
     * Vendor names are lowercase strings; the DS_VENDOR__MSSQL value carries a prefix, so
     * comparing against the bare vendor name will not match it.
     */
    public static final String DS_VENDOR__DB2      = "db2";
    public static final String DS_VENDOR__MSSQL    = "jeus_mssql";
    public static final String DS_VENDOR__SYBASE   = "sybase";
    public static final String DS_VENDOR__INFORMIX = "informix";
    public static final String DS_VENDOR__OTHERS   = "others";
    public static final String DS_VENDOR_TIBERO    = "tibero";

    /**
     * Maps a service-call type to a label by exact switch match; for example 12 gives Tuxedo,
     * while 14 or -1 falls to the default.
     */
    public static String getServiceCallName(int type) {
        switch(type) {
        case Constant.SERVICE_TYPE_DIRECT_RETURN : return "Direct return";
        case Constant.SERVICE_TYPE__TP_MONITOR : return "TP Monitor";
        case Constant.SERVICE_TYPE__ANYLINK_GW_EXT : return "External Gateway";
        case Constant.SERVICE_TYPE__ANYLINK_GW_INT : return "Internal Gateway";
        case Constant.SERVICE_TYPE__HOST_LU0 : return "Host LU0";
        case Constant.SERVICE_TYPE__HOST_LU62 : return "Host LU62";
        case Constant.SERVICE_TYPE__HOST_CTG : return "Host CTG";
        case Constant.SERVICE_TYPE__JAVA_CLASS : return "Java Class";
        case Constant.SERVICE_TYPE__SERVLET : return "Servlet";
        case Constant.SERVICE_TYPE__EBXML : return "ebXML";
        case Constant.SERVICE_TYPE__SOAP : return "SOAP";
        case Constant.SERVICE_TYPE__ANYLINK_HTTP_GW : return "HTTP Gateway";
        case Constant.SERVICE_TYPE__TUXEDO : return "Tuxedo";
        default : return "Service call type cannot be identified";
        }
    }
}
