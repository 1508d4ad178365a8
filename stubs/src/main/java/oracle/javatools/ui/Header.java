// Stand-in for the javatools Header: a bold title line of a page (PAGE) or of a section (SUB).
package oracle.javatools.ui;

import java.awt.Font;

import javax.swing.JLabel;

public class Header extends JLabel {
  public enum Level { PAGE, SUB }

  private Level level = Level.SUB;

  public Header() {
    setLevel(Level.SUB);
  }

  public Header(String text) {
    this();
    setText(text);
  }

  public void setLevel(Level level) {
    this.level = level;
    Font f = getFont();
    if (f != null) {
      setFont(f.deriveFont(Font.BOLD, level == Level.PAGE ? f.getSize2D() + 4f : f.getSize2D()));
    }
  }
}
