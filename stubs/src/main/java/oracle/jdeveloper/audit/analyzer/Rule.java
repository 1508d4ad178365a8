// Stand-in for the audit framework's Rule: one check, in a category, with a severity, labels from a Localizer and the
// transforms (fixes) offered for its violations; it can be switched on and off.
package oracle.jdeveloper.audit.analyzer;

import oracle.jdeveloper.audit.service.Localizer;
import oracle.jdeveloper.audit.transform.Transform;

public class Rule {
  private final String id;
  private final Category category;
  private final Severity severity;
  private final Localizer localizer;
  private final Transform[] transforms;
  private boolean enabled;

  public Rule(String id, Category category, Severity severity, Localizer localizer, Transform... transforms) {
    this.id = id;
    this.category = category;
    this.severity = severity;
    this.localizer = localizer;
    this.transforms = transforms == null ? new Transform[0] : transforms;
  }

  public String getId() {
    return id;
  }

  public Category getCategory() {
    return category;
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

  public String getLabel() {
    return localizer.get("rule", id, "label");
  }

  public String getMessage() {
    return localizer.get("rule", id, "message");
  }

  @Override
  public String toString() {
    return id;
  }
}
