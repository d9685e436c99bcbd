package anylink.common.object;

import anylink.common.CommonMessages;

/**
* 失敗コード
*/
public interface BatchFailCodeInfo {
	
	/**
	 * 失敗コード 100 インスタンス存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_INST_NOTFOUND = 100;
	/**
	 * 失敗コード 101 配信グループ存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_GROUP_NOTFOUND = 101;
	/**
	 * 失敗コード 102 アプリケーション存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_APPL_NOTFOUND = 102;
	/**
	 * 失敗コード 103 業務種別存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_KIND_NOTFOUND = 103;
	/**
	 * 失敗コード 104 取引存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_TX_NOTFOUND = 104;
	/**
	 * 失敗コード 105 取引・業務種別不整合
	 */
	public static final int BAT_FAIL_CODE_KIND_MISMATCH = 105;
	/**
	 * 失敗コード 106 受信ファイル名不整合
	 */
	public static final int BAT_FAIL_CODE_FILE_NOTFOUND = 106;
	/**
	 * 失敗コード 107 変換ライブラリＩＤ存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_LIB_NOTFOUND = 107;
	/**
	 * 失敗コード 108 業務処理ステータスチェックエラー
	 */
	public static final int BAT_FAIL_CODE_RCODE_NOTFOUND = 108;
	/**
	 * 失敗コード 110 フィールド変換エラー
	 */
	public static final int BAT_FAIL_CODE_MAPPING = 110;
	/**
	 * 失敗コード 111 セッションクローズエラー
	 */
	public static final int BAT_FAIL_CODE_SESSION_CLOSE = 111;
	/**
	 * 失敗コード 112 メッセージ受信エラー
	 */
	public static final int BAT_FAIL_CODE_MSG_RECEIVE = 112;
	/**
	 * 失敗コード 113 データなしエラー
	 */
	public static final int BAT_FAIL_CODE_NO_DATA = 113;
	/**
	 * 失敗コード 114 ファイルオープンエラー
	 */
	public static final int BAT_FAIL_CODE_FILE_OPEN = 114;
	/**
	 * 失敗コード 115 ファイル読込エラー
	 */
	public static final int BAT_FAIL_CODE_FILE_READ = 115;
	/**
	 * 失敗コード 116 ファイル書込エラー
	 */
	public static final int BAT_FAIL_CODE_FILE_WRITE = 116;
	/**
	 * 失敗コード 117 メッセージコード不正エラー
	 */
	public static final int BAT_FAIL_CODE_MSGCODE_NOTFOUND = 117;
	/**
	 * 失敗コード 118 通番不正
	 */
	public static final int BAT_FAIL_CODE_GROUP_PARSING = 118;
	/**
	 * 失敗コード 119 取引不整合
	 */
	public static final int BAT_FAIL_CODE_TX_MISMATCH = 119;
	/**
	 * 失敗コード 120 メッセージ送信エラー
	 */
	public static final int BAT_FAIL_CODE_MSG_SEND = 120;
	/**
	 * 失敗コード 121 メッセージ解析失敗
	 */
	public static final int BAT_FAIL_CODE_MSG_PARSING = 121;
	/**
	 * 失敗コード 122 業務処理エラー(ブロック)
	 */
	public static final int BAT_FAIL_CODE_BLOCK_NO = 122;
	/**
	 * 失敗コード 123 業務処理エラー(明細)
	 */
	public static final int BAT_FAIL_CODE_MSGSEQ_NO = 123;
	/**
	 * 失敗コード 124 プロトコル確認エラー
	 */
	public static final int BAT_FAIL_CODE_PROTOCOL_CHECK = 124;
	/**
	 * 失敗コード 125 通信相手からの応答異常
	 */
	public static final int BAT_FAIL_CODE_TIMEOUT = 125;
	/**
	 * 失敗コード 126 スキップ順番チェックエラー
	 */
	public static final int BAT_FAIL_CODE_SKIP_CHK_COUNT = 126;
	/**
	 * 失敗コード 127 パラメータ定義領域チェックエラー
	 */
	public static final int BAT_FAIL_CODE_SKIP_BIT = 127;
	/**
	 * 失敗コード 128 業務電文フィールドエラー
	 */
	public static final int BAT_FAIL_CODE_INVALID_FIELD = 128;
	/**
	 * 失敗コード 129 受信レコード件数チェックエラー
	 */
	public static final int BAT_FAIL_CODE_RECORD_CNT = 129;
	/**
	 * 失敗コード 130 受信レコード長チェックエラー
	 */
	public static final int BAT_FAIL_CODE_RECORD_SIZE = 130;
	/**
	 * 失敗コード 131 セッション無しエラー
	 */
	public static final int BAT_FAIL_CODE_NO_SESSION = 131;
	/**
	 * 失敗コード 132 フィールド変換ライブラリエラー
	 */
	public static final int BAT_FAIL_CODE_MAPPING_LIBRARY = 132;
	/**
	 * 失敗コード 133 データ長エラー
	 */
	public static final int BAT_FAIL_CODE_DATA_LENGTH = 133;
	/**
	 * 失敗コード 134 ファイルコード長エラー
	 */
	public static final int BAT_FAIL_CODE_FILE_CODE_LEN = 134;
	/**
	 * 失敗コード 135 スキップ件数チェックエラー
	 */
	public static final int BAT_FAIL_CODE_SKIP_COUNT = 135;
	/**
	 * 失敗コード 136 ファイルサイズエラー
	 */
	public static final int BAT_FAIL_CODE_FILE_SIZE = 136;
	/**
	 * 失敗コード 137 メッセージ読込エラー
	 */
	public static final int BAT_FAIL_CODE_MSG_READ = 137;
	/**
	 * 失敗コード 138 宛先メールアドレス存在チェックエラー
	 */
	public static final int BAT_FAIL_CODE_EMAIL_NOTFOUND = 138;
	/**
	 * 失敗コード 139 宛先メールアドレス相違チェックエラー
	 */
	public static final int BAT_FAIL_CODE_EMAIL_MISMATCH = 139;
	/**
	 * 失敗コード 140 送信タイプチェックエラー
	 */
	public static final int BAT_FAIL_CODE_SEND_TYPE = 140;
	/**
	 * 失敗コード 141 ネットワーク瞬障エラー(SFダウン)
	 */
	public static final int BAT_FAIL_CODE_NW_CONNECT = 141;
	/**
	 * 失敗コード 630 既に受信ずみ
	 */
	public static final int BAT_FAIL_CODE_ALREADY_RECV = 630;
	/**
	 * 失敗コード 631 ファイル受信済み
	 */
	public static final int BAT_FAIL_CODE_ALLFILE_RECV = 631;
	/**
	 * 失敗コード 632 認証エラー（パスワード不正）
	 */
	public static final int BAT_FAIL_CODE_INVALID_PASSWD = 632;
	/**
	 * 失敗コード 636 認証エラー（ユーザＩＤ不正）
	 */
	public static final int BAT_FAIL_CODE_INVALID_USERID = 636;
	/**
	 * 失敗コード 637 送信開始より前の送信要求
	 */
	public static final int BAT_FAIL_CODE_BEFORE_STRT = 637;
	/**
	 * 失敗コード 638 送信終了より後の送信要求
	 */
	public static final int BAT_FAIL_CODE_AFTER_STAT = 638;
	/**
	 * 失敗コード 900 システムエラー
	 */
	public static final int BAT_FAIL_CODE_SYSTEM = 900;
	/**
	 * 失敗コード 901 前処理エラー
	 */
	public static final int BAT_FAIL_CODE_PREPROC = 901;
	/**
	 * 失敗コード 902 後処理エラー
	 */
	public static final int BAT_FAIL_CODE_POSTPROC = 902;
	/**
	 * 失敗コード 903 メモリ不足エラー
	 */
	public static final int BAT_FAIL_CODE_SYSTEM_MALLOC = 903;
	/**
	 * 失敗コード 904 データベースアクセスエラー
	 */
	public static final int BAT_FAIL_CODE_SYSTEM_DB_LOGGING = 904;
	/**
	 * 失敗コード 905 GW定義取得エラー
	 */
	public static final int BAT_FAIL_CODE_SYSTEM_GW_CONF = 905;
	/**
	 * 失敗コード 906 共有メモリエラー
	 */
	public static final int BAT_FAIL_CODE_SYSTEM_SHM = 906;
	/**
	 * 失敗コード 907 未定義エラー
	 */
	public static final int BAT_FAIL_CODE_UNUSUAL_END = 907;
	/**
	 * 失敗コード 999 応答異常
	 */
	public static final int BAT_FAIL_CODE_RESPONSE_ERR = 999;
	
	
	/***** 原因 *****/
	
