// Stand-in for the IDE's Compiler: the registered build system. The host's default one is the Java build
// system (oracle.jdeveloper.compiler.JCompiler), looked up by name when none has been set.
package oracle.ide.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;

public abstract class Compiler {
  private static final String DEFAULT_COMPILER = "oracle.jdeveloper.compiler.JCompiler";
  private static Compiler compiler;

  private final List<CopyListener> copyListeners = new ArrayList<>();

  public static synchronized Compiler getCompiler() {
    if (compiler == null) {
      try {
        compiler = (Compiler) Class.forName(DEFAULT_COMPILER).getMethod("getInstance").invoke(null);
      } catch (ReflectiveOperationException | ClassCastException e) {
        return null;
      }
    }
    return compiler;
  }

  public static synchronized void setCompiler(Compiler c) {
    compiler = c;
  }

  /** True while a build runs (of the given project; of any project when null). */
  public abstract boolean isBusy(Project project);

  /** Builds what the arguments name and returns true when it succeeded. */
  public abstract boolean compile(CompileArguments args);

  public void addCopyListener(CopyListener listener) {
    synchronized (copyListeners) {
      if (!copyListeners.contains(listener)) {
        copyListeners.add(listener);
      }
    }
  }

  protected List<CopyListener> getCopyListeners() {
    synchronized (copyListeners) {
      return new ArrayList<>(copyListeners);
    }
  }
}
