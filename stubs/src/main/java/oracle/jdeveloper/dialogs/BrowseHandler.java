// Stand-in for the IDE's BrowseHandler: class-name completion for a text field (the classes of the project's sources).
// getSelectedItem gives the class the field's text names: a qualified name as typed, else the one known class whose
// simple name it is (when copying qualified names), else the text.
package oracle.jdeveloper.dialogs;

import java.awt.Component;

import javax.swing.text.JTextComponent;

import oracle.jdeveloper.java.JavaManager;

public class BrowseHandler {
  private final JavaManager manager;
  private final JTextComponent field;
  private boolean copyQualified;

  private BrowseHandler(JavaManager manager, JTextComponent field) {
    this.manager = manager;
    this.field = field;
  }

  public static BrowseHandler createClassBrowserPopup(JavaManager manager, JTextComponent field, Component parent) {
    return new BrowseHandler(manager, field);
  }

  public void setCopyQualifiedClassNameToField(boolean copy) {
    copyQualified = copy;
  }

  public String getSelectedItem() {
    String text = field.getText() == null ? "" : field.getText().trim();
    if (!copyQualified || text.indexOf('.') >= 0) {
      return text;
    }
    String found = null;
    for (String n : ClassPackageBrowserV2.names(manager, ClassPackageBrowserV2.CLASSES)) {
      if (n.equals(text) || n.endsWith("." + text)) {
        if (found != null) {
          return text;
        }
        found = n;
      }
    }
    return found != null ? found : text;
  }
}
