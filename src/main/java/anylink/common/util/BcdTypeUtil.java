/*
 * Offers a No/Yes combo box whose indexes match BCD_TYPE__NO (0) and BCD_TYPE__YES (1), with the
 * given index preselected.
 */
package anylink.common.util;

import javax.swing.JComboBox;

public class BcdTypeUtil {

    public final static int BCD_TYPE__NO = 0;

    public final static int BCD_TYPE__YES = 1;

    public final static String[] BCD_TYPES = {"No", "Yes"};

    public BcdTypeUtil() {
    }

    public static JComboBox getBcdTypesCombo(int selectedIndex) {
        JComboBox cb = SwingUtils.createComboBox(BCD_TYPES);
        cb.setSelectedIndex(selectedIndex);

        return cb;
    }

}
