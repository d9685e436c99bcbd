/*
 * Defines the integer codes that tag messages and maps the transaction-manager codes to localized
 * text. The codes fall into numeric bands: inquiries at 1 to 39 and 800 to 815, deploy codes at 40
 * to 89, a band at 100 to 108, notifications at 401 to 446, status codes at 501 to 519, negative
 * error codes, and TM_ codes at 112 to 116 plus 1105 and 2105. Some constants reuse numbers from
 * other bands, so a value's band alone does not identify which constant it is. getTMString is the
 * only method and reads no state.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

public class MessageType {

    public static final int AL_NODE_INQ = 1;

    public static final int AL_MAPPER_INQ = 2;

    public static final int AL_GATEWAY_INQ = 3;

    public static final int AL_LINE_INQ = 4;

    public static final int AL_GRPLINE_INQ = 5;

    public static final int AL_PROPS_INQ = 6;

    public static final int AL_MSTLOG_INQ = 7;

    public static final int AL_CUST_LOGFLD_INQ = 8;

    public static final int AL_INST_INQ = 9;

    public static final int AL_APPL_INQ = 10;

    public static final int AL_BATCH_APPL_INQ = 11;

    public static final int AL_GROUP_INQ = 12;

    public static final int AL_KIND_INQ = 13;

    public static final int AL_KINDMAP_INQ = 14;

    public static final int AL_TX_INQ = 15;

    public static final int AL_TX_PROTOCOL_INQ = 16;

    public static final int AL_TX_FLOW_INQ = 17;

    public static final int AL_TX_MAPPING_INQ = 18;

    public static final int AL_MSG_FIELD_INQ = 19;

    public static final int AL_SCHED_INQ = 20;

    public static final int AL_SCHED_STAT_INQ = 21;

    public static final int AL_BATCH_FILE_INQ = 22;

    public static final int AL_BATCH_STAT_INQ = 23;

    public static final int AL_RES_CODE_INQ = 24;

    public static final int AL_CODE_INQ = 25;

    public static final int AL_TXPARM_INQ = 26;

    public static final int AL_REASONCODE_INQ = 27;

    public static final int AL_URL_INQ = 28;

    public static final int AL_INSTMAP_INQ = 29;

    public static final int AL_APPL_CODE_INQ = 30;

    public static final int AL_KIND_CODE_INQ = 31;

    public static final int AL_TX_CODE_INQ = 32;

    public static final int AL_BATCH_TX_INQ = 33;

    public static final int AL_MSGRSC_INQ = 34;

    public static final int AL_RSC_FILE_INQ = 35;

    /**
     * No constant here takes 36 or 37, so the inquiry codes jump from 35 to 38.
     */
    public static final int AL_BATFILE_CODE_INQ = 38;

    public static final int AL_URL2_INQ = 39;

    /**
     * Inquiry codes resume at 800 and run to 815, because 40 to 89 are taken by the deploy codes
     * declared below.
     */
    public static final int AL_USER_INQ = 800;

    public static final int AL_CHGLOG_INQ = 801;

    public static final int AL_MSGNO_INQ = 802;

    public static final int AL_SKIPNO_INQ = 803;

    public static final int AL_SERVER_CONFIG_INQ = 804;

    public static final int AL_CODE_NAME_INQ = 805;

    public static final int AL_BAT_REP_FILE_INQ = 806;

    public static final int AL_USERROLE_INQ = 807;

    public static final int AL_BASETX_INQ = 808;

    public static final int AL_COMPTX_INQ = 809;

    public static final int AL_SIMPTX_INQ = 810;
    
    public static final int AL_TXCALL_INQ = 811;
    
    public static final int AL_CLNTLST_INQ= 812;
    
    public static final int AL_EQUKIND_INQ= 813;
    
    public static final int AL_USERLOG_INQ= 814;
    
    public static final int AL_PAUSE_INQ= 815;
    
    /**
     * Deploy codes span 40 to 89, including AL_DEPLOY_REPLY at 85 and AL_COMP_LIB_REPLY at 86.
     */
    public static final int AL_DEPLOY_MSG = 40;

    public static final int AL_NODE_DEPLOY = 41;

    public static final int AL_MAPPER_DEPLOY = 42;

    public static final int AL_GATEWAY_DEPLOY = 43;

    public static final int AL_LINE_DEPLOY = 44;

    public static final int AL_GRPLINE_DEPLOY = 45;

    public static final int AL_PROPS_DEPLOY = 46;

    public static final int AL_MST_LOG_DEPLOY = 47;

    public static final int AL_CUST_LOGFLD_DEPLOY = 48;

    public static final int AL_INST_DEPLOY = 49;

    public static final int AL_APPL_DEPLOY = 50;

    public static final int AL_BATCH_APPL_DEPLOY = 51;

    public static final int AL_GRP_DEPLOY = 52;

    public static final int AL_KIND_DEPLOY = 53;

    public static final int AL_KINDMAP_DEPLOY = 54;

    public static final int AL_TX_DEPLOY = 55;

    public static final int AL_TX_PROTOCOL_DEPLOY = 56;

    public static final int AL_TX_FLOW_DEPLOY = 57;

    public static final int AL_TX_MAPPING_DEPLOY = 58;

    public static final int AL_MSG_FIELD_DEPLOY = 59;

    public static final int AL_SCHED_DEPLOY = 60;

    public static final int AL_SCHED_STAT_DEPLOY = 61;

    public static final int AL_BATCH_FILE_DEPLOY = 62;

    public static final int AL_BATCH_STAT_DEPLOY = 63;

    public static final int AL_RES_CODE_DEPLOY = 64;

    public static final int AL_CODE_DEPLOY = 65;

    public static final int AL_TXPARM_DEPLOY = 66;

    public static final int AL_CLASS_DEPLOY = 67;

    public static final int AL_MSG_CLASS_DEPLOY = 68;

    public static final int AL_MAPP_CLASS_DEPLOY = 69;

    public static final int AL_TXMAP_DEPLOY = 70;

    public static final int AL_REASONCODE_DEPLOY = 71;

    public static final int AL_URL_DEPLOY = 72;

    public static final int AL_SHM_INFO = 71;

    public static final int AL_INSTMAP_DEPLOY = 73;

    public static final int AL_SCHED_DIRECT_SEND = 74;

    public static final int AL_BATCH_TX_DEPLOY = 75;

    public static final int AL_MSGRSC_DEPLOY = 76;

    public static final int AL_USER_DEPLOY = 77;

    public static final int AL_BATCH_REP_FILE_DEPLOY = 78;

    public static final int AL_USERROLE_DEPLOY = 79;

    public static final int AL_BASETX_DEPLOY = 80;

    public static final int AL_COMPTX_DEPLOY = 81;

    public static final int AL_SIMPTX_DEPLOY = 82;

    public static final int AL_TXCALL_DEPLOY = 83;

    public static final int AL_CLNTLST_DEPLOY = 84;

    public static final int AL_DEPLOY_REPLY = 85;

    public static final int AL_COMP_LIB_REPLY = 86;

    public static final int AL_EQUKIND_DEPLOY = 87;

    public static final int AL_USERLOG_DEPLOY = 88;

    public static final int AL_PAUSE_DEPLOY = 89;

    
    /**
     * Codes 100 to 108 form their own band, lying between the deploy codes and TM_XA_PREPARE at
     * 112.
     */
    public static final int SUCCESS_RESPONSE = 100;

    public static final int AL_MSG_DATA = 101;

    public static final int AL_HTTP_DATA = 102;

    public static final int AL_REP_BAT_FILE = 103;

    public static final int AL_BAT_FILE = 104;

    public static final int AL_GRP_PAUSE = 105;

    public static final int AL_GRP_RESUME = 106;
    
    public static final int AL_TX_PAUSE = 107;

    public static final int AL_TX_RESUME = 108;
    
    /**
     * Notification codes span 401 to 446 but are not declared in numeric order: 419 follows 420,
     * and the codes 441 to 444 follow 445 and 446.
     */
    public static final int AL_NOTIFY = 401;

    public static final int AL_MAPPER_UP_NOTIFY = 411;

    public static final int AL_MAPPER_DOWN_NOTIFY = 412;

    public static final int AL_GW_UP_NOTIFY = 413;

    public static final int AL_GW_DOWN_NOTIFY = 414;

    public static final int AL_SCHD_UP_NOTIFY = 415;

    public static final int AL_SCHD_DOWN_NOTIFY = 416;

    public static final int AL_LINE_UP_NOTIFY = 417;

    public static final int AL_LINE_DOWN_NOTIFY = 418;

    public static final int AL_LINE_PAUSE_NOTIFY = 420;
    
    public static final int AL_SCHD_FAIL_NOTIFY = 419;
    
    public static final int AL_AMM_CANNOT_CONNECT_NOTIFY = 421;

    public static final int AL_LINE_RESUME_NOTIFY = 422;

    public static final int AL_LINE_BLOCK_NOTIFY = 423;

    public static final int AL_DEPLOY_MAX_EXCEED_NOTIFY = 424;

    public static final int AL_JMAPPER_NOTIFY = 430;
    
    public static final int AL_URL_PAUSE_NOTIFY = 445;

    public static final int AL_URL_RESUME_NOTIFY = 446;

    public static final int AL_X25LINE_OOB_INTERRUPT = 441;

    public static final int AL_X25LINE_OOB_VC_RESET = 442;

    public static final int AL_X25LINE_OOB_MSG_TOO_BIG = 443;

    public static final int AL_X25LINE_OOB_VC_L2DOWN = 444;

    /**
     * Status codes 511 to 519 and the codes 501 and 502 are also declared out of numeric order;
     * for example, AL_NODE_UP at 517 comes after 516.
     */
    public static final int AL_COMP_STATUS = 512;

    public static final int AL_LINE_STATUS = 513;

    public static final int AL_NODE_DOWN = 511;

    public static final int AL_NODE_UP = 517;

    public static final int AL_MAPPERS_STATUS = 514;

    public static final int AL_JMAPPER_STATUS = 515;
    
    public static final int AL_URL_STATUS = 516;
    
    public static final int AL_HOSTLINK_GW_STATUS = 518;
    public static final int AL_HOSTLINK_LU_STATUS = 519;

    public static final int AL_MAPPER_DOWN = 501;

    public static final int AL_GW_DOWN = 502;

    /**
     * These four values repeat 1 to 4 of AL_NODE_INQ through AL_LINE_INQ, so a single switch
     * cannot hold both sets as case labels.
     */
    public static final int AL_DEPLOY_ADD = 1;

    public static final int AL_DEPLOY_UPDATE = 2;

    public static final int AL_DEPLOY_DELETE = 3;

    public static final int AL_DEPLOY_REMOTE_FAIL = 4;

    /**
     * Error codes are negative: -1000, -1001 and -1002, with AL_URL_DUP declared last even though
     * it has the middle value.
     */
    public static final int AL_AMM_CANNOT_CONNECT = -1000;
    
    public static final int AL_DEPLOY_MAX_EXCEED = -1002;
    
    public static final int AL_URL_DUP = -1001;
    
    /**
     * getTMString has a case for each TM_ constant from here on except TM_TPRELAY.
     */
    public static final int TM_XA_PREPARE = 112;
    public static final int TM_XA_COMMIT = 113;
    public static final int TM_XA_RBACK = 114;
    
    public static final int TM_XA_RBACK2 = 115;
    public static final int TM_XA_COMMIT2 = 116;
    

    public static final int TM_TPROC_UNREG_REPLY = 1105;
    
    /**
     * This value, 2105, is exactly 1000 above TM_TPROC_UNREG_REPLY at 1105.
     */
    public static final int TM_TPROC_UNREG_EREPLY = 2105;
    
    /**
     * TM_TPRELAY has the same value, 29, as AL_INSTMAP_INQ, and getTMString has no case for it.
     */
    public static final int TM_TPRELAY = 29;
    
    /**
     * Looks up the CommonMessages text under a fixed tm. key for each handled TM_ code. It returns
     * an empty string for any other value, including TM_TPRELAY and every AL_ code. The lookup
     * runs on every call; nothing is cached.
     */
    public static String getTMString(int msginfo){
        String retVal = "";
        
        // Each case ends in a break so that retVal holds exactly one lookup; a new case needs its
        // own break or it would fall through into the next key.
        switch(msginfo){
        case TM_XA_PREPARE:
            retVal = CommonMessages.getString("tm.xa_prepare");
            break;
        case TM_XA_COMMIT:
            retVal = CommonMessages.getString("tm.xa_commit");
            break;
        case TM_XA_RBACK:
            retVal = CommonMessages.getString("tm.xa_rback");
            break;
        case TM_XA_RBACK2:
            retVal = CommonMessages.getString("tm.xa_rback2");
            break;
        case TM_XA_COMMIT2:
            retVal = CommonMessages.getString("tm.xa_commit2");
            break;
        case TM_TPROC_UNREG_REPLY:
            retVal = CommonMessages.getString("tm.xa_tproc_unreg_reply");
            break;
        case TM_TPROC_UNREG_EREPLY:
            retVal = CommonMessages.getString("tm.xa_tproc_unreg_ereply");
            break;
        default:
            break;
        }             
        
        // Example: 113 matches TM_XA_COMMIT and returns the text for key tm.xa_commit, while 29
        // reaches default and returns the empty string.
        return retVal;
    }
    
}
