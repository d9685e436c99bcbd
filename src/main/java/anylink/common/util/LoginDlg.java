/*
 * Login dialog base that wraps a credential check supplied by subclasses with per-user failure
 * counting, password-age enforcement and audit logging. login calls the abstract _login, counts
 * failures in an in-memory table, throws once the configured retry limit is reached, checks
 * password expiry on success, and finally records the attempt through TmaxService.
 */
package anylink.common.util;

import anylink.common.CommonMessages;
import anylink.common.base.Logger;
import anylink.common.exception.LoginException;
import anylink.common.exception.ToolLoginMaxRetryException;
import anylink.common.exception.ToolLoginPasswordExpiredException;
import anylink.common.object.Property;
import anylink.common.object.User;
import anylink.common.object.UserLog;
import anylink.common.tmax.TmaxService;

import java.awt.Frame;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;

public abstract class LoginDlg extends JDialog {



	/**
	 * Maps user_id to its failure count stored as a decimal String; the counts live as long as
	 * this dialog instance.
	 */
	protected Hashtable htRetry_cnt = new Hashtable();

	public abstract User _login(String user_id, String chars) throws LoginException;

	protected LoginDlg(Frame owner){
		super(owner);
	}
	
	/** 사용자의 LoginName과 Password를 통해 로그인을 시도한다.
	 * 로그인 실패시 Null 값을 반환하고, 최대재시도 횟수를 초과하면 예외를 던진다.
	 * 결과는 사용자 로그로 기록된다.
	 * @param user_id 사용자 ID
	 * @param chars 입력된 비밀번호
	 * @param client_type 사용자 로그에 기록할 클라이언트 유형
	 * @return 로그인된 사용자, 실패시 null
	 * @throws ToolLoginMaxRetryException 최대재시도 횟수 초과시
	 * @throws ToolLoginPasswordExpiredException
	 */
	public User login(String user_id, String chars, int client_type)
		throws ToolLoginMaxRetryException, ToolLoginPasswordExpiredException {
	
		User user = null;
		int err_code = 0;
		try { 
			user = _login(user_id, chars);
		} catch (LoginException e) {
			err_code = e.getErr_code();
		}
		// A null user counts as a failure whether _login returned null or threw; err_code stays 0
		// in the first case. With a limit of 3 the third failure throws, and in that case, as on
		// password expiry, no user log is written.
		if (user == null) {
			if (!htRetry_cnt.containsKey(user_id)) {
				htRetry_cnt.put(user_id, "0");
			}
			int cnt = Integer.parseInt(((String) htRetry_cnt.get(user_id))) + 1;
			htRetry_cnt.put(user_id, String.valueOf(cnt));
			Logger.debug("Retry_cnt for user "+user_id+" = "+cnt);

			int maxCnt = Property.getTOOL_LOGIN_MAX_RETRY_CNT();
			if (maxCnt > 0 && cnt >= maxCnt) {
				throw new ToolLoginMaxRetryException(
					CommonMessages.format(
						CommonMessages.getString("login.msg.maxRetryCnt"),
						new Object[]{""+maxCnt, user_id}));
			}
		} else {
			checkPasswordExpired(user_id);
		}

		UserLog userLog = new UserLog(user_id);
		Date date = new Date();
		userLog.setProc_date(UserLog.dateFormat.format(date));
		userLog.setProc_mtime(UserLog.timeFormat.format(date));
		userLog.setAction_type(1);
		userLog.setClient_type(client_type);
		userLog.setErr_code(err_code);

		try {
			TmaxService.callRegisterUserLog(userLog);
		} catch (Exception e){
			Logger.error("Failed to write user log: "+e.getMessage());
		}

		return user;
	}

	/** 입력된 password와 입력 받은 encodedPassword를 decoding 하여 비교*/
	protected boolean checkPassword(String input, String pwd) {
		String encType = Property.getTOOL_LOGIN_ENCRYPTION_TYPE();
		Logger.debug("Resolving password by ["+encType+"]...");
		try {
			return input.equals(decryptPassword(pwd));
		} catch (Exception e) {
			Logger.debug(e);
			return false;
		}
	}

	/**
	 * The "3des" setting selects CipherUtil; any other value, including an unset one, falls back
	 * to Base64.
	 */
	public String decryptPassword(String pwd) throws Exception {
		String encType = Property.getTOOL_LOGIN_ENCRYPTION_TYPE();
		if ("3des".equals(encType)) {
			return new String(CipherUtil.getDecryptedString(pwd));
		} else {
			return decryptPasswordByBase64(pwd);
		}
	}

	protected String decryptPasswordByBase64(String pwd) {
		return new String(Base64Coder.decode(pwd));
	}
	
	protected void checkPasswordExpired(String user_id)
		throws ToolLoginPasswordExpiredException {
		int day = Property.getTOOL_LOGIN_PWD_CHANGE_INTERVAL();
		// An interval of 0 disables the expiry check.
		if (day == 0) {
			return;
		}
		try {
			Vector v = TmaxService.callUserLog(user_id, 2);
			if (v.size() == 0) {
				Logger.debug("There is no user log for "+user_id+".");
				return;
			}
			
			// The first log entry of action type 2 is taken as the last password change.
			String sDate = ((UserLog)v.get(0)).getProc_date();
			Date lastDay = new Date(UserLog.dateFormat.parse(sDate).getTime());
			Date today = new Date();
			long diffMillis = today.getTime()-lastDay.getTime();
			// Integer division truncates partial days; with an interval of 90, a change 90 days
			// ago passes and 91 days ago expires.
			long diffDays = diffMillis/(24*60*60*1000);
			Logger.debug("Last password change is "+diffDays+" day(s) ago. Last date is "+sDate+".");
			if (diffDays > day) {
				throw new ToolLoginPasswordExpiredException(
					CommonMessages.format(
						CommonMessages.getString("login.msg.passwdExpired"),
						new Object[]{""+diffDays}));
			}
			
		} catch (ToolLoginPasswordExpiredException tlpee) {
			throw tlpee;
		} catch (Exception e) {
			Logger.warn("Failed to check password expiracy: "+e.getMessage());
		}
	}
}
