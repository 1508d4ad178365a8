// Stand-in for the audit framework's ProjectTransformContext: a fix applied to the project of a violation.
package oracle.jdeveloper.audit.project;

import oracle.ide.Context;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformContext;

public class ProjectTransformContext extends TransformContext {
  public ProjectTransformContext(Transform transform, Violation violation, Object location, Context ideContext) {
    super(transform, violation, location, ideContext);
  }
}
