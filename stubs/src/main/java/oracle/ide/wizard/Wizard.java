// Stand-in for the IDE's Wizard: a gallery or menu wizard that is invoked on a Context.
package oracle.ide.wizard;

import oracle.ide.Context;

public abstract class Wizard {
  private static final String LEGACY_PARAMS = "oracle.ide.wizard.Wizard.legacyParams";

  /** Runs the wizard; true when it finished. */
  public abstract boolean invoke(Context context);

  /** Whether the wizard can run on the context; true unless a subclass says otherwise. */
  public boolean isAvailable(Context context) {
    return true;
  }

  /** Stores parameters on the context for the wizard that is invoked next on it. */
  public static void setLegacyParams(Context context, String[] params) {
    context.setProperty(LEGACY_PARAMS, params);
  }

  /** The parameters stored by setLegacyParams; an empty array when none. */
  public static String[] getLegacyParams(Context context) {
    Object params = context == null ? null : context.getProperty(LEGACY_PARAMS);
    return params instanceof String[] ? (String[]) params : new String[0];
  }
}
