// Stand-in for the audit framework's TransformContext: where a fix is applied: the transform, the violation, the
// construct and the IDE context (project, node of the file).
package oracle.jdeveloper.audit.transform;

import oracle.ide.Context;
import oracle.jdeveloper.audit.service.Violation;

public class TransformContext {
  private final Transform transform;
  private final Violation violation;
  private final Object location;
  private final Context ideContext;

  public TransformContext(Transform transform, Violation violation, Object location, Context ideContext) {
    this.transform = transform;
    this.violation = violation;
    this.location = location;
    this.ideContext = ideContext;
  }

  public Object getLocation() {
    return location;
  }

  public Context getIdeContext() {
    return ideContext;
  }
}
