// Stand-in for the javatools HeaderPanel: a section with a Header, a line of help text and one hosted component.
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderPanel extends TransparentPanel {
  private final Header header = new Header();
  private final JLabel helpText = new JLabel();
  private final JPanel north = new JPanel(new BorderLayout());
  private Component hosted;
  private boolean building;

  public HeaderPanel() {
    building = true;
    super.setLayout(new BorderLayout());
    north.setOpaque(false);
    north.add(header, BorderLayout.NORTH);
    north.add(helpText, BorderLayout.CENTER);
    super.add(north, BorderLayout.NORTH, -1);
    building = false;
  }

  /** The layout stays a BorderLayout (header on top, hosted component below); other layouts are ignored. */
  public void setLayout(LayoutManager mgr) {
    if (building || getLayout() == null) {
      super.setLayout(mgr);
    }
  }

  public Header getHeader() {
    return header;
  }

  public void setStaticHelpText(String text) {
    helpText.setText(text);
  }

  public void setHostedComponent(Component component) {
    if (hosted != null) {
      remove(hosted);
    }
    hosted = component;
    if (component != null) {
      super.add(component, BorderLayout.CENTER, -1);
    }
    revalidate();
  }
}
