// Stand-in for the audit framework's Localizer: the labels of categories, rules and transforms, read from a resource
// bundle by key "<category|rule|transform>.<id>.<label|description|tip|message>"; a missing key gives the key.
package oracle.jdeveloper.audit.service;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Localizer {
  private static final Map<String, Localizer> INSTANCES = new HashMap<>();
  private final String bundleName;

  private Localizer(String bundleName) {
    this.bundleName = bundleName;
  }

  public static synchronized Localizer instance(String bundleName) {
    return INSTANCES.computeIfAbsent(bundleName, Localizer::new);
  }

  public String getBundleName() {
    return bundleName;
  }

  public String getString(String key) {
    try {
      return ResourceBundle.getBundle(bundleName).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /** The text of "<kind>.<id>.<what>", e.g. ("rule", "broken-annotation", "label"). */
  public String get(String kind, String id, String what) {
    return getString(kind + "." + id + "." + what);
  }
}
