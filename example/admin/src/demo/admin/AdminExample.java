/*
 * Builds one Swing frame holding the admin tool's combo boxes, input fields, link label and
 * change-log table, filled with the institution, application, tx and change-log records that
 * TmaxService returns, and prints to standard output what each control shows. main fetches every
 * record on the main thread, builds the window on the event thread with invokeAndWait, then sleeps
 * and exits. Once the frame is visible, show drives AdminLoginDlg through a fixed list of id and
 * password pairs, opens a modeless error dialog with the last answer and calls DeployErrDlg twice.
 * A one-shot timer then opens the stepped combo's list and prints its width.
 */
package demo.admin;

import anylink.common.CommonMessages;
import anylink.common.base.Logger;
import anylink.common.chglog.ViewChgLogTableModel;
import anylink.common.exception.AnyLinkException;
import anylink.common.exception.LoginException;
import anylink.common.exception.ToolLoginMaxRetryException;
import anylink.common.exception.ToolLoginPasswordExpiredException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Institution;
import anylink.common.object.Property;
import anylink.common.object.Tx;
import anylink.common.object.User;
import anylink.common.object.UserLog;
import anylink.common.tmax.TmaxService;
import anylink.common.util.AnyLinkUtil;
import anylink.common.util.CheckComboBoxRenderer;
import anylink.common.util.ComboBoxItemHasCheckBox;
import anylink.common.util.DeployErrDlg;
import anylink.common.util.HlinkMouseAdapter;
import anylink.common.util.JCheckBoxCombo;
import anylink.common.util.LoginDlg;
import anylink.common.util.ModalessMessageDlg;
import anylink.common.util.SteppedComboBox;
import anylink.common.util.SwingUtils;
import anylink.common.util.ToolTipComboBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The admin tool's dialogs and controls of anylink.common.util and anylink.common.chglog, on the records
 * of the server stand-in (ALSERVER_IP, ALSERVER_PORT): each prints what it shows. Ends after
 * -Dexample.seconds (10) or when the frame is closed.
 */
public class AdminExample {

    /**
     * Platform line separator; the error dialog's text is split into lines with it.
     */
    static final String NL = System.getProperty("line.separator");

    /** The admin tool's login: LoginDlg's rules, the user record by the admin protocol (request 800). */
    static class AdminLoginDlg extends LoginDlg {
        final JTextField tfId = SwingUtils.createLimitedTextField(12, "", 28);
        final JPasswordField pfPasswd = SwingUtils.createLimitedPasswordField(12, "", 24);
        final JButton btnOk = SwingUtils.createButton(CommonMessages.OK(), 'O');
        final JLabel lblAnswers = SwingUtils.createLabel(" ");
        /**
         * answers gathers every result of ok(), joined by <br>, so the label lists all tries;
         * lastAnswer keeps only the latest, which show reads after the scripted clicks.
         */
        String answers = "", lastAnswer;

        AdminLoginDlg(Frame owner) {
            super(owner);
            setTitle("Login");
            JPanel fields = SwingUtils.createPanel(new GridLayout(0, 2, 5, 5));
            fields.add(SwingUtils.createLabel(CommonMessages.getString("login.id")));
            fields.add(tfId);
            fields.add(SwingUtils.createLabel("Password"));
            fields.add(pfPasswd);
            // Each click appends one answer, so five clicks leave five lines in the label.
            btnOk.addActionListener(e -> {
                lastAnswer = ok();
                answers += lastAnswer + "<br>";
                // The fixed 300px body width makes long answers wrap instead of widening the
                // dialog.
                lblAnswers.setText("<html><body style='width:300px'>" + answers + "</body></html>");
                System.out.println("login " + lastAnswer);
            });
            JPanel buttons = SwingUtils.createPanel();
            buttons.add(btnOk);
            getContentPane().add(fields, BorderLayout.NORTH);
            getContentPane().add(buttons, BorderLayout.CENTER);
            getContentPane().add(lblAnswers, BorderLayout.SOUTH);
        }

