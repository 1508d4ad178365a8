// Stand-in for the IDE's (BALI EWT) MultiLineLabel: read-only text shown on several lines; with a WordWrapper,
// lines break between words.
package oracle.bali.ewt.text;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea {
  public MultiLineLabel() {
    this(null);
  }

  public MultiLineLabel(String text) {
    super(text);
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
    setLineWrap(true);
    setWrapStyleWord(false);
    if (UIManager.getFont("Label.font") != null) {
      setFont(UIManager.getFont("Label.font"));
    }
  }

  public void setTextWrapper(WordWrapper wrapper) {
    setWrapStyleWord(wrapper != null);
  }
}
