// Stand-in for the audit framework's ProjectTransformAdapter: makes ProjectTransformContexts.
package oracle.jdeveloper.audit.project;

import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformAdapter;

public class ProjectTransformAdapter extends TransformAdapter {
  @Override
  public ProjectTransformContext createContext(Transform transform, Violation violation, Object location) {
    return new ProjectTransformContext(transform, violation, location, ideContext(violation));
  }
}
