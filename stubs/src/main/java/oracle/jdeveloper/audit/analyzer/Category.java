// Stand-in for the audit framework's Category: a named group of audit rules, labelled through a Localizer.
package oracle.jdeveloper.audit.analyzer;

import oracle.jdeveloper.audit.service.Localizer;

public class Category {
  private final String id;
  private final Localizer localizer;

  public Category(String id, Localizer localizer) {
    this.id = id;
    this.localizer = localizer;
  }

  public String getId() {
    return id;
  }

  public String getLabel() {
    return localizer.get("category", id, "label");
  }

  @Override
  public String toString() {
    return id;
  }
}
