/*
 * Pairs a model object with its own JCheckBox, so that CheckComboBoxRenderer can show a checked
 * state for each combo-box entry.
 */
package anylink.common.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * ComboBox的一项，其中客户自定义一项需要一个CheckBox
*/

public class ComboBoxItemHasCheckBox {

    /**
     * The renderer shows this box in place of a plain label, and its checked state belongs to this
     * entry alone.
     */
    private JCheckBox chk;

    private Object obj;

    public ComboBoxItemHasCheckBox() {

    }

    public ComboBoxItemHasCheckBox(JCheckBox chk, Object obj) {
        this.chk = chk;
        this.obj = obj;
    }

    /*
     * 返回设定好后的array
     */
    public static Object[] setComboItemTypeCheck(Object[] obj) {

        // Wraps each element with a new, unchecked JCheckBox and keeps the order. A null or empty
        // array is returned as given, without wrapping.
        if (obj != null && obj.length > 0) {
            List listObj = new ArrayList();
            for (int i = 0; i < obj.length; i++) {
                ComboBoxItemHasCheckBox item = new ComboBoxItemHasCheckBox(new JCheckBox(), obj[i]);
                listObj.add(item);
            }
            return listObj.toArray();
        } else {
            return obj;
        }

    }

    /**
     * @return Returns the chk.
     */
    public JCheckBox getChk() {
        return chk;
    }

    /**
     * @param chk The chk to set.
     */
    public void setChk(JCheckBox chk) {
        this.chk = chk;
    }

    /**
     * @return Returns the obj.
     */
    public Object getObj() {
        return obj;
    }

    /**
     * @param obj The obj to set.
     */
    public void setObj(Object obj) {
        this.obj = obj;
    }

}
