/*
 * Default texts for the EJB audit, held as a list resource bundle, with static helpers that read
 * strings through the locale-resolved bundle. Keys take the form prefix, id, suffix, so the ejb
 * category, the broken-annotation rule and the broken-annotation-fix transform each find their
 * texts here. The string constants repeat those keys for callers.
 */
package oracle.jdevimpl.ejb.audit.res;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class AuditResources extends ListResourceBundle {
  /**
   * Loaded on the first getBundle call and reused by every later call.
   */
  private static ResourceBundle instance;

  public static final ResourceBundle getBundle() {
    if (instance == null) {
      // The base name is this class's own name, so the standard lookup picks a locale variant such
      // as AuditResources_ja when it applies and otherwise falls back to these contents.
      instance = ResourceBundle.getBundle("oracle.jdevimpl.ejb.audit.res.AuditResources");
    }
    return instance;
  }
  public static String get(String key) {
    // For a key that is not in the bundle, ResourceBundle.getString throws
    // MissingResourceException.
    return getBundle().getString(key);
  }
  public static String res(String key) {
    return get(key);
  }
  public static String format(String key, Object... arguments) {
    // Fills MessageFormat placeholders in the looked-up text; none of the texts here contains any,
    // so the arguments change nothing for them.
    return MessageFormat.format(get(key), arguments);
  }
  @Override
  public Object[][] getContents() {
    return contents;
  }
  /**
   * Ten entries: three for the category, four for the rule, and three for the transform, which has
   * no tip entry.
   */
  static final Object[][] contents = {
        {"category.ejb.description", "EJB"},
        {"category.ejb.tip", "EJB"},
        {"category.ejb.label", "EJB"},
        {"rule.broken-annotation.description", "This project doesn't appear to be configured for EJB"},
        {"rule.broken-annotation.message", "Project not correctly configured for EJB"},
        {"rule.broken-annotation.label", "Add library and deployment project to project"},
        {"rule.broken-annotation.tip", "Checks that the project is correctly configured in the presence of a @Entity / @Stateless annotations"},
        {"transform.broken-annotation-fix.description", "Configure project for EJB"},
        {"transform.broken-annotation-fix.message", "The project is missing the correct EJB libraries"},
        {"transform.broken-annotation-fix.label", "Configure project for EJB"},
    };


    public static final String CATEGORY_EJB_DESCRIPTION = "category.ejb.description";

    public static final String CATEGORY_EJB_TIP = "category.ejb.tip";

    public static final String CATEGORY_EJB_LABEL = "category.ejb.label";

    public static final String RULE_BROKEN_ANNOTATION_DESCRIPTION = "rule.broken-annotation.description";

    public static final String RULE_BROKEN_ANNOTATION_MESSAGE = "rule.broken-annotation.message";

    public static final String RULE_BROKEN_ANNOTATION_LABEL = "rule.broken-annotation.label";

    public static final String RULE_BROKEN_ANNOTATION_TIP = "rule.broken-annotation.tip";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_DESCRIPTION = "transform.broken-annotation-fix.description";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_MESSAGE = "transform.broken-annotation-fix.message";

    public static final String TRANSFORM_BROKEN_ANNOTATION_FIX_LABEL = "transform.broken-annotation-fix.label";

}
