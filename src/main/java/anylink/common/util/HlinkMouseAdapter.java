package anylink.common.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** 
 * MouseListener I/F 처리를 위한 Adapter Class.
 */

public abstract class HlinkMouseAdapter extends MouseAdapter {
	/**
	 * 해당 Component에 Mouse가 Entered 된 경우의 Event처리. 손가락 Cursor로변경.
	 */
	public void mouseEntered(MouseEvent e) {
		// The source is cast to Component, so this adapter only works when it is registered on AWT
		// or Swing components.
		Component label = (Component)e.getSource();
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	/**
	 * 해당 Component에 Mouse가 Exited 된 경우의 Event처리. Default Cursor로변경.
	 */
	public void mouseExited(MouseEvent e) {
		Component label = (Component)e.getSource();
		label.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
