// Stand-in for the IDE's ClassPackageBrowserV2: lets the user pick a class (mode 2) or package (mode 1) of a project's
// sources from a list. Headless (or cancelled) it picks nothing: null, or an empty array for the array forms.
package oracle.jdeveloper.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.JavaManager;

public class ClassPackageBrowserV2 {
  public static final int PACKAGES = 1;
  public static final int CLASSES = 2;

  private Component hostParent;

  public void setHostParent(Component parent) {
    hostParent = parent;
  }

  /** The chosen names (one, as the multiple-selection flag is not offered here), or null when none was chosen. */
  public String[] browseClassOrPackage(JavaManager manager, int mode, boolean multiSelect, Object filter) {
    String s = choose(hostParent, manager, mode, null);
    return s == null ? null : new String[] { s };
  }

  public static String browseClassOrPackage(Component parent, Project project, int mode) {
    return choose(parent, JavaManager.getJavaManager(project), mode, null);
  }

  public static String[] browseClassOrPackage(Component parent, Project project, int mode, boolean multiSelect,
                                              Object filter, String initial) {
    String s = choose(parent, JavaManager.getJavaManager(project), mode, initial);
    return s == null ? new String[0] : new String[] { s };
  }

  /** The classes (mode 2) or packages (mode 1) of the manager's sources, sorted. */
  public static String[] names(JavaManager manager, int mode) {
    TreeSet<String> out = new TreeSet<>();
    if (manager != null) {
      for (URL u : manager.getSourceURLs()) {
        SourceFile sf = manager.getSourceFile(u);
        if (sf == null) {
          continue;
        }
        if (mode == PACKAGES) {
          out.add(sf.getPackageName() == null ? "" : sf.getPackageName());
        } else {
          for (SourceClass c : sf.getSourceClasses()) {
            out.add(c.getQualifiedName());
          }
        }
      }
    }
    return out.toArray(new String[0]);
  }

  private static String choose(Component parent, JavaManager manager, int mode, String initial) {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    String[] names = names(manager, mode);
    Object pick = JOptionPane.showInputDialog(parent, mode == PACKAGES ? "Package:" : "Class:", "Browse",
        JOptionPane.PLAIN_MESSAGE, null, names.length == 0 ? null : names, initial);
    return pick == null ? null : pick.toString();
  }
}