	/**
	 * 原因
	 */
	public static final String BAT_FAIL_CODE_CAUSE = CommonMessages.getString("batch.failcode.cause");
	/**
	 * 原因 100
	 */
	public static final String BAT_FAIL_CODE_CAUSE_INST_NOTFOUND = CommonMessages.getString("batch.failcode.cause.100");
	/**
	 * 原因 101
	 */
	public static final String BAT_FAIL_CODE_CAUSE_GROUP_NOTFOUND = CommonMessages.getString("batch.failcode.cause.101");
	/**
	 * 原因 102
	 */
	public static final String BAT_FAIL_CODE_CAUSE_APPL_NOTFOUND = CommonMessages.getString("batch.failcode.cause.102");
	/**
	 * 原因 103
	 */
	public static final String BAT_FAIL_CODE_CAUSE_KIND_NOTFOUND = CommonMessages.getString("batch.failcode.cause.103");
	/**
	 * 原因 104
	 */
	public static final String BAT_FAIL_CODE_CAUSE_TX_NOTFOUND = CommonMessages.getString("batch.failcode.cause.104");
	/**
	 * 原因 105
	 */
	public static final String BAT_FAIL_CODE_CAUSE_KIND_MISMATCH = CommonMessages.getString("batch.failcode.cause.105");
	/**
	 * 原因 106
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_NOTFOUND = CommonMessages.getString("batch.failcode.cause.106");
	/**
	 * 原因 107
	 */
	public static final String BAT_FAIL_CODE_CAUSE_LIB_NOTFOUND = CommonMessages.getString("batch.failcode.cause.107");
	/**
	 * 原因 108
	 */
	public static final String BAT_FAIL_CODE_CAUSE_RCODE_NOTFOUND = CommonMessages.getString("batch.failcode.cause.108");
	/**
	 * 原因 110
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MAPPING = CommonMessages.getString("batch.failcode.cause.110");
	/**
	 * 原因 111
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SESSION_CLOSE = CommonMessages.getString("batch.failcode.cause.111");
	/**
	 * 原因 112
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSG_RECEIVE = CommonMessages.getString("batch.failcode.cause.112");
	/**
	 * 原因 113
	 */
	public static final String BAT_FAIL_CODE_CAUSE_NO_DATA = CommonMessages.getString("batch.failcode.cause.113");
	/**
	 * 原因 114
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_OPEN = CommonMessages.getString("batch.failcode.cause.114");
	/**
	 * 原因 115
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_READ = CommonMessages.getString("batch.failcode.cause.115");
	/**
	 * 原因 116
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_WRITE = CommonMessages.getString("batch.failcode.cause.116");
	/**
	 * 原因 117
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSGCODE_NOTFOUND = CommonMessages.getString("batch.failcode.cause.117");
	/**
	 * 原因 118
	 */
	public static final String BAT_FAIL_CODE_CAUSE_GROUP_PARSING = CommonMessages.getString("batch.failcode.cause.118");
	/**
	 * 原因 119
	 */
	public static final String BAT_FAIL_CODE_CAUSE_TX_MISMATCH = CommonMessages.getString("batch.failcode.cause.119");
	/**
	 * 原因 120
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSG_SEND = CommonMessages.getString("batch.failcode.cause.120");
	/**
	 * 原因 121
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSG_PARSING = CommonMessages.getString("batch.failcode.cause.121");
	/**
	 * 原因 122
	 */
	public static final String BAT_FAIL_CODE_CAUSE_BLOCK_NO = CommonMessages.getString("batch.failcode.cause.122");
	/**
	 * 原因 123
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSGSEQ_NO = CommonMessages.getString("batch.failcode.cause.123");
	/**
	 * 原因 124
	 */
	public static final String BAT_FAIL_CODE_CAUSE_PROTOCOL_CHECK = CommonMessages.getString("batch.failcode.cause.124");
	/**
	 * 原因 125
	 */
	public static final String BAT_FAIL_CODE_CAUSE_TIMEOUT = CommonMessages.getString("batch.failcode.cause.125");
	/**
	 * 原因 126
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SKIP_CHK_COUNT = CommonMessages.getString("batch.failcode.cause.126");
	/**
	 * 原因 127
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SKIP_BIT = CommonMessages.getString("batch.failcode.cause.127");
	/**
	 * 原因 128
	 */
	public static final String BAT_FAIL_CODE_CAUSE_INVALID_FIELD = CommonMessages.getString("batch.failcode.cause.128");
	/**
	 * 原因 129
	 */
	public static final String BAT_FAIL_CODE_CAUSE_RECORD_CNT = CommonMessages.getString("batch.failcode.cause.129");
	/**
	 * 原因 130
	 */
	public static final String BAT_FAIL_CODE_CAUSE_RECORD_SIZE = CommonMessages.getString("batch.failcode.cause.130");
	/**
	 * 原因 131
	 */
	public static final String BAT_FAIL_CODE_CAUSE_NO_SESSION = CommonMessages.getString("batch.failcode.cause.131");
	/**
	 * 原因 132
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MAPPING_LIBRARY = CommonMessages.getString("batch.failcode.cause.132");
	/**
	 * 原因 133
	 */
	public static final String BAT_FAIL_CODE_CAUSE_DATA_LENGTH = CommonMessages.getString("batch.failcode.cause.133");
	/**
	 * 原因 134
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_CODE_LEN = CommonMessages.getString("batch.failcode.cause.134");
	/**
	 * 原因 135
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SKIP_COUNT = CommonMessages.getString("batch.failcode.cause.135");
	/**
	 * 原因 136
	 */
	public static final String BAT_FAIL_CODE_CAUSE_FILE_SIZE = CommonMessages.getString("batch.failcode.cause.136");
	/**
	 * 原因 137
	 */
	public static final String BAT_FAIL_CODE_CAUSE_MSG_READ = CommonMessages.getString("batch.failcode.cause.137");
	/**
	 * 原因 138
	 */
	public static final String BAT_FAIL_CODE_CAUSE_EMAIL_NOTFOUND = CommonMessages.getString("batch.failcode.cause.138");
	/**
	 * 原因 139
	 */
	public static final String BAT_FAIL_CODE_CAUSE_EMAIL_MISMATCH = CommonMessages.getString("batch.failcode.cause.139");
	/**
	 * 原因 140
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SEND_TYPE = CommonMessages.getString("batch.failcode.cause.140");
	/**
	 * 原因 141
	 */
	public static final String BAT_FAIL_CODE_CAUSE_NW_CONNECT = CommonMessages.getString("batch.failcode.cause.141");
	/**
	 * 原因 630
	 */
	public static final String BAT_FAIL_CODE_CAUSE_ALREADY_RECV = CommonMessages.getString("batch.failcode.cause.630");
	/**
	 * 原因 631
	 */
	public static final String BAT_FAIL_CODE_CAUSE_ALLFILE_RECV = CommonMessages.getString("batch.failcode.cause.631");
	/**
	 * 原因 632
	 */
	public static final String BAT_FAIL_CODE_CAUSE_INVALID_PASSWD = CommonMessages.getString("batch.failcode.cause.632");
	/**
	 * 原因 636
	 */
	public static final String BAT_FAIL_CODE_CAUSE_INVALID_USERID = CommonMessages.getString("batch.failcode.cause.636");
	/**
	 * 原因 637
	 */
	public static final String BAT_FAIL_CODE_CAUSE_BEFORE_STRT = CommonMessages.getString("batch.failcode.cause.637");
	/**
	 * 原因 638
	 */
	public static final String BAT_FAIL_CODE_CAUSE_AFTER_STAT = CommonMessages.getString("batch.failcode.cause.638");
	/**
	 * 原因 900
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SYSTEM = CommonMessages.getString("batch.failcode.cause.900");
	/**
	 * 原因 901
	 */
	public static final String BAT_FAIL_CODE_CAUSE_PREPROC = CommonMessages.getString("batch.failcode.cause.901");
	/**
	 * 原因 902
	 */
	public static final String BAT_FAIL_CODE_CAUSE_POSTPROC = CommonMessages.getString("batch.failcode.cause.902");
	/**
	 * 原因 903
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SYSTEM_MALLOC = CommonMessages.getString("batch.failcode.cause.903");
	/**
	 * 原因 904
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SYSTEM_DB_LOGGING = CommonMessages.getString("batch.failcode.cause.904");
	/**
	 * 原因 905
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SYSTEM_GW_CONF = CommonMessages.getString("batch.failcode.cause.905");
	/**
	 * 原因 906
	 */
	public static final String BAT_FAIL_CODE_CAUSE_SYSTEM_SHM = CommonMessages.getString("batch.failcode.cause.906");
	/**
	 * 原因 907
	 */
	public static final String BAT_FAIL_CODE_CAUSE_UNUSUAL_END = CommonMessages.getString("batch.failcode.cause.907");
	/**
	 * 原因 999
	 */
	public static final String BAT_FAIL_CODE_CAUSE_RESPONSE_ERR = CommonMessages.getString("batch.failcode.cause.999");
	
	
	/***** 推奨処置 *****/

