/*
 * Shows a message in a non-modal, fixed-size dialog whose title follows the type: Warning, Error,
 * or Message for any other value. The constructor turns the text into HTML, builds the layout and
 * packs the window, and the OK button disposes of the dialog.
 */
package anylink.common.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModalessMessageDlg extends JDialog
{
    public static final int WARN = 1;
    public static final int ERROR = 2;

    /**
     * Gap in pixels used for the empty margin around the content and between the message and the
     * button row.
     */
    private final int INSET = 10;
    int type;
    String msg;


    public ModalessMessageDlg(Frame owner, int type,String msg)
    {
        super(owner);
        setResizable(false);
        setModal(false);
        this.type = type;
        this.msg = msg;
        if(this.msg != null)
        {
            // Platform line separators become <br>, and the <html> wrapper lets the JLabel show
            // several lines; a null message skips this and reaches the label as is.
            this.msg = StringUtil.replaceString(this.msg, System.getProperty("line.separator"), "<br>");
            this.msg = "<html>"+this.msg+"</html>";
        }
        switch(type)
        {
            case WARN:
                setTitle("Warning");
                break;
            case ERROR:
                setTitle("Error");
                break;
            default:
                setTitle("Message");
        }
        // The layout must exist before pack() so the window fits the label and button; init() is
        // overridable and runs during construction, before any subclass fields are set.
        init();
        pack();
    }

    protected void init()
    {
        JPanel panel = createPanel();
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(panel, BorderLayout.CENTER);
    }

    private JPanel createPanel()
    {


        JPanel panel = new JPanel();
        JPanel panelBody = new JPanel();
        JPanel panelBtn  = new JPanel();

        JLabel  lbl = SwingUtils.createLabel(msg);
        JButton btnOK = SwingUtils.createButton("OK", 'O');
        btnOK.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        panel.setLayout(new BorderLayout());
        // Four struts make the margin, and the body puts the label above the button row.
        panel.add(Box.createVerticalStrut(INSET), BorderLayout.NORTH);
        panel.add(Box.createVerticalStrut(INSET), BorderLayout.SOUTH);
        panel.add(Box.createHorizontalStrut(INSET), BorderLayout.WEST);
        panel.add(Box.createHorizontalStrut(INSET), BorderLayout.EAST);
        panel.add(panelBody, BorderLayout.CENTER);

        BorderLayout bl = new BorderLayout();
        bl.setVgap(INSET);
        panelBody.setLayout(bl);
        panelBody.add(lbl, BorderLayout.CENTER);
        panelBody.add(panelBtn, BorderLayout.SOUTH);

        panelBtn.add(btnOK);

        return panel;
    }

}
