// Stand-in for the IDE's BaseEngine: the common base of the model engines. An engine belongs to a project, tells
// when what it models last changed, and carries a dirty flag; apply() writes and revert() undoes the source edits
// of the project's class engines that are still pending (see ClassEngine.getSourceClass and openTransaction).
package oracle.jdeveloper.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;
import oracle.jdeveloper.java.JavaManager;

public abstract class BaseEngine {
  /**
   * Per project, by class name, the class engines that handed out their source for editing (or opened a transaction)
   * and were not applied or reverted since.
   */
  private static final Map<Project, Map<String, ClassEngine>> PENDING = new WeakHashMap<>();

  private boolean _dirty;

  protected BaseEngine() {
  }

  /** The project whose sources the engine works on. */
  public abstract Project getProject();

  /** A value that changes whenever what the engine models changes. */
  public abstract long getTimestamp();

  /** The source model of the engine's project. */
  public JavaManager getJavaManager() {
    return JavaManager.getJavaManager(getProject());
  }

  public void markDirty(boolean dirty) {
    _dirty = dirty;
  }

  /** Writes the pending source edits of the project's class engines and clears the dirty flag. */
  public void apply() {
    for (ClassEngine ce : takePending(getProject())) {
      if (ce != this) {
        ce.apply();
      }
    }
    _dirty = false;
  }

  /** Undoes the pending source edits of the project's class engines and clears the dirty flag. */
  public void revert() {
    for (ClassEngine ce : takePending(getProject())) {
      if (ce != this) {
        ce.revert();
      }
    }
    _dirty = false;
  }

  static void addPending(ClassEngine ce) {
    if (ce.getClassName() == null) {
      return;
    }
    synchronized (PENDING) {
      PENDING.computeIfAbsent(ce.getProject(), p -> new LinkedHashMap<>()).put(ce.getClassName(), ce);
    }
  }

  static void removePending(ClassEngine ce) {
    synchronized (PENDING) {
      Map<String, ClassEngine> m = PENDING.get(ce.getProject());
      if (m != null && ce.getClassName() != null) {
        m.remove(ce.getClassName());
      }
    }
  }

  private static List<ClassEngine> takePending(Project project) {
    synchronized (PENDING) {
      Map<String, ClassEngine> m = PENDING.remove(project);
      return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }
  }
}