	/**
	 * 推奨処置
	 */
	public static final String BAT_FAIL_CODE_ACTION = CommonMessages.getString("batch.failcode.action");
	/**
	 * 推奨処置 100
	 */
	public static final String BAT_FAIL_CODE_ACTION_INST_NOTFOUND = CommonMessages.getString("batch.failcode.action.100");
	/**
	 * 推奨処置 101
	 */
	public static final String BAT_FAIL_CODE_ACTION_GROUP_NOTFOUND = CommonMessages.getString("batch.failcode.action.101");
	/**
	 * 推奨処置 102
	 */
	public static final String BAT_FAIL_CODE_ACTION_APPL_NOTFOUND = CommonMessages.getString("batch.failcode.action.102");
	/**
	 * 推奨処置 103
	 */
	public static final String BAT_FAIL_CODE_ACTION_KIND_NOTFOUND = CommonMessages.getString("batch.failcode.action.103");
	/**
	 * 推奨処置 104
	 */
	public static final String BAT_FAIL_CODE_ACTION_TX_NOTFOUND = CommonMessages.getString("batch.failcode.action.104");
	/**
	 * 推奨処置 105
	 */
	public static final String BAT_FAIL_CODE_ACTION_KIND_MISMATCH = CommonMessages.getString("batch.failcode.action.105");
	/**
	 * 推奨処置 106
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_NOTFOUND = CommonMessages.getString("batch.failcode.action.106");
	/**
	 * 推奨処置 107
	 */
	public static final String BAT_FAIL_CODE_ACTION_LIB_NOTFOUND = CommonMessages.getString("batch.failcode.action.107");
	/**
	 * 推奨処置 108
	 */
	public static final String BAT_FAIL_CODE_ACTION_RCODE_NOTFOUND = CommonMessages.getString("batch.failcode.action.108");
	/**
	 * 推奨処置 110
	 */
	public static final String BAT_FAIL_CODE_ACTION_MAPPING = CommonMessages.getString("batch.failcode.action.110");
	/**
	 * 推奨処置 111
	 */
	public static final String BAT_FAIL_CODE_ACTION_SESSION_CLOSE = CommonMessages.getString("batch.failcode.action.111");
	/**
	 * 推奨処置 112
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSG_RECEIVE = CommonMessages.getString("batch.failcode.action.112");
	/**
	 * 推奨処置 113
	 */
	public static final String BAT_FAIL_CODE_ACTION_NO_DATA = CommonMessages.getString("batch.failcode.action.113");
	/**
	 * 推奨処置 114
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_OPEN = CommonMessages.getString("batch.failcode.action.114");
	/**
	 * 推奨処置 115
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_READ = CommonMessages.getString("batch.failcode.action.115");
	/**
	 * 推奨処置 116
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_WRITE = CommonMessages.getString("batch.failcode.action.116");
	/**
	 * 推奨処置 117
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSGCODE_NOTFOUND = CommonMessages.getString("batch.failcode.action.117");
	/**
	 * 推奨処置 118
	 */
	public static final String BAT_FAIL_CODE_ACTION_GROUP_PARSING = CommonMessages.getString("batch.failcode.action.118");
	/**
	 * 推奨処置 119
	 */
	public static final String BAT_FAIL_CODE_ACTION_TX_MISMATCH = CommonMessages.getString("batch.failcode.action.119");
	/**
	 * 推奨処置 120
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSG_SEND = CommonMessages.getString("batch.failcode.action.120");
	/**
	 * 推奨処置 121
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSG_PARSING = CommonMessages.getString("batch.failcode.action.121");
	/**
	 * 推奨処置 122
	 */
	public static final String BAT_FAIL_CODE_ACTION_BLOCK_NO = CommonMessages.getString("batch.failcode.action.122");
	/**
	 * 推奨処置 123
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSGSEQ_NO = CommonMessages.getString("batch.failcode.action.123");
	/**
	 * 推奨処置 124
	 */
	public static final String BAT_FAIL_CODE_ACTION_PROTOCOL_CHECK = CommonMessages.getString("batch.failcode.action.124");
	/**
	 * 推奨処置 125
	 */
	public static final String BAT_FAIL_CODE_ACTION_TIMEOUT = CommonMessages.getString("batch.failcode.action.125");
	/**
	 * 推奨処置 126
	 */
	public static final String BAT_FAIL_CODE_ACTION_SKIP_CHK_COUNT = CommonMessages.getString("batch.failcode.action.126");
	/**
	 * 推奨処置 127
	 */
	public static final String BAT_FAIL_CODE_ACTION_SKIP_BIT = CommonMessages.getString("batch.failcode.action.127");
	/**
	 * 推奨処置 128
	 */
	public static final String BAT_FAIL_CODE_ACTION_INVALID_FIELD = CommonMessages.getString("batch.failcode.action.128");
	/**
	 * 推奨処置 129
	 */
	public static final String BAT_FAIL_CODE_ACTION_RECORD_CNT = CommonMessages.getString("batch.failcode.action.129");
	/**
	 * 推奨処置 130
	 */
	public static final String BAT_FAIL_CODE_ACTION_RECORD_SIZE = CommonMessages.getString("batch.failcode.action.130");
	/**
	 * 推奨処置 131
	 */
	public static final String BAT_FAIL_CODE_ACTION_NO_SESSION = CommonMessages.getString("batch.failcode.action.131");
	/**
	 * 推奨処置 132
	 */
	public static final String BAT_FAIL_CODE_ACTION_MAPPING_LIBRARY = CommonMessages.getString("batch.failcode.action.132");
	/**
	 * 推奨処置 133
	 */
	public static final String BAT_FAIL_CODE_ACTION_DATA_LENGTH = CommonMessages.getString("batch.failcode.action.133");
	/**
	 * 推奨処置 134
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_CODE_LEN = CommonMessages.getString("batch.failcode.action.134");
	/**
	 * 推奨処置 135
	 */
	public static final String BAT_FAIL_CODE_ACTION_SKIP_COUNT = CommonMessages.getString("batch.failcode.action.135");
	/**
	 * 推奨処置 136
	 */
	public static final String BAT_FAIL_CODE_ACTION_FILE_SIZE = CommonMessages.getString("batch.failcode.action.136");
	/**
	 * 推奨処置 137
	 */
	public static final String BAT_FAIL_CODE_ACTION_MSG_READ = CommonMessages.getString("batch.failcode.action.137");
	/**
	 * 推奨処置 138
	 */
	public static final String BAT_FAIL_CODE_ACTION_EMAIL_NOTFOUND = CommonMessages.getString("batch.failcode.action.138");
	/**
	 * 推奨処置 139
	 */
	public static final String BAT_FAIL_CODE_ACTION_EMAIL_MISMATCH = CommonMessages.getString("batch.failcode.action.139");
	/**
	 * 推奨処置 140
	 */
	public static final String BAT_FAIL_CODE_ACTION_SEND_TYPE = CommonMessages.getString("batch.failcode.action.140");
	/**
	 * 推奨処置 141
	 */
	public static final String BAT_FAIL_CODE_ACTION_NW_CONNECT = CommonMessages.getString("batch.failcode.action.141");
	/**
	 * 推奨処置 630
	 */
	public static final String BAT_FAIL_CODE_ACTION_ALREADY_RECV = CommonMessages.getString("batch.failcode.action.630");
	/**
	 * 推奨処置 631
	 */
	public static final String BAT_FAIL_CODE_ACTION_ALLFILE_RECV = CommonMessages.getString("batch.failcode.action.631");
	/**
	 * 推奨処置 632
	 */
	public static final String BAT_FAIL_CODE_ACTION_INVALID_PASSWD = CommonMessages.getString("batch.failcode.action.632");
	/**
	 * 推奨処置 636
	 */
	public static final String BAT_FAIL_CODE_ACTION_INVALID_USERID = CommonMessages.getString("batch.failcode.action.636");
	/**
	 * 推奨処置 637
	 */
	public static final String BAT_FAIL_CODE_ACTION_BEFORE_STRT = CommonMessages.getString("batch.failcode.action.637");
	/**
	 * 推奨処置 638
	 */
	public static final String BAT_FAIL_CODE_ACTION_AFTER_STAT = CommonMessages.getString("batch.failcode.action.638");
	/**
	 * 推奨処置 900
	 */
	public static final String BAT_FAIL_CODE_ACTION_SYSTEM = CommonMessages.getString("batch.failcode.action.900");
	/**
	 * 推奨処置 901
	 */
	public static final String BAT_FAIL_CODE_ACTION_PREPROC = CommonMessages.getString("batch.failcode.action.901");
	/**
	 * 推奨処置 902
	 */
	public static final String BAT_FAIL_CODE_ACTION_POSTPROC = CommonMessages.getString("batch.failcode.action.902");
	/**
	 * 推奨処置 903
	 */
	public static final String BAT_FAIL_CODE_ACTION_SYSTEM_MALLOC = CommonMessages.getString("batch.failcode.action.903");
	/**
	 * 推奨処置 904
	 */
	public static final String BAT_FAIL_CODE_ACTION_SYSTEM_DB_LOGGING = CommonMessages.getString("batch.failcode.action.904");
	/**
	 * 推奨処置 905
	 */
	public static final String BAT_FAIL_CODE_ACTION_SYSTEM_GW_CONF = CommonMessages.getString("batch.failcode.action.905");
	/**
	 * 推奨処置 906
	 */
	public static final String BAT_FAIL_CODE_ACTION_SYSTEM_SHM = CommonMessages.getString("batch.failcode.action.906");
	/**
	 * 推奨処置 907
	 */
	public static final String BAT_FAIL_CODE_ACTION_UNUSUAL_END = CommonMessages.getString("batch.failcode.action.907");
	/**
	 * 推奨処置 999
	 */
	public static final String BAT_FAIL_CODE_ACTION_RESPONSE_ERR = CommonMessages.getString("batch.failcode.action.999");
	
}
