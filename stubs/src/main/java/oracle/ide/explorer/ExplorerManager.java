// Stand-in for the IDE's ExplorerManager: which structure explorer class shows which node class, and the one context
// menu the explorers share. The host shows the explorer of a node with showExplorer(context).
package oracle.ide.explorer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Element;
import oracle.ide.model.ObservableFolder;
import oracle.ideimpl.explorer.BaseTreeExplorer;
import oracle.ideimpl.explorer.ExplorerWindowImpl;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdevimpl.java.explorer.ClassElement;

public final class ExplorerManager {
  private static final ExplorerManager INSTANCE = new ExplorerManager();

  /** A registration: the explorer class for a node class, with its title. */
  public static final class Registration {
    public final Class nodeClass;
    public final Class explorerClass;
    public final String title;
    public final int iconId;

    Registration(Class nodeClass, Class explorerClass, String title, int iconId) {
      this.nodeClass = nodeClass;
      this.explorerClass = explorerClass;
      this.title = title;
      this.iconId = iconId;
    }
  }

  private final Map<Class, Registration> registry = new LinkedHashMap<>();
  private final ContextMenu contextMenu = new ContextMenu();

  private ExplorerManager() {
  }

  public static ExplorerManager getExplorerManager() {
    return INSTANCE;
  }

  public synchronized void register(Class nodeClass, Class explorerClass, Class viewClass, String title,
                                    ResourceBundle bundle, int iconId) {
    registry.put(nodeClass, new Registration(nodeClass, explorerClass, title, iconId));
  }

  public synchronized List<Registration> getRegistrations() {
    return new ArrayList<>(registry.values());
  }

  /** The explorer class registered for the element's class (or the nearest registered superclass); else null. */
  public synchronized Class getExplorerClass(Element element) {
    for (Class c = element == null ? null : element.getClass(); c != null; c = c.getSuperclass()) {
      Registration r = registry.get(c);
      if (r != null) {
        return r.explorerClass;
      }
    }
    return null;
  }

  /** The context menu of the explorer windows. */
  public ContextMenu getContextMenu() {
    return contextMenu;
  }

  /**
   * Shows the structure explorer of the context's node: makes the registered explorer (a Java source without one: a
   * plain explorer of its Java structure), gives it the context and tells it it is shown (state 0). Null when no
   * explorer is registered for the node.
   */
  public ExplorerWindowImpl showExplorer(Context context) {
    Element node = context.getNode() != null ? context.getNode() : context.getElement();
    Class cls = getExplorerClass(node);
    if (cls == null && !(node instanceof JavaSourceNode)) {
      return null;
    }
    try {
      BaseTreeExplorer explorer = cls == null ? new BaseTreeExplorer() : (BaseTreeExplorer) cls.getDeclaredConstructor().newInstance();
      ExplorerWindowImpl window = new ExplorerWindowImpl(explorer, contextMenu);
      explorer.setContext(cls == null ? javaStructure(context) : context);
      explorer.stateChanged(0);
      return window;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot make explorer " + cls.getName(), e);
    }
  }

  /** The plain Java structure of a source: a context whose selection is a folder of the file's classes. */
  private static Context javaStructure(Context context) {
    ObservableFolder classes = new ObservableFolder();
    for (SourceClass c : JavaManager.getJavaManager(context.getProject()).getSourceFile(context.getNode().getURL()).getSourceClasses()) {
      classes.add(new ClassElement(c));
    }
    Context structure = new Context(context);
    structure.setSelection(new Element[] { classes });
    return structure;
  }
}
