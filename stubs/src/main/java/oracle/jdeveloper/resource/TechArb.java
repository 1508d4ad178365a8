// Stand-in for the IDE's TechArb: the technology-scope bundle, read by number. Text is not part of the project: getString(n) gives
// "TechArb_n", format(n, args) that key followed by the arguments, getInteger(n) 0 (no mnemonic), getIcon(n) one blank icon per id.
package oracle.jdeveloper.resource;

import javax.swing.Icon;

public final class TechArb extends NumberedArb {
  private static final TechArb INSTANCE = new TechArb();

  private TechArb() {
    super("TechArb");
  }

  public static TechArb getInstance() {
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
