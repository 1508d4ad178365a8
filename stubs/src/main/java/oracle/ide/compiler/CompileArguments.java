// Stand-in for the IDE's CompileArguments: what a build works on, given as a context (its project, and the
// element to build when one is set).
package oracle.ide.compiler;

import oracle.ide.Context;

public class CompileArguments {
  private final Context context;

  public CompileArguments(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
