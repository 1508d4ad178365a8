// Stand-in for the audit framework's JavaTransformAdapter: makes JavaTransformContexts.
package oracle.jdeveloper.audit.java;

import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformAdapter;

public class JavaTransformAdapter extends TransformAdapter {
  @Override
  public JavaTransformContext createContext(Transform transform, Violation violation, Object location) {
    return new JavaTransformContext(transform, violation, location, ideContext(violation));
  }
}
