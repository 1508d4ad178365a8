// Stand-in for the IDE's StyledMessage: log text with text attributes.
package oracle.ide.log;

import javax.swing.text.AttributeSet;

public class StyledMessage {
  private final AttributeSet attributes;
  private final String text;

  public StyledMessage(AttributeSet attributes, String text) {
    this.attributes = attributes;
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
