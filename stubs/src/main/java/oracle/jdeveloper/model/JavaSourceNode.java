// Stand-in for the IDE's JavaSourceNode: the node of a .java file (NodeFactory makes one per URL); saving it writes
// the file's source model when that has unsaved edits, or the text buffer when that was edited last (the source
// model then reads the file again on next use).
package oracle.jdeveloper.model;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.JavaManager;

public class JavaSourceNode extends JavaNode {
  private Icon icon;
  /** The text buffer was edited after the last save. */
  private volatile boolean textEdited;

  public JavaSourceNode() {
  }

  public JavaSourceNode(URL url) {
    super(url);
  }

  /** The icon shown for the node; null means the default Java file icon. */
  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  @Override
  protected void textEdited() {
    textEdited = true;
  }

  @Override
  protected void saveImpl() throws IOException {
    if (textEdited) {
      textEdited = false;
      super.saveImpl();
      return;
    }
    SourceFile f = JavaManager.findLoadedSourceFile(getURL());
    if (f != null && f.isModified()) {
      f.save();
      setLoadedText(f.getText());
    }
  }
}
