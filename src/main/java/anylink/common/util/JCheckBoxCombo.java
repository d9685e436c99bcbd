/*
 * Drop-down whose items are JCheckBox objects, each pick toggling that box so several can be
 * checked at once. A shared setup step installs a renderer that draws the check boxes themselves
 * and a listener that flips the selected box on every action event; checkAll and
 * getSelectedIndices then write or read the boxes' states directly.
 */
package anylink.common.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** 
 * MultiCheckBox가 Item으로 선택가능한 ComboBox Component.<br>
 * 항목을 선택할 때마다 해당 CheckBox의 선택 상태가 반전된다.<br>
 * 별도의 addItem을 지원하지는 않고 Constructor 순간에 미리 모든 Item을 인자로 받아야 한다.
 */
public class JCheckBoxCombo extends JComboBox {
	
	public JCheckBoxCombo() {
		super();
		addStuff();
	}
	
	/**
	 * String items are wrapped as unchecked JCheckBox objects without an icon, and the model is
	 * replaced so the renderer and toggle logic see check boxes rather than plain strings.
	 */
	public JCheckBoxCombo(String[] items) {
		super(items);
		JCheckBox[] cbs = null;
		if(items == null){
			cbs = new JCheckBox[0];
		} else {
			cbs = new JCheckBox[items.length];
		}
		for(int i=0; i < items.length; i++) {
			cbs[i] = new JCheckBox(items[i], (ImageIcon)null, false);
		}
		setModel(new DefaultComboBoxModel(cbs));
		addStuff();
	}
	
	public JCheckBoxCombo(JCheckBox[] items) {
		super(items);
		addStuff();
	}
	
	private void addStuff() {
		setRenderer(new ComboBoxRenderer(this));
		addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						itemSelected();
					}
				}
		);
	}
	
	/**
	 * Choosing the same item twice unchecks it again, since each action event inverts the current
	 * state.
	 */
	private void itemSelected() {
		if(getSelectedItem() instanceof JCheckBox) {
			JCheckBox jcb = (JCheckBox)getSelectedItem();
			jcb.setSelected(!jcb.isSelected());
		}
	}
	
	public void checkAll(boolean b) {
		for(int i=0; i < getItemCount(); i++) {
			((JCheckBox)getItemAt(i)).setSelected(b);
		}
	}
	
	/**
	 * Indices are collected in ascending order; with boxes 0 and 2 checked the result is {0, 2}.
	 * Every item must be a JCheckBox or the cast throws.
	 */
	public int[] getSelectedIndices() {
		ArrayList indices = new ArrayList();
		for(int i=0; i < getItemCount(); i++) {
			if(((JCheckBox)getItemAt(i)).isSelected()) {
				indices.add(""+i);
			}
		}
		int[] ret = new int[indices.size()];
		for(int i=0; i < ret.length; i++) {
			ret[i] = Integer.parseInt((String)indices.get(i));
		}
		return ret;
	}
	
	static class ComboBoxRenderer extends JCheckBox implements ListCellRenderer {
		private JLabel defaultLabel;
		private final JCheckBoxCombo combo;

		public ComboBoxRenderer(JCheckBoxCombo combo) {

			this.combo = combo;
			setOpaque(true);
		}


		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) value;
				cb.setToolTipText(cb.getText());
				return cb;
			} else {
				String text = (value == null) ? "" : value.toString();
				// Values that are not check boxes reuse one lazily created label instead of
				// allocating one per cell.
				if (defaultLabel == null) {
					defaultLabel = new JLabel(text);
				} else {
					defaultLabel.setText(text);
				}
				return defaultLabel;
			}
		}
	}
}
