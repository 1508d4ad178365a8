// Stand-in for the IDE's JMultiLineLabel: read-only text that keeps its line breaks and wraps between words.
package oracle.ide.controls;

public class JMultiLineLabel extends JWrappedLabel {
  public JMultiLineLabel() {
    super();
  }

  public JMultiLineLabel(String text) {
    super(text);
  }
}
