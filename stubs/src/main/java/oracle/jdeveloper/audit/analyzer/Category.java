// Stand-in for the audit framework's Category: a named group of audit rules.
package oracle.jdeveloper.audit.analyzer;

import oracle.jdeveloper.audit.service.Localizer;

public class Category {
  private final String id;

  public Category(String id, Localizer localizer) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }
}
