package anylink.common.util;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo box whose popup list may be wider than the box itself (setPopupWidth).
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class SteppedComboBox extends JComboBox {

    protected int popupWidth;

    public SteppedComboBox() {
        super();
    }

    public SteppedComboBox(Object[] items) {
        super(items);
    }

    public void setPopupWidth(int width) {
        popupWidth = width;
    }

    public Dimension getPopupSize() {
        Dimension size = getSize();
        if (popupWidth < 1) popupWidth = size.width;
        return new Dimension(popupWidth, size.height);
    }

    public void firePopupMenuWillBecomeVisible() {
        Object child = getAccessibleContext().getAccessibleChild(0);
        if (child instanceof BasicComboPopup) {
            BasicComboPopup popup = (BasicComboPopup) child;
            Dimension size = getPopupSize();
            popup.getList().setFixedCellWidth(-1);
            popup.setPreferredSize(new Dimension(Math.max(size.width, getWidth()), popup.getPreferredSize().height));
        }
        super.firePopupMenuWillBecomeVisible();
    }
}
