// Stand-in for the IDE's RefactoringEvent: tells RefactoringListeners about a refactoring (before and after it runs).
package oracle.jdeveloper.refactoring.events;

import java.util.EventObject;

import oracle.ide.Context;

public class RefactoringEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  private final transient Context context;
  private final transient Object criteria;
  private final boolean successful;

  public RefactoringEvent(Object source, Context context, Object criteria, boolean successful) {
    super(source);
    this.context = context;
    this.criteria = criteria;
    this.successful = successful;
  }
}
