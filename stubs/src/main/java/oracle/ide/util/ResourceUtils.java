// Stand-in for the IDE's ResourceUtils: sets a button's or label's text from a resource string in which "&" marks
// the mnemonic letter ("&&" is a literal "&").
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils {
  private ResourceUtils() {
  }

  public static void resButton(AbstractButton button, String text) {
    Parsed p = parse(text);
    button.setText(p.text);
    if (p.mnemonicIndex >= 0) {
      button.setMnemonic(p.text.charAt(p.mnemonicIndex));
      button.setDisplayedMnemonicIndex(p.mnemonicIndex);
    }
  }

  /** Sets the label's text and mnemonic, and makes it the label of the component. */
  public static void resLabel(JLabel label, Component labelFor, String text) {
    Parsed p = parse(text);
    label.setText(p.text);
    if (p.mnemonicIndex >= 0) {
      label.setDisplayedMnemonic(p.text.charAt(p.mnemonicIndex));
      label.setDisplayedMnemonicIndex(p.mnemonicIndex);
    }
    label.setLabelFor(labelFor);
  }

  private static final class Parsed {
    String text;
    int mnemonicIndex = -1;
  }

  private static Parsed parse(String raw) {
    Parsed p = new Parsed();
    if (raw == null) {
      p.text = null;
      return p;
    }
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < raw.length(); i++) {
      char c = raw.charAt(i);
      if (c == '&' && i + 1 < raw.length()) {
        char n = raw.charAt(++i);
        if (n != '&' && p.mnemonicIndex < 0) {
          p.mnemonicIndex = b.length();
        }
        b.append(n);
      } else {
        b.append(c);
      }
    }
    p.text = b.toString();
    return p;
  }
}
