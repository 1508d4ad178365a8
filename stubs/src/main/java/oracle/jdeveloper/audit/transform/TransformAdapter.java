// Stand-in for the audit framework's TransformAdapter: makes the context a transform is applied in, for one kind of
// model (Java source, project, ...).
package oracle.jdeveloper.audit.transform;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.jdeveloper.audit.service.Violation;

public abstract class TransformAdapter {
  public abstract TransformContext createContext(Transform transform, Violation violation, Object location);

  /** The IDE context of the violation: its project, and the node of its file. */
  protected static Context ideContext(Violation violation) {
    Context c = Context.newIdeContext();
    c.setProject(violation.getProject());
    if (violation.getUrl() != null) {
      Node n = NodeFactory.find(violation.getUrl());
      if (n == null) {
        try {
          n = NodeFactory.findOrCreate(violation.getUrl());
        } catch (Exception e) {
          n = null;
        }
      }
      c.setNode(n);
    }
    return c;
  }
}