        /**
         * Looks the user up by id, then checks in this order: the record exists, it is not locked,
         * the password matches. A failed lookup and an absent id both end as ERR_NO_USER. A locked
         * user gets ERR_LOCKED_USER even when the password is right, because the lock is tested
         * first.
         */
        public User _login(String user_id, String chars) throws LoginException {
            User user;
            try {
                // callUser answers a map keyed by user id; get returns null for an id it lacks,
                // which the null check below turns into ERR_NO_USER.
                user = (User) TmaxService.callUser(user_id).get(user_id);
            } catch (AnyLinkException e) {
                throw new LoginException(UserLog.ERR_NO_USER);
            }
            if (user == null) throw new LoginException(UserLog.ERR_NO_USER);
            if (user.getSta_type() == User.STA_TYPE_LOCKED) throw new LoginException(UserLog.ERR_LOCKED_USER);
            if (!checkPassword(chars, user.getPasswd())) throw new LoginException(UserLog.ERR_NOT_VALID_PASSWD);
            return user;
        }

        /** The OK button: LoginDlg.login with what was typed. */
        String ok() {
            String id = tfId.getText();
            try {
                User user = login(id, new String(pfPasswd.getPassword()), UserLog.CLIENT_TYPE_ADMIN);
                // A null user counts as a failed login, and the answer reports this id's retry
                // count from htRetry_cnt against the configured maximum; the two caught exceptions
                // answer with their messages instead.
                return id + ": " + (user != null ? "logged in, " + user.getUser_name()
                        : "login failed, " + htRetry_cnt.get(id) + " of " + Property.getTOOL_LOGIN_MAX_RETRY_CNT() + " tries");
            } catch (ToolLoginMaxRetryException | ToolLoginPasswordExpiredException e) {
                return id + ": " + e.getMessage();
            }
        }
    }

    /**
     * The label is fixed at 230 by 20, so the control of every row starts at the same x.
     */
    static JPanel row(String label, JComponent c) {
        JPanel row = SwingUtils.createPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        JLabel lbl = SwingUtils.createLabel(label);
        SwingUtils.fixComponentSize(lbl, 230, 20);
        row.add(lbl);
        row.add(c);
        return row;
    }

    public static void main(String[] args) throws Exception {
        Logger.setLevel("WARN");
        TmaxService.init();
        // All records are fetched here, before any Swing work, so show only gets plain arrays.
        Object[] insts = TmaxService.callInstitution(null).values().toArray();
        Object[] appls = TmaxService.callAppl(null).values().toArray();
        Object[] txs = TmaxService.callTx("DEMO", null, null).values().toArray();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The change log is asked for from 20000101 up to today, formatted as yyyyMMdd.
        Object[] chgLogs = TmaxService.callChangeLog("20000101", today, null, null, null).toArray();
        // invokeAndWait blocks until show returns, so the sleep below starts after the window is
        // built.
        SwingUtilities.invokeAndWait(() -> show(insts, appls, txs, chgLogs));
        // Integer.getInteger reads the system property example.seconds, defaulting to 10; 10 *
        // 1000L gives 10000 ms.
        Thread.sleep(Integer.getInteger("example.seconds", 10) * 1000L);
        // System.exit ends the program even though the frame, the dialogs and the timer are still
        // alive.
        System.exit(0);
    }

