// Stand-in for the audit framework's JavaTransformContext: a fix applied to a Java source file.
package oracle.jdeveloper.audit.java;

import oracle.ide.Context;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.audit.transform.Transform;
import oracle.jdeveloper.audit.transform.TransformContext;

public class JavaTransformContext extends TransformContext {
  public JavaTransformContext(Transform transform, Violation violation, Object location, Context ideContext) {
    super(transform, violation, location, ideContext);
  }
}
