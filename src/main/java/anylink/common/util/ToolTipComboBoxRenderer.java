package anylink.common.util;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The value is cast to String, so models holding other types fail here. The tooltip
        // repeats the full text so truncated entries can still be read.
        setText((String) value);
        setToolTipText(getText());
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