    static void show(Object[] insts, Object[] appls, Object[] txs, Object[] chgLogs) {
        // no window manager under Xvfb: Swing draws the title bars
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        JFrame frame = SwingUtils.createFrame("AnyLink admin controls", 860, 440);
        JPanel controls = SwingUtils.createPanel(new GridLayout(0, 1));
        controls.setBorder(SwingUtils.createTitledBorder("Controls"));

        JCheckBoxCombo applCombo = new JCheckBoxCombo(AnyLinkUtil.getInfosOfAnyLinkObject(appls));
        applCombo.setSelectedIndex(1); // choosing an item toggles its check box
        applCombo.setSelectedIndex(3);
        System.out.println("JCheckBoxCombo applications, checked " + Arrays.toString(applCombo.getSelectedIndices()));
        controls.add(row("JCheckBoxCombo (applications)", applCombo));

        // Each tx is wrapped as a ComboBoxItemHasCheckBox, so the cast in the listener holds for
        // every item.
        JComboBox txCheckCombo = SwingUtils.createComboBox(ComboBoxItemHasCheckBox.setComboItemTypeCheck(txs));
        txCheckCombo.setRenderer(new CheckComboBoxRenderer());
        // Each selection flips the chosen item's check box, so setSelectedIndex(2) below checks
        // item 2 and the print reads that state back.
        txCheckCombo.addActionListener(e -> {
            ComboBoxItemHasCheckBox item = (ComboBoxItemHasCheckBox) txCheckCombo.getSelectedItem();
            item.getChk().setSelected(!item.getChk().isSelected());
        });
        txCheckCombo.setSelectedIndex(2);
        System.out.println("CheckComboBoxRenderer " + AnyLinkUtil.getInfoOfAnyLinkObject(((ComboBoxItemHasCheckBox) txCheckCombo.getSelectedItem()).getObj())
                + " checked " + ((ComboBoxItemHasCheckBox) txCheckCombo.getSelectedItem()).getChk().isSelected());
        controls.add(row("CheckComboBoxRenderer (txs)", txCheckCombo));

        JComboBox txNameCombo = SwingUtils.createComboBox(AnyLinkUtil.getNamesOfAnyLinkObject(txs), 1);
        txNameCombo.setRenderer(new ToolTipComboBoxRenderer());
        System.out.println("ToolTipComboBoxRenderer tx names, selected " + txNameCombo.getSelectedItem());
        controls.add(row("ToolTipComboBoxRenderer (txs)", txNameCombo));

        // The box is fixed at 140 wide while its list opens 360 wide, so long tx infos show in
        // full only in the list; the timer below prints both widths.
        SteppedComboBox stepped = SwingUtils.createSteppedComboBox(AnyLinkUtil.getInfosOfAnyLinkObject(txs));
        SwingUtils.fixComponentSize(stepped, 140, 24);
        stepped.setPopupWidth(360);
        controls.add(row("SteppedComboBox (txs)", stepped));

        // Reads the first institution and the first tx, so both fetches must have returned at
        // least one record or the array access throws.
        Institution inst = (Institution) insts[0];
        JPanel fields = SwingUtils.createPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        fields.add(SwingUtils.createLimitedTextField(inst.getInst_code(), 4));
        fields.add(SwingUtils.createNumericField(((Tx) txs[0]).getTimeout(), 3));
        fields.add(SwingUtils.createPhoneTextField(inst.getMgr_tel(), 13));
        controls.add(row("SwingUtils fields", fields));

        ViewChgLogTableModel model = new ViewChgLogTableModel(chgLogs);
        JTable table = SwingUtils.createTable(model);
        // COL_WIDTHS is indexed by column, so it needs an entry for each of the model's columns.
        for (int i = 0; i < model.getColumnCount(); i++) table.getColumnModel().getColumn(i).setPreferredWidth(model.COL_WIDTHS[i]);
        for (int r = 0; r < model.getRowCount(); r++) {
            StringBuilder line = new StringBuilder("change log");
            // Each row prints as one line, with its column values joined by " | ".
            for (int c = 0; c < model.getColumnCount(); c++) line.append(" | ").append(model.getValueAt(r, c));
            System.out.println(line);
        }

        JLabel link = SwingUtils.createLabel("<html><u>" + CommonMessages.getString("tools.chglogView.table.pk_list") + " of the change log</u></html>");
        link.setForeground(Color.blue);
        link.addMouseListener(new HlinkMouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click shows the pk list of the table's first row in a message box.
                SwingUtils.msg(frame, table.getValueAt(0, ViewChgLogTableModel.COL_PK_LIST));
            }
        });
        // A synthetic MOUSE_ENTERED at (1,1) makes the adapter set its cursor without a real
        // pointer, so the next line can print it.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false));
        System.out.println("HlinkMouseAdapter cursor on the link: " + link.getCursor().getName());
        controls.add(row("HlinkMouseAdapter", link));

        JPanel chgLogPanel = SwingUtils.createPanel(new BorderLayout());
        chgLogPanel.setBorder(SwingUtils.createTitledBorder("ViewChgLogTableModel (TmaxService.callChangeLog)"));
        chgLogPanel.add(new JScrollPane(table));
        frame.getContentPane().add(controls, BorderLayout.NORTH);
        frame.getContentPane().add(chgLogPanel, BorderLayout.CENTER);
        // The frame sits at the origin; the login dialog goes at x 870, just right of the 860-wide
        // frame, and the message dialog goes below the login dialog.
        frame.setLocation(0, 0);
        frame.setVisible(true);

        AdminLoginDlg login = new AdminLoginDlg(frame);
        login.pack();
        login.setLocation(870, 0);
        login.setVisible(true);
        // Five scripted tries in order; three of them use the id admin, so that id's retry count
        // carries over from one try to the next.
        String[][] tries = { { "admin", "wrong" }, { "admin", "admin123" }, { "olduser", "old12345" }, { "admin", "admin" }, { "admin", "Admin123" } };
        for (String[] t : tries) {
            login.tfId.setText(t[0]);
            login.pfPasswd.setText(t[1]);
            // doClick runs the listener at once on this thread, so each answer is appended before
            // the fields are set for the next try.
            login.btnOk.doClick();
        }
        // Packs again because the answer label grew during the clicks.
        login.pack();

        // lastAnswer is the fifth try's answer; each ". " becomes "." plus a line separator, so
        // every sentence gets its own line.
        ModalessMessageDlg msgDlg = new ModalessMessageDlg(frame, ModalessMessageDlg.ERROR, "Login refused" + NL + login.lastAnswer.replace(". ", "." + NL));
        msgDlg.setLocation(870, login.getHeight() + 10);
        msgDlg.setVisible(true);
        System.out.println("ModalessMessageDlg " + msgDlg.getTitle() + ": Login refused / " + login.lastAnswer);

        // a deploy answered with flags 4 (remote deploy failed); the node name is split over msg_uid and log_id
        String node = "localhost";
        try {
            // Keeps the host name up to its first dot; any failure leaves the default "localhost".
            node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        } catch (Exception e) {
        }
        AnyLinkHeader alh = new AnyLinkHeader();
        // The first 10 characters go to msg_uid and the rest to log_id, e.g. "buildserver01" gives
        // "buildserve" and "r01". Math.min keeps shorter names valid, and a name of 10 characters
        // or fewer leaves log_id empty.
        alh.setMsg_uid(node.substring(0, Math.min(10, node.length())));
        alh.setLog_id(node.substring(Math.min(10, node.length())));
        // Prints what showDeployErrDlg returns for flags 1 and for flags 4, followed by the
        // msg.warning.deploy text formatted with the node name and the user-log label.
        System.out.println("DeployErrDlg flags 1: shown " + DeployErrDlg.showDeployErrDlg(frame, alh, 1, 88)
                + "; flags 4: shown " + DeployErrDlg.showDeployErrDlg(frame, alh, 4, 88) + ", "
                + CommonMessages.format(CommonMessages.getString("msg.warning.deploy"), new Object[] { node, CommonMessages.getString("label.user.log") }));

        // the list opens once the windows are up
        Timer open = new Timer(1500, e -> {
            // The timer fires once, 1500 ms after start, on the event thread; it brings the frame
            // forward before opening the list.
            frame.toFront();
            stepped.showPopup();
            // The widths are read in a later event, after the popup has been laid out; the combo's
            // first accessible child is cast to JComponent to read the list width.
            SwingUtilities.invokeLater(() -> System.out.println("SteppedComboBox box " + stepped.getWidth() + " wide, list "
                    + ((JComponent) stepped.getAccessibleContext().getAccessibleChild(0)).getWidth() + " wide"));
        });
        // Without setRepeats(false) the timer would reopen the list every 1500 ms.
        open.setRepeats(false);
        open.start();
    }
}
