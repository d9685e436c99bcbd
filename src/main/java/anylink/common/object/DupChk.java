/*
 * Serializable holder for seven String fields with one getter and one setter each. There is no
 * validation, so null and values of any length are stored and returned exactly as given.
 */
package anylink.common.object;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the Java runtime derives one from the class shape, so adding,
 * removing or renaming a field breaks reading instances serialized before the change.
 */
public class DupChk implements Serializable  {
	String proc_date;        /* 처리dt            */
	String inst_code;        /* 인스턴스코드          */
	String appl_code;        /* 발생source 어플리케이션 */
	String kind_code ;       /* 거래종류구분          */
	String tx_code   ;       /* 거래code또는io code */
	String tx_uid    ;       /* 거래uid            */
	String mstlog_key;       /* 마스터Logkey         */

	public String getKind_code() {
		return kind_code;
	}
	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}
	public String getTx_code() {
		return tx_code;
	}
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}

	public String getProc_date() {
		return proc_date;
	}
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public String getTx_uid() {
		return tx_uid;
	}
	public void setTx_uid(String tx_uid) {
		this.tx_uid = tx_uid;
	}
	public String getMstlog_key() {
		return mstlog_key;
	}
	public void setMstlog_key(String mstlog_key) {
		this.mstlog_key = mstlog_key;
	} 
}
