// Stand-in for the IDE's Command: one undoable unit of work run by the CommandProcessor on a context.
package oracle.ide.controller;

import oracle.ide.Context;

public abstract class Command {
  public static final int OK = 0;
  public static final int CANCEL = 1;

  private final int id;
  private Context context;

  protected Command() {
    this(0);
  }

  protected Command(int id) {
    this.id = id;
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /** Does the work; OK when it succeeded. */
  public abstract int doit() throws Exception;
}
