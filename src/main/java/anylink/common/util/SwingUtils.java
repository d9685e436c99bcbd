/*
 * Builds Swing components and dialogs through static factory methods, where the shorter overloads
 * fill in defaults and forward to the fullest one that does the real construction. Text input is
 * restricted in two ways: key listeners that consume typed characters once a limit or character
 * rule is hit, and NumericDocument, a PlainDocument that refuses inserted strings that are too
 * long or do not parse as an int. Undo and redo are added by registering a DefaultUndoManager on a
 * text component's current document and binding Ctrl+Z and Ctrl+Y to actions that call it. Dialog
 * helpers wrap JOptionPane and return its result codes or the entered text. The only shared state
 * is a lazily cached Class used to look up icon resources.
 */
package anylink.common.util;

import anylink.common.base.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class SwingUtils {


  public final static int YES     = 0;
  public final static int YES_NO     = 0;
  public final static int YES_NO_CANCEL   = 1;

  /**
   * Utility class; only subclasses and the package can instantiate it.
   */
  protected SwingUtils() {
  }

  public static JFrame createFrame() {
    return createFrame("Frame");
  }

  public static JFrame createFrame(String title) {
    return createFrame(title, 200, 200);    
  }

  /**
   * The frame subclass ends the whole JVM with exit code 0 when its window is closing, after
   * super.processWindowEvent has delivered the event to registered listeners; the frame is sized
   * but not shown, so callers must make it visible themselves.
   */
  public static JFrame createFrame(String title, int width, int height) {
    JFrame jFrame = new JFrame(title) {
      protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
          System.exit(0);
      }
    };
    jFrame.setSize(width, height);
    return jFrame;
  }

  public static JPanel createPanel() {
    return new JPanel();
  }

  public static JPanel createPanel(LayoutManager layout) {
    return new JPanel(layout);
  }

  public static JTabbedPane createTabbedPane() {
    return new JTabbedPane();
  }

  public static JTabbedPane createTabbedPane(int tabPlacement) {
    return new JTabbedPane(tabPlacement);
  }

  public static TitledBorder createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }

  public static TitledBorder createTitledBorder(Border border, String title) {
    return BorderFactory.createTitledBorder(border, title);
  }

  /**
   * Splits the text on commas and trims each token, so "255, 128, 0" becomes Color(255, 128, 0).
   * Only the first three values are used; fewer than three tokens throws
   * ArrayIndexOutOfBoundsException, a non-numeric token throws NumberFormatException, and values
   * outside 0 to 255 are refused by the Color constructor.
   */
  public static Color createColor(String rgb) {
    StringTokenizer st = new StringTokenizer(rgb, ",");
    int[] split = new int[st.countTokens()];
    int cnt = 0;
    while (st.hasMoreTokens()) {
      split[cnt++] = Integer.parseInt(st.nextToken().trim());
    }
    return new Color(split[0], split[1], split[2]);
  }

  public static Color createColor(int r, int g, int b) {
    return new Color(r, g, b);
  }

  public static Color createColor(int r, int g, int b, int a) {
    return new Color(r, g, b, a);
  }

  public static Font createFont(String name, int style, int size) {
    return new Font(name, style, size);
  }

  /**
   * Class object of SwingUtils, looked up on the first createIcon call whose file is absent and
   * reused afterward for classpath resource lookups.
   */
  private static Class swingUtilsClass;
  /**
   * Looks for the name as a file path first and, only when no such file exists, as a classpath
   * resource resolved relative to SwingUtils; when neither is found it prints a notice and still
   * builds an icon from the file name. Any Throwable raised while creating the ImageIcon is logged
   * as a warning and the method returns null instead of an icon.
   */
  public static ImageIcon createIcon(String filename) throws RuntimeException {
    URL url = null;
    // The assignment to url happens inside the condition, so url stays null whenever the file
    // exists and the ImageIcon below is then loaded from the file path.
    if (!new File(filename).exists()
        && ((url = (swingUtilsClass == null
                    ? (swingUtilsClass = classForName("anylink.common.util.SwingUtils"))
                    : swingUtilsClass).getResource(filename)) == null)) {
      System.out.println("'"+filename+"' does not exist. Check the path.");
    }

    try {
      return url == null
          ? new ImageIcon(filename) 
          : new ImageIcon(url);
    }
    catch (Throwable t) {
      Logger.warn("Can't get GraphicsEnvironment.");
    }
    return null;
  }

  /**
   * Returns an empty panel drawn only by a 2-pixel dark gray line border at the requested
   * preferred size.
   */
  public static JPanel createHR(int width, int height) {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createLineBorder(Color.darkGray, 2));
    panel.setPreferredSize(new Dimension(width, height));
    return panel;
  }

  public static JLabel createLabel(String text) {
    return new JLabel(text);
  }

  public static JLabel createLabel(String text, Font font) {
    JLabel jLabel = new JLabel(text);
    jLabel.setFont(font);
    return jLabel;
  }

  public static JLabel createLabel(Icon icon) {
    return new JLabel(icon);
  }

  public static JTextField createLimitedTextField(final int maxLength) {
    // With one argument, the visible column count equals maxLength and the field starts empty.
    return createLimitedTextField(maxLength, "", maxLength);
  }

  public static JTextField createLimitedTextField(String text, final int maxLength) {
    return createLimitedTextField(maxLength, text, maxLength);
  }

  /**
   * The field comes from createUndoableTextField, so undo and redo keys are bound whenever setText
   * runs, and the key listener only filters typed characters.
   */
  public static JTextField createLimitedTextField(int columns, String text, final int maxLength) {
    final JTextField txtField = createUndoableTextField(text, columns);
    // The limit is measured in bytes of the default charset, not in characters
    txtField.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
          // The check runs before the typed character is inserted: with maxLength 5 and text
          // "abcde" (5 bytes), typing 'f' is consumed, while backspace and delete, which are
          // identifier-ignorable control characters, still reach the field so the user can shorten
          // the text.
          if ( ( ((JTextField)evt.getSource()).getText().getBytes().length >= maxLength ) && !Character.isIdentifierIgnorable( evt.getKeyChar() ) ) {
            evt.consume();
          }
        }
    });
    return txtField;
  }

  public static JPasswordField createLimitedPasswordField(final int maxLength) {
    return createLimitedPasswordField("", maxLength);
  }

  public static JPasswordField createLimitedPasswordField(String text, final int maxLength) {
    return createLimitedPasswordField(maxLength, text, maxLength);
  }

  public static JPasswordField createLimitedPasswordField(int columns, String text, final int maxLength) {
    final JPasswordField txtField = new JPasswordField(text, columns);
    txtField.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent evt) {
          // Unlike the text field version, the limit here counts characters of the password array
          // rather than bytes.
          if ( ( ((JPasswordField)evt.getSource()).getPassword().length >= maxLength ) && !Character.isIdentifierIgnorable( evt.getKeyChar() ) ) {
            evt.consume();
          }
        }
    });
    return txtField;
  }

  public static JTextField createNumericField(int maxLength) {
    return createNumericField("", maxLength, false);
  }

  public static JTextField createNumericField(int text, int maxLength) {
    return createNumericField(""+text, maxLength, false);
  }

  public static JTextField createNumericField(String text, int maxLength) {
    return createNumericField(text, maxLength, false);
  }

  public static JTextField createNumericFieldWithNegative(int text, int maxLength) {
    return createNumericField(""+text, maxLength, true);
  }

  public static JTextField createNumericFieldWithNegative(String text, int maxLength) {
    return createNumericField(text, maxLength, true);
  }

  public static JTextField createNumericField(long text, int maxLength) {
    return createNumericField(""+text, maxLength, false);
  }

  /**
   * The field's visible columns are set to maxLength. The NumericDocument is installed before
   * setText so the initial text passes through its length and number checks, and so the undo
   * manager attached by setText listens to the new document rather than the replaced one.
   */
  public static JTextField createNumericField(String text, int maxLength, boolean negative) {
    JTextField txtField = createUndoableTextField(text, maxLength);
    txtField.setDocument(new NumericDocument(maxLength, negative));
    txtField.setText(text);
    return txtField;
  }

  public static JTextField createTextField() {
    return createTextField("");
  }

  public static JTextField createTextField(int columns) {
    return createTextField("", columns);
  }

  public static JTextField createTextField(String text) {
    return new JTextField(text);
  }
  
  public static JTextField createTextField(String text, int columns) {
    return new JTextField(text, columns);
  }

  public static JTextField createTextField(int text, int columns) {
    return createTextField(""+text, columns);
  }

  /**
   * The no-argument variant binds undo and redo right after construction and again on every
   * setText call; each binding creates a new DefaultUndoManager on the current document and
   * replaces the Undo and Redo actions in the field's action map.
   */
  public static JTextField createUndoableTextField() {
    JTextField txtField = new JTextField() {
      public void setText(String t) {
        super.setText(t);
        addUndoRedo(this);
      }
    };
    addUndoRedo(txtField);
    return txtField;
  }

  /**
   * Undo and redo keys are bound inside the overridden setText, so each call to setText attaches a
   * fresh manager to the field's current document.
   */
  public static JTextField createUndoableTextField(String text, int columns) {
    JTextField txtField = new JTextField(text, columns) {
      public void setText(String t) {
        super.setText(t);
        addUndoRedo(this);
      }
    };
    return txtField;
  }

  public static JPasswordField createPasswordField() {
    return new JPasswordField();
  }

  public static JPasswordField createPasswordField(int columns) {
    return new JPasswordField(columns);
  }

  public static JPasswordField createPasswordField(String text) {
    return new JPasswordField(text);
  }
  
  public static JPasswordField createPasswordField(String text, int columns) {
    return new JPasswordField(text, columns);
  }
  
  /**
   * The declared return type is JTextField, but the object is a JPasswordField with the same
   * setText behavior as createUndoableTextField.
   */
  public static JTextField createUndoablePasswordField(String text, int columns) {
    JTextField txtField = new JPasswordField(text, columns) {
      public void setText(String t) {
        super.setText(t);
        addUndoRedo(this);
      }
    };
    return txtField;
  }

  public static JComboBox createComboBox() {
    return new JComboBox<String>();
  }

  public static JComboBox createComboBox(Object[] items) {
    // A null array yields an empty combo box instead of passing null to the JComboBox constructor.
    return items == null ? new JComboBox<>() : new JComboBox<>(items);
  }

  public static JComboBox createComboBox(Object[] items, int selectedIndex) {
    JComboBox cb = new JComboBox<>(items);
    cb.setSelectedIndex(selectedIndex);
    return cb;
  }

  /**
   * Selects the first item equal to value, or index 0 when none matches; for example items
   * {"A","B","C"} with value "B" selects index 1, and value "Z" selects "A". A null value throws
   * NullPointerException, and an empty array makes setSelectedIndex(0) throw
   * IllegalArgumentException because index 0 does not exist.
   */
  public static JComboBox createComboBox(Object[] items, String value) {
    JComboBox cb = new JComboBox<>(items);
    int i = 0;
    // The loop body is empty; the loop only advances i to the matching index or to the item count.
    for(i = 0; i < cb.getItemCount() && !value.equals(cb.getItemAt(i)); i ++) {
    }
    cb.setSelectedIndex(i == cb.getItemCount() ? 0 : i);
    return cb;
  }

  public static JComboBox createComboBox(Vector items) {
    return new JComboBox<>(items);
  }

  public static SteppedComboBox createSteppedComboBox(Object[] items) {
    return items == null ? new SteppedComboBox() : new SteppedComboBox(items);
  }

  public static JButton createButton() {
    return new JButton();
  }

  public static JButton createButton(String text) {
    return createButton(text, null);
  }

  public static JButton createButton(String text, char mnemonic) {
    return createButton(text, null, mnemonic);
  }

  public static JButton createButton(Icon icon) {
    return createButton("", icon);
  }

  public static JButton createButton(String text, Icon icon) {
    return new JButton(text, icon);
  }

  public static JButton createButton(String text, Icon icon, char mnemonic) {
    JButton btn = new JButton(text, icon);
    btn.setMnemonic(mnemonic);
    return btn;
  }

  public static JCheckBox createCheckBox() {
    return new JCheckBox();
  }

  public static JCheckBox createCheckBox(String text) {
    return createCheckBox(text, false); 
  }

  public static JCheckBox createCheckBox(String text, boolean selected) {
    return createCheckBox(text, null, selected); 
  }

  public static JCheckBox createCheckBox(Icon icon) {
    return createCheckBox(icon, false); 
  }

  public static JCheckBox createCheckBox(Icon icon, boolean selected) {
    return createCheckBox("", icon, selected); 
  }

  public static JCheckBox createCheckBox(String text, Icon icon) {
    return createCheckBox(text, icon, false);
  }

  public static JCheckBox createCheckBox(String text, Icon icon, boolean selected) {
    return new JCheckBox(text, icon, selected);
  }

  public static JRadioButton createRadioButton() {
    return new JRadioButton();
  }

  public static JRadioButton createRadioButton(String text) {
    return createRadioButton(text, false); 
  }

  public static JRadioButton createRadioButton(String text, boolean selected) {
    return createRadioButton(text, null, selected); 
  }

  public static JRadioButton createRadioButton(Icon icon) {
    return createRadioButton(icon, false); 
  }

  public static JRadioButton createRadioButton(Icon icon, boolean selected) {
    return createRadioButton("", icon, selected); 
  }

  public static JRadioButton createRadioButton(String text, Icon icon) {
    return createRadioButton(text, icon, false);
  }

  public static JRadioButton createRadioButton(String text, Icon icon, boolean selected) {
    JRadioButton jRadioButton = new JRadioButton(text, icon, selected);
    // The text doubles as the action command, so a ButtonGroup's selected model reports the label
    // through getActionCommand.
    jRadioButton.setActionCommand(text);
    return jRadioButton;
  }

  public static ButtonGroup createButtonGroup() {
    return new ButtonGroup();
  }

  public static JTable createTable() {
    return new JTable();
  }

  public static JTable createTable(int numRows, int numCols) {
    return new JTable(numRows, numCols);
  }

  public static JTable createTable(TableModel tm) {
    return new JTable(tm);
  }

  public static JProgressBar createProgressBar() {
    return createProgressBar(SwingConstants.HORIZONTAL);
  }

  public static JProgressBar createProgressBar(int orient) {
    return createProgressBar(orient, 0, 100);
  }

  public static JProgressBar createProgressBar(int min, int max) {
    return createProgressBar(SwingConstants.HORIZONTAL, min, max);
  }

  public static JProgressBar createProgressBar(int orient, int min, int max) {
    return new JProgressBar(orient, min, max);
  }

  public static JFileChooser createFileChooser() {
    // "." resolves to the process's current working directory.
    return createFileChooser(".");
  }

  public static JFileChooser createFileChooser(String currentDirectory) {
    return createFileChooser(new File(currentDirectory));
  }

  public static JFileChooser createFileChooser(File currentDirectory) {
    return createFileChooser(currentDirectory, null);
  }

  /**
   * Multi-selection is turned off, so the chooser yields at most one file through getSelectedFile.
   */
  public static JFileChooser createFileChooser(File currentDirectory, FileFilter fileFilter) {
    JFileChooser jFileChooser = new JFileChooser(currentDirectory);
    jFileChooser.setMultiSelectionEnabled(false);
    jFileChooser.addChoosableFileFilter(fileFilter);
    return jFileChooser;
  }

  public static void msg(Component parent, Object message) {
    msg(parent, message, "Message");
  }

  public static void msg(Component parent, Object message, String title) {
    JOptionPane.showMessageDialog(parent, message, title, JOptionPane.PLAIN_MESSAGE);
  }

  public static void info(Component parent, Object message) {
    info(parent, message, "Information");
  }

  public static void info(Component parent, Object message, String title) {
    msg(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void err(Component parent, Object message) {
    err(parent, message, "Error");
  }

  public static void err(Component parent, Object message, String title) {
    msg(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void warn(Component parent, Object message) {
    warn(parent, message, "Warning");
  }

  public static void warn(Component parent, Object message, String title) {
    msg(parent, message, title, JOptionPane.WARNING_MESSAGE);
  }

  public static void question(Component parent, Object message) {
    question(parent, message, "Question");
  }

  public static void question(Component parent, Object message, String title) {
    msg(parent, message, title, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * style is a JOptionPane message type such as ERROR_MESSAGE, which picks the dialog's icon; the
   * info, err, warn and question helpers forward here with their own type and default title.
   */
  public static void msg(Component parent, Object message, String title, int style) {
    JOptionPane.showMessageDialog(parent, message, title, style);
  }

  /**
   * Returns the JOptionPane code for the chosen button, such as YES_OPTION, NO_OPTION or
   * CANCEL_OPTION, or CLOSED_OPTION when the dialog is closed without a choice.
   */
  public static int confirm(Component parent, Object message) {
    return confirm(parent, message, JOptionPane.YES_NO_CANCEL_OPTION);
  }

  public static int confirm(Component parent, Object message, String title) {
    return confirm(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
  }

  public static int confirm(Component parent, Object message, int style) {
    return JOptionPane.showConfirmDialog(parent, message, "Confirm", style);
  }

  public static int confirm(Component parent, Object message, String title, int style) {
    return JOptionPane.showConfirmDialog(parent, message, title, style);
  }

  public static String input(Component parent, Object message) {
    return input(parent, message, "Input");
  }

  /**
   * Shows the label "Input" above a byte-limited text field in an OK/Cancel dialog and returns the
   * field's text on OK, or null on Cancel or close. The message argument is cast to String and
   * used as the dialog title, so a non-String message throws ClassCastException.
   */
  public static String limitedInput(Component parent, Object message, int maxLength) {
    JTextField tf = createLimitedTextField(maxLength);
    Object msg[] = {"Input\n", tf};
    int resp = JOptionPane.showConfirmDialog(parent, msg, (String)message, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (resp != JOptionPane.OK_OPTION) return null;
    return tf.getText();
  }

  /**
   * Works like limitedInput but with a NumericDocument field limited to maxLength characters.
   */
  public static String limitedNumericInput(Component parent, Object message, int maxLength, boolean fill) {
    JTextField tf = createNumericField(maxLength);
    Object msg[] = {"Input\n", tf};
    String rtValue = null;
    int resp = JOptionPane.showConfirmDialog(parent, msg, (String)message, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (resp != JOptionPane.OK_OPTION) return null;
    rtValue = tf.getText();
    // When fill is set and the entered text is not exactly 3 characters long, including an empty
    // entry, the text is passed to StringUtil.paddingZero with width 3.
    if (fill && rtValue.length() != 3) rtValue = anylink.common.util.StringUtil.paddingZero(rtValue, 3);
    return rtValue;
  }

  public static String input(Component parent, Object message, String title) {
    return input(parent, message, title, JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * The dialog's Object result is cast to String and is null when the user cancels; with null
   * selection values JOptionPane shows a free-text field pre-filled with initialSelectionValue.
   */
  public static String input(Component parent, Object message, String title, String initialSelectionValue) {
    return (String)JOptionPane.showInputDialog(parent, message, title, JOptionPane.PLAIN_MESSAGE, null, null, initialSelectionValue);
  }

  public static String input(Component parent, Object message, String title, int style) {
    return JOptionPane.showInputDialog(parent, message, title, style);
  }

  /**
   * Centers by the component's current size, so it must already be sized or packed. For a
   * 1920x1080 screen and an 800x600 component the location becomes (560, 240); a side larger than
   * the screen is clamped, which puts that edge at 0. The clamping changes only the copy returned
   * by getSize, not the component.
   */
  public static void alignToCenter(Component component) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension componentSize = component.getSize();
    if (componentSize.height > screenSize.height)
      componentSize.height = screenSize.height;
    if (componentSize.width > screenSize.width)
      componentSize.width = screenSize.width;
    component.setLocation((screenSize.width - componentSize.width) / 2, (screenSize.height - componentSize.height) / 2);
  }


  public static void setVisible(Component component) {
    component.setVisible(true);
  }

  public static void setInvisible(Component component) {
    component.setVisible(false);
  }

  /**
   * Pins minimum, maximum and preferred size to the current size, so it must run after the
   * component has been laid out or sized; before that the size is 0 by 0.
   */
  public static void fixComponentSize(JComponent component) {
    Dimension size = component.getSize();
    component.setMaximumSize(size);
    component.setMinimumSize(size);
    component.setPreferredSize(size);
  }

  public static void fixComponentSize(JComponent component, int width, int height) {
    fixComponentSize(component, new Dimension(width, height));
  }

  public static void fixComponentSize(JComponent component, Dimension size) {
    component.setMaximumSize(size);
    component.setMinimumSize(size);
    component.setPreferredSize(size);
  }

  public static void addUndoRedo(JTextComponent tf) {
    addUndoRedo(new DefaultUndoManager(tf), tf);
  }

  /**
   * The bindings go into the input map used while the component has focus. The canUndo and canRedo
   * checks make the keys do nothing at either end of the history, and the catch blocks discard the
   * exception if the state changes between the check and the call.
   */
  public static void addUndoRedo(final UndoManager undo, JTextComponent tf) {
    tf.getActionMap().put("Undo", new AbstractAction("Undo") {
      public void actionPerformed(ActionEvent evt) {
        try {
          if (undo.canUndo()) undo.undo();
        }
        catch (CannotUndoException e) {}
      }
    });
    tf.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
    tf.getActionMap().put("Redo", new AbstractAction("Redo") {
      public void actionPerformed(ActionEvent evt) {
        try {
          if (undo.canRedo()) undo.redo();
        }
        catch (CannotRedoException e) {}
      }
    });
    tf.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
  }

  /**
   * Two key listeners act together: the one from createLimitedTextField stops typing at the byte
   * limit, and this one consumes anything other than digits, '-' and identifier-ignorable control
   * keys such as backspace; a character is refused if either listener consumes it.
   */
  public static JTextField createPhoneTextField(String text, int length) { 
    JTextField tfTel = createLimitedTextField(text, length);;
    tfTel.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
        boolean valid = ( Character.isDigit(evt.getKeyChar()) || '-' == evt.getKeyChar() || Character.isIdentifierIgnorable(evt.getKeyChar()) );
				if ( !valid ) evt.consume();
			}
		} );
    return tfTel;
  }

  /**
   * Document for numeric fields that drops any insert that would make it too long or that does not
   * parse as an int.
   */
  static class NumericDocument extends PlainDocument {

    /**
     * -1 means no length limit; the length is counted in characters of the document.
     */
    int maxLength = -1;
    boolean negative;

    public NumericDocument(int maxLength, boolean negative) {
      this.maxLength = maxLength;
      this.negative = negative;
    }

    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
      if (s != null) {
        // The insert is dropped whole when it would overflow: with maxLength 3 and "12" in the
        // document, inserting "34" (total 4) is ignored, while inserting "3" is kept.
        if (maxLength != -1 && getLength() + s.length() > maxLength) return;
        try {
          String text = getText(0, getLength()); 
          // A leading minus is accepted in an empty field when negatives are allowed; anything else must parse as an int
          if (negative && text.length() == 0 && s.charAt(0) == '-');
          else Integer.parseInt(s);
          // Reached only when the length check and the parse both pass; any exception from parsing
          // or from this insert is swallowed below, so refused text leaves the document unchanged
          // with no feedback.
          super.insertString(offset, s, a);
        }
        catch(Exception e) {
        }
      }
    }

  }

  /**
   * Undo manager that records every edit of one editor's document. It registers itself in the
   * constructor, so it follows only the document the editor holds at that time; edits made after a
   * setDocument call on the editor are not recorded by it.
   */
  public static class DefaultUndoManager extends UndoManager implements UndoableEditListener {

    /**
     * Shared with MyCompoundEdit, which ends it and clears it when that edit is undone.
     */
    public CompoundEdit compoundEdit;

    private JTextComponent editor;
    /**
     * Caret position saved when a compound edit starts.
     */
    private int lastOffset;
    public boolean keyPressed;


    public DefaultUndoManager(JTextComponent editor) {
      this.editor = editor;
      // Once registered, every insert or removal in that document reaches undoableEditHappened and
      // is pushed onto this manager's history.
      this.editor.getDocument().addUndoableEditListener(this);
    }

    public void undoableEditHappened(UndoableEditEvent evt) {
      addEdit(evt.getEdit());
    }

    public boolean addEdit(UndoableEdit anEdit) {
      return super.addEdit(anEdit);
    }

    /**
     * Wraps the first edit in a MyCompoundEdit, remembers the caret position and hands the
     * compound to the manager; the compound stays referenced in compoundEdit until it is undone.
     */
    private CompoundEdit startCompoundEdit(UndoableEdit anEdit) {
      lastOffset = editor.getCaretPosition();
      compoundEdit = new MyCompoundEdit(this);
      compoundEdit.addEdit(anEdit);
      addEdit(compoundEdit);
      return compoundEdit;
    }

    static class MyCompoundEdit extends CompoundEdit {
      private final DefaultUndoManager undoManager;

      MyCompoundEdit(DefaultUndoManager undoManager) {
        this.undoManager = undoManager;
      }

      /**
       * CompoundEdit's canUndo requires isInProgress to be false, so reporting false lets the
       * manager undo this edit even before end has been called on it.
       */
      public boolean isInProgress() {
        return false;
        
      }

      /**
       * Ends the manager's open compound edit first, then undoes this one and drops the manager's
       * reference, so that a later edit starts a new compound.
       */
      public void undo() throws CannotUndoException {
        if (undoManager.compoundEdit != null)
          undoManager.compoundEdit.end();
        super.undo();
        undoManager.compoundEdit = null;
      }
    }

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
   * message, so callers such as createIcon need no throws clause.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
