/*
 * Presents an array of ChangeLog records as a Swing table in one of two layouts: a full view with
 * five columns, or a message view with three, chosen once in the constructor. The column names,
 * widths and value lookup all key off the same chglogType, so they stay in step.
 */
package anylink.common.chglog;

import anylink.common.CommonMessages;
import anylink.common.object.ChangeLog;
import anylink.common.object.Common;
import anylink.common.util.StringUtil;

import javax.swing.table.AbstractTableModel;

public class ViewChgLogTableModel  extends AbstractTableModel {

    /**
     * Indices used by getValueAt in the full view; the message view uses 0 to 2 directly.
     */
    public static final int COL_PROC_DATETIME = 0;
    public static final int COL_USER_ID = 1;
    public static final int COL_CHG_TYPE = 2;
    public static final int COL_TBL_NAME = 3;
    public static final int COL_PK_LIST = 4;
    /**
     * Default widths in column order, per instance like COLS.
     */
    public final int [] COL_WIDTHS = {120, 80, 30, 120, 120};

    public static final int CHG_LOG_TYPE_ALL = 0;
    public static final int CHG_LOG_TYPE_MSG = 1;

    /**
     * Each element is cast to ChangeLog when a cell is read; a null array reports zero rows.
     */
    Object [] data;
    /**
     * Stays 0, CHG_LOG_TYPE_ALL, when the one-argument constructor is used.
     */
    int chglogType;

    public String [] COLS = {
        CommonMessages.getString("tools.chglogView.table.column1"),
        CommonMessages.getString("login.id"),
        CommonMessages.getString("tools.chglogView.table.column3"),
        CommonMessages.getString("tools.chglogView.table"),
        CommonMessages.getString("tools.chglogView.table.pk_list")
    };


    public ViewChgLogTableModel(Object [] data) {
        this.data = data;
    }

    public ViewChgLogTableModel(Object [] data, int chglogType) {
        this(data);
        this.chglogType = chglogType;

        if(chglogType == CHG_LOG_TYPE_MSG) {
            // Runs after this(data) and the field initializers, so it replaces the five-name array
            // built at construction.
            COLS = new String[3];
            COLS[0] = CommonMessages.getString("tools.chglogView.table.column1");
            COLS[1] = CommonMessages.getString("login.id");
            COLS[2] = CommonMessages.getString("tools.chglogView.table.pk_list");

            // message view has only three columns: date/time, user id, pk list
            COL_WIDTHS[0] = 120;
            // Only the first three widths change; entries 3 and 4 keep 120.
            COL_WIDTHS[1] = 50;
            COL_WIDTHS[2] = 120;
        }
    }

    public int getColumnCount() { return COLS.length; }
    public int getRowCount()    { return data == null ? 0 : data.length; }

    public String getColumnName(int col) { return COLS[col]; }

    public Object getValueAt(int row, int col) {
        ChangeLog chgLog = (ChangeLog)data[row];

        if(chglogType == CHG_LOG_TYPE_MSG) {
            switch(col) {
            case 0 : return StringUtil.formatDateTime(chgLog.getProc_date(), chgLog.getProc_time());
            case 1 : return chgLog.getUser_id();
            case 2 : return chgLog.getPk_list();
            }

        } else { // CHG_LOG_TYPE_ALL
            switch(col) {
            case COL_PROC_DATETIME : return StringUtil.formatDateTime(chgLog.getProc_date(), chgLog.getProc_time());
            case COL_USER_ID       : return chgLog.getUser_id();
            // The stored change type is used directly as an index into ChangeLog.CHG_TYPES.
            case COL_CHG_TYPE      : return ChangeLog.CHG_TYPES[chgLog.getChg_type()];
            case COL_TBL_NAME      :
                {
                    // The stored table name is looked up in Common.TBL_P_NAMES; if found at index
                    // i, entry i of Common.TBL_L_NAMES is shown, otherwise the stored name itself.
                    int idx = Common.TBL_P_NAMES.indexOf(chgLog.getTbl_name());
                    return idx == -1 ? chgLog.getTbl_name() : (String)Common.TBL_L_NAMES.get(idx);
                }
            case COL_PK_LIST       : return chgLog.getPk_list();
            }
        }

        // Reached for a column outside the current view, such as 3 in the message view.
        return null;
    }

    /**
     * The type comes from row 0; an empty table or a null value in that cell gives Object.
     */
    public Class getColumnClass(int c) {
        Object value = getRowCount() == 0 ? null : getValueAt(0, c);
        return value == null ? Object.class : value.getClass();
    }

    /**
     * Only the pk list column, the last one in both views, is editable.
     */
    public boolean isCellEditable(int row, int col) { return col == COLS.length - 1; }
}
