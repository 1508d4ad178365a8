// Stand-in for the IDE's EJBArb: the EJB tooling's message and label bundle, read by number. Text is not part of the project: getString(n) gives
// "EJBArb_n", format(n, args) that key followed by the arguments, getInteger(n) 0 (no mnemonic), getIcon(n) one blank icon per id.
package oracle.jdeveloper.resource;

import javax.swing.Icon;

public final class EJBArb extends NumberedArb {
  private static final EJBArb INSTANCE = new EJBArb();

  private EJBArb() {
    super("EJBArb");
  }

  public static EJBArb getInstance() {
    return INSTANCE;
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }

  public static String format(int id, Object... args) {
    return INSTANCE.formatText(id, args);
  }

  public static Integer getInteger(int id) {
    return INSTANCE.mnemonic(id);
  }

  public static Icon getIcon(int id) {
    return INSTANCE.icon(id);
  }
}
