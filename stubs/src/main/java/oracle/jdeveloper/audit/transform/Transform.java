// Stand-in for the audit framework's Transform: a fix for a rule's violations. createContexts gives the contexts it
// is applied in (by default one, from its adapter); the framework then calls each public apply(XContext, T) whose
// context and construct types fit.
package oracle.jdeveloper.audit.transform;

import oracle.jdeveloper.audit.service.Localizer;
import oracle.jdeveloper.audit.service.Violation;

public abstract class Transform {
  private final TransformAdapter adapter;
  private final String id;

  protected Transform(TransformAdapter adapter, String id, Localizer localizer) {
    this.adapter = adapter;
    this.id = id;
  }

  public TransformAdapter adapter() {
    return adapter;
  }

  public TransformContext[] createContexts(Violation violation) {
    return new TransformContext[] { adapter.createContext(this, violation, violation.getLocation()) };
  }

  @Override
  public String toString() {
    return id;
  }
}
