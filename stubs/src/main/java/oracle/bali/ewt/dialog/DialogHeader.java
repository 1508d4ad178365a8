// Stand-in for the IDE's (BALI EWT) DialogHeader: the strip at the top of a dialog with a description and an image.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHeader extends JPanel {
  private final JLabel description = new JLabel();
  private final JLabel image = new JLabel();
  private Image headerImage;

  public DialogHeader() {
    super(new BorderLayout(8, 0));
    setBackground(Color.WHITE);
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    add(description, BorderLayout.CENTER);
    add(image, BorderLayout.EAST);
  }

  public void setHeaderDescription(String text) {
    description.setText(text == null ? null : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</html>");
  }

  public void setHeaderImage(Image headerImage) {
    this.headerImage = headerImage;
    image.setIcon(headerImage == null ? null : new ImageIcon(headerImage));
  }
}
