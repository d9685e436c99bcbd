package anylink.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import anylink.common.exception.AnyLinkException;
import anylink.common.exception.LoginException;
import anylink.common.exception.ToolLoginMaxRetryException;
import anylink.common.exception.ToolLoginPasswordExpiredException;
import anylink.common.object.Property;
import anylink.common.object.User;
import anylink.common.object.UserLog;
import anylink.common.tmax.StandIn;
import anylink.common.tmax.TmaxService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.misc.Unsafe;
import tmax.server.AdminServer;

/**
 * LoginDlg's rules through its own login(): the users of stubs/records/User.txt (admin/admin123,
 * olduser/old12345, whose last password change in UserLog.txt is of 2020), tool.login.max_retry_cnt 3
 * and tool.login.pwd_change_interval 90 of Property.txt, against the server stand-in.
 */
public class LoginDlgTest {

    static AdminServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StandIn.start();
        TmaxService.init();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        server.close();
    }

    /** The subclass an admin tool writes: the user record by the admin protocol, the password by LoginDlg. */
    static class ToolLogin extends LoginDlg {
        ToolLogin() {
            super(null);
        }

        /**
         * A failure to read the user and a user id that is not found both become ERR_NO_USER.
         */
        public User _login(String user_id, String chars) throws LoginException {
            User user;
            try {
                user = (User) TmaxService.callUser(user_id).get(user_id);
            } catch (AnyLinkException e) {
                throw new LoginException(UserLog.ERR_NO_USER);
            }
            if (user == null) throw new LoginException(UserLog.ERR_NO_USER);
            // The stored password is Base64 encoded, as the user registered below shows.
            if (!checkPassword(chars, user.getPasswd())) throw new LoginException(UserLog.ERR_NOT_VALID_PASSWD);
            return user;
        }
    }

    /**
     * LoginDlg is a JDialog, and a JVM without a display (CI) cannot construct one (HeadlessException):
     * the instance is made without running the constructors, and its one field set as LoginDlg sets it.
     */
    static LoginDlg newLogin() throws Exception {
        // allocateInstance runs no constructor of ToolLogin, LoginDlg or JDialog, so every other
        // field keeps its default value.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        LoginDlg dlg = (LoginDlg) ((Unsafe) theUnsafe.get(null)).allocateInstance(ToolLogin.class);
        // Retry counts live in this table, so each newLogin() starts with no failures, and logins
        // on one instance share their counts.
        dlg.htRetry_cnt = new Hashtable();
        return dlg;
    }

    static Vector logins(String user_id) throws AnyLinkException {
        return TmaxService.callUserLog(user_id, UserLog.ACTION_TYPE_LOGIN);
    }

    @Test
    public void rightPasswordLogsInAndWritesTheUserLog() throws Exception {
        int before = logins("admin").size();
        User user = newLogin().login("admin", "admin123", UserLog.CLIENT_TYPE_ADMIN);
        assertEquals("Admin", user.getUser_name());
        Vector after = logins("admin");
        assertEquals(before + 1, after.size());
        UserLog log = (UserLog) after.lastElement();
        assertEquals(0, log.getErr_code());
        assertEquals(UserLog.CLIENT_TYPE_ADMIN, log.getClient_type());
    }

    @Test
    public void wrongPasswordCountsTowardTheRetryLimit() throws Exception {
        assertEquals(3, Property.getTOOL_LOGIN_MAX_RETRY_CNT());
        LoginDlg dlg = newLogin();
        int before = logins("admin").size();
        // Below the limit, a failed login returns null.
        assertNull(dlg.login("admin", "wrong", UserLog.CLIENT_TYPE_ADMIN));
        // Near misses, including a difference in case, are failures: the comparison is exact.
        assertNull(dlg.login("admin", "admin12", UserLog.CLIENT_TYPE_ADMIN));
        try {
            dlg.login("admin", "Admin123", UserLog.CLIENT_TYPE_ADMIN);
            fail("third failure of three allowed");
        } catch (ToolLoginMaxRetryException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("3") && e.getMessage().contains("admin"));
        }
        Vector after = logins("admin");
        assertEquals(before + 2, after.size()); // the failure that reaches the limit is refused before the log
        assertEquals(UserLog.ERR_NOT_VALID_PASSWD, ((UserLog) after.lastElement()).getErr_code());
        // counted per user id: another user still has three tries
        assertNull(dlg.login("nobody", "x", UserLog.CLIENT_TYPE_ADMIN));
        assertEquals(UserLog.ERR_NO_USER, ((UserLog) logins("nobody").lastElement()).getErr_code());
    }

    @Test
    public void expiredPasswordIsRefused() throws Exception {
        assertEquals(90, Property.getTOOL_LOGIN_PWD_CHANGE_INTERVAL());
        LoginDlg dlg = newLogin();
        try {
            // The right password of a user whose last change is older than the 90-day interval.
            dlg.login("olduser", "old12345", UserLog.CLIENT_TYPE_STUDIO);
            fail("password changed in 2020");
        } catch (ToolLoginPasswordExpiredException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("expired"));
        }
        // a wrong password is a failed login, not an expired one
        assertNull(dlg.login("olduser", "wrong", UserLog.CLIENT_TYPE_STUDIO));
    }

    @Test
    public void passwordChangedWithinTheIntervalLogsIn() throws Exception {
        User user = new User("recent");
        user.setPasswd(new String(Base64Coder.encode("recent90".getBytes())));
        user.setUser_name("Recent");
        TmaxService.callRegisterUser(user);
        UserLog change = new UserLog("recent");
        // Dated exactly the interval back, so a change 90 days old still counts as within it.
        change.setProc_date(UserLog.dateFormat.format(new Date(System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000)));
        change.setProc_mtime("000000000");
        change.setAction_type(UserLog.ACTION_TYPE_PASSWORD_CHANGE);
        TmaxService.callRegisterUserLog(change);
        assertEquals("Recent", newLogin().login("recent", "recent90", UserLog.CLIENT_TYPE_ADMIN).getUser_name());
    }
}
