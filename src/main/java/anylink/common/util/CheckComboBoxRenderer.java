/*
 * Draws combo-box entries as check boxes labelled "code (name)" by AnyLinkUtil. A
 * ComboBoxItemHasCheckBox returns its own check box, so each entry keeps its own checked state.
 * Any other value reuses this single renderer.
 */
package anylink.common.util;

import anylink.common.CommonMessages;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 为带CheckBox的下拉加载数据，和显示选项
*/

public class CheckComboBoxRenderer extends JCheckBox implements ListCellRenderer {

    public CheckComboBoxRenderer() {
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {

        String itemName = "";

        if (value instanceof ComboBoxItemHasCheckBox) {
            JCheckBox chk = ((ComboBoxItemHasCheckBox) value).getChk();

            itemName = AnyLinkUtil.getInfoOfAnyLinkObject(((ComboBoxItemHasCheckBox) value).getObj());
            // An entry whose code is null and whose name is the "all" label would read as null
            // followed by the label in brackets, so the label alone is shown.
            if (("null (" + CommonMessages.getString("label.all") + ")").equals(itemName)) {
                itemName = CommonMessages.getString("label.all");
            }

            chk.setText(itemName);
            chk.setToolTipText(itemName);
            return chk;

        } else {

            itemName = AnyLinkUtil.getInfoOfAnyLinkObject(value);

            if (("null (" + CommonMessages.getString("label.all") + ")").equals(itemName)) {
                itemName = CommonMessages.getString("label.all");
            }

            setText(itemName);
            setToolTipText(getText());
            return this;
        }

    }

}
