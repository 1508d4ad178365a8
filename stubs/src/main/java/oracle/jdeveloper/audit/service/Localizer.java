// Stand-in for the audit framework's Localizer: the labels of categories, rules and transforms from a resource bundle;
// one per bundle name (no label is read here).
package oracle.jdeveloper.audit.service;

import java.util.HashMap;
import java.util.Map;

public final class Localizer {
  private static final Map<String, Localizer> INSTANCES = new HashMap<>();

  private Localizer() {
  }

  public static synchronized Localizer instance(String bundleName) {
    return INSTANCES.computeIfAbsent(bundleName, name -> new Localizer());
  }
}
