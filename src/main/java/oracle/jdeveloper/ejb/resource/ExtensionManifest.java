/*
 * Supplies the default strings for the EJB extension as a list resource bundle, with static lookup
 * helpers over it. The static getBundle call resolves and caches the bundle for the default
 * locale, so a locale-specific bundle such as the _ja one may be returned instead of this class.
 * get and res read a string from that cached bundle, and format feeds such a string to
 * MessageFormat. The contents table holds the pairs, and the public constants repeat each key so
 * callers need no string literals.
 */
package oracle.jdeveloper.ejb.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class ExtensionManifest extends ListResourceBundle {
  /**
   * Cached result of the first getBundle call; null until then and shared by every static helper.
   */
  private static ResourceBundle instance;

  public ExtensionManifest() {
  }

  /**
     * Function for getting the ResourceBundle for
     * ExtensionManifest, loaded once and cached
     * @see ResourceBundle for more information
     * @return the bundle
     */
  public static final ResourceBundle getBundle() {
    // The bundle is resolved once, with the default locale in effect at the first call, and later
    // locale changes do not alter it. For a Japanese default locale the _ja bundle is chosen, with
    // this class as its parent for any key it lacks.
    if (instance == null)
      instance =
          ResourceBundle.getBundle("oracle.jdeveloper.ejb.resource.ExtensionManifest");
    return instance;
  }

  /**
     * Convenience function to get a resource in this bundle
     * @param key Resource key for which you want the identified value
     * @return value
     */
  public static String get(String key) {
    // Throws MissingResourceException when the key is in neither the chosen bundle nor its
    // parents, and ClassCastException if the stored value is not a String.
    return getBundle().getString(key);
  }

  /**
     * Convenience function to get a resource in this bundle
     * @param key Resource key for which you want the identified value
     * @return value
     */
  public static String res(String key) {
    // Alias for get, with the same result and exceptions.
    return get(key);
  }

  /**
     * Convenience function to format a message using the specific key
     * @param key Resource key for which you want the identified message and values
     * @param values values to be used in place of tokens
     * @return the formatted message
     */
  public static String format(String key, Object... values) {
    // The looked-up text acts as a MessageFormat pattern whose {0}, {1} and later placeholders
    // take values in order: a value of "Created {0}" with the argument "Foo" gives "Created Foo".
    // Single quotes in the text act as MessageFormat quoting.
    return MessageFormat.format(get(key), values);
  }

  /**
   * Called by ListResourceBundle to build its lookup; returns the static table itself, so the _en
   * subclass reports the same rows.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is a key then its value, and ListResourceBundle requires both to be non-null. A key
   * added here but not to the _ja table reaches Japanese users in this text through the parent
   * chain.
   */
  static final Object[][] contents =
  {
    { "EXTENSION_NAME", "Oracle JDeveloper Fusion EJB 3.0" },
    { "PRODUCT_SHORT_NAME", "JDeveloper EJB" }, { "EXTENSION_OWNER", "Oracle" },
    { "EXTENSION_DESCRIPTION", "Oracle JDeveloper EJB 3.0" },
    { "PRODUCT_ICON", "/oracle/jdeveloper/icons/images/jdev_icon.gif" },
    { "PRODUCT_COPYRIGHT",
      "Copyright 1997, 2006 Oracle.  All Rights Reserved." },
    { "PRODUCT_ABOUT_IMAGE",
      "/oracle/jdeveloper/icons/images/jdev_logo_48x48.png" },
    { "PRODUCT_ABOUT_BANNER_IMAGE",
      "/oracle/jdevimpl/resource/images/jdev_about.png" },
    { "CUE_CARDS_LABEL", "Cue Cards" },
    { "TUTORIALS_LABEL", "Tutorials" },
    { "DETAILED_HELP_LABEL", "Detailed Help" },
    { "SAMPLES_LABEL", "Samples" },
    { "EJB_CATEGORY_TITLE", "Enterprise JavaBeans 3.0" },
    { "EJB_CATEGORY_DESCRIPTIVE_TEXT",
      "The Enterprise JavaBeans 3.0 category contains EJB 3.0 session and message-driven beans, and JPA entities." },
    { "EJB_SESSION_WIZARD_DESCRIPTION",
      "An EJB session bean provides business services to clients both inside and outside an EJB container.  This wizard makes it easy to create an EJB session bean." },
    { "EJB_SESSION_WIZARD_LABEL", "Session Bean" },
    { "EJB_ENTITY_WIZARD_DESCRIPTION",
      "A JPA entity is a lightweight, persistent domain object that may live either inside or outside the Java EE server.  This wizard makes it easy to create a JPA entity." },
    { "EJB_ENTITY_WIZARD_LABEL", "JPA Entity" },
    { "EJB_MDB_WIZARD_DESCRIPTION",
      "An EJB message-driven bean provides asynchronous message-based services to clients both inside and outside an EJB container.  This wizard makes it easy to create an EJB message-driven bean." },
    { "EJB_MDB_WIZARD_LABEL", "Message-Driven Bean" },
    { "EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION",
      "JPA entities persist/load their data to/from database tables.  This wizard makes it easy to create JPA entities that map to existing online or offline database tables." },
    { "EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL", "JPA Entities from Tables" },
    { "EJB_TECH", "EJB" },
    { "EJB_TECH_DESC",
      "Enterprise JavaBeans (EJB) is a component architecture for the development and deployment of component-based distributed business applications." },
    { "EJB_PROJECT_NAME", "EJB Project" },
    { "EJB_PROJECT_DESC",
      "Creates a project that defines a data model for a J2EE application using Enterprise JavaBeans (EJB)." },
  };


  /**
   * Each constant's value equals its name and one key in the contents table, so
   * get(EXTENSION_NAME) returns the first row's value.
   */
  public static final String EXTENSION_NAME = "EXTENSION_NAME";
  public static final String PRODUCT_SHORT_NAME = "PRODUCT_SHORT_NAME";
  public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
  public static final String EXTENSION_DESCRIPTION = "EXTENSION_DESCRIPTION";
  public static final String PRODUCT_ICON = "PRODUCT_ICON";
  public static final String PRODUCT_COPYRIGHT = "PRODUCT_COPYRIGHT";
  public static final String PRODUCT_ABOUT_IMAGE = "PRODUCT_ABOUT_IMAGE";
  public static final String PRODUCT_ABOUT_BANNER_IMAGE =
    "PRODUCT_ABOUT_BANNER_IMAGE";
  public static final String CUE_CARDS_LABEL = "CUE_CARDS_LABEL";
  public static final String TUTORIALS_LABEL = "TUTORIALS_LABEL";
  public static final String DETAILED_HELP_LABEL = "DETAILED_HELP_LABEL";
  public static final String SAMPLES_LABEL = "SAMPLES_LABEL";
  public static final String EJB_CATEGORY_TITLE = "EJB_CATEGORY_TITLE";
  public static final String EJB_CATEGORY_DESCRIPTIVE_TEXT =
    "EJB_CATEGORY_DESCRIPTIVE_TEXT";
  public static final String EJB_SESSION_WIZARD_DESCRIPTION =
    "EJB_SESSION_WIZARD_DESCRIPTION";
  public static final String EJB_SESSION_WIZARD_LABEL =
    "EJB_SESSION_WIZARD_LABEL";
  public static final String EJB_ENTITY_WIZARD_DESCRIPTION =
    "EJB_ENTITY_WIZARD_DESCRIPTION";
  public static final String EJB_ENTITY_WIZARD_LABEL =
    "EJB_ENTITY_WIZARD_LABEL";
  public static final String EJB_MDB_WIZARD_DESCRIPTION =
    "EJB_MDB_WIZARD_DESCRIPTION";
  public static final String EJB_MDB_WIZARD_LABEL = "EJB_MDB_WIZARD_LABEL";
  public static final String EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION =
    "EJB_ENTITIES_FROM_TABLES_WIZARD_DESCRIPTION";
  public static final String EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL =
    "EJB_ENTITIES_FROM_TABLES_WIZARD_LABEL";
  public static final String EJB_TECH = "EJB_TECH";
  public static final String EJB_TECH_DESC = "EJB_TECH_DESC";
  public static final String EJB_PROJECT_NAME = "EJB_PROJECT_NAME";
  public static final String EJB_PROJECT_DESC = "EJB_PROJECT_DESC";
}
