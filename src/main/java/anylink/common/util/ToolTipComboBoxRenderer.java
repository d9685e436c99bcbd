package anylink.common.util;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The tooltip repeats the full text so truncated entries can still be read.
        setText(value == null ? null : value.toString());
        setToolTipText(getText());
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
