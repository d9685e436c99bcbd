/*
 * Lets the popup list be wider than the box: getPopupSize reports popupWidth, and just before the
 * popup shows, a task queued on the event thread resizes the popup's scroller to that width and
 * repacks it.
 */
package anylink.common.util;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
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
        // A width below 1 means unset: the box's current width is taken and stored, so later calls
        // keep that width even if the box is resized.
        if (popupWidth < 1) popupWidth = size.width;
        return new Dimension(popupWidth, size.height);
    }

    public void firePopupMenuWillBecomeVisible() {
        final Object child = getAccessibleContext().getAccessibleChild(0);
        if (child instanceof BasicComboPopup) {
            // BasicComboPopup sizes its list to the box after this event: widen it once the popup is up
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    BasicComboPopup popup = (BasicComboPopup) child;
                    JComponent scroller = (JComponent) popup.getComponent(0);
                    // The popup is never narrower than the box; only the width changes, the height
                    // staying at the list's preferred height.
                    Dimension size = new Dimension(Math.max(getPopupSize().width, getWidth()), scroller.getPreferredSize().height);
                    scroller.setPreferredSize(size);
                    scroller.setMaximumSize(size);
                    scroller.revalidate();
                    popup.pack();
                }
            });
        }
        super.firePopupMenuWillBecomeVisible();
    }
}
