// Stand-in for the IDE's JavaSourceNode: the node of a .java file (NodeFactory makes one per URL); saving it writes
// the file's source model when that has unsaved edits.
package oracle.jdeveloper.model;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.JavaManager;

public class JavaSourceNode extends JavaNode {
  private Icon icon;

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
  protected void saveImpl() throws IOException {
    SourceFile f = JavaManager.findLoadedSourceFile(getURL());
    if (f != null && f.isModified()) {
      f.save();
    }
  }
}
