// Stand-in for the IDE's (BALI EWT) JEWTDialog: a modal dialog around one content component with OK and Cancel;
// runDialog answers whether it was closed with OK.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JEWTDialog extends JDialog {
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_DEFAULT = BUTTON_OK | BUTTON_CANCEL;

  private final JButton okButton = new JButton("OK");
  private final JButton cancelButton = new JButton("Cancel");
  private boolean accepted;

  public JEWTDialog(Window owner, String title, Component content, int buttonMask) {
    super(owner, title, ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().add(content, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    if ((buttonMask & BUTTON_OK) != 0) {
      buttons.add(okButton);
      getRootPane().setDefaultButton(okButton);
    }
    if ((buttonMask & BUTTON_CANCEL) != 0) {
      buttons.add(cancelButton);
    }
    getContentPane().add(buttons, BorderLayout.SOUTH);
    okButton.addActionListener(e -> {
      accepted = true;
      dispose();
    });
    cancelButton.addActionListener(e -> dispose());
    pack();
  }

  public JEWTDialog(Window owner, String title, Component content) {
    this(owner, title, content, BUTTON_DEFAULT);
  }

  /** Shows the dialog modally; true when closed with OK. */
  public boolean runDialog() {
    accepted = false;
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return accepted;
  }
}
