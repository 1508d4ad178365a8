// Stand-in for the audit framework's Rule: one check, with a severity and the transforms (fixes) offered for its
// violations; it can be switched on and off.
package oracle.jdeveloper.audit.analyzer;

import oracle.jdeveloper.audit.service.Localizer;
import oracle.jdeveloper.audit.transform.Transform;

public class Rule {
  private final String id;
  private final Severity severity;
  private final Transform[] transforms;
  private boolean enabled;

  public Rule(String id, Category category, Severity severity, Localizer localizer, Transform... transforms) {
    this.id = id;
    this.severity = severity;
    this.transforms = transforms == null ? new Transform[0] : transforms;
  }

  public String getId() {
    return id;
  }

  public Severity getSeverity() {
    return severity;
  }

  public Transform[] getTransforms() {
    return transforms.clone();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public String toString() {
    return id;
  }
}
