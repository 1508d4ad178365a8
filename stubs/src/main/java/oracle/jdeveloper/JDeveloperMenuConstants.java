// Stand-in for the IDE's JDeveloperMenuConstants: the weights that order menu items and sections.
package oracle.jdeveloper;

public final class JDeveloperMenuConstants {
  private JDeveloperMenuConstants() {
  }

  public static final float WEIGHT_FILE_OPEN = 1.0f;
  public static final float WEIGHT_NAVIGATE_GO_TO_CLASS = 2.0f;
  public static final float WEIGHT_EDIT_PROPERTIES = 3.0f;

  public static final float SECTION_FILE_IMPORT_EXPORT = 5.0f;
  public static final float SECTION_EDIT_PROPERTIES_CTXT_MENU = 6.0f;
  public static final float SECTION_TOOLS_CTXT_MENU = 7.0f;
  public static final float SECTION_ADDITIONAL_CTXT_MENU = 8.0f;
}
