// Stand-in for the IDE's BuilderArb: the class-builder bundle, read by number. Text is not part of the project: getString(n) gives
// "BuilderArb_n", format(n, args) that key followed by the arguments, getInteger(n) 0 (no mnemonic), getIcon(n) one blank icon per id.
package oracle.jdeveloper.builder.resource;

import javax.swing.Icon;

import oracle.jdeveloper.resource.NumberedArb;

public final class BuilderArb extends NumberedArb {
  private static final BuilderArb INSTANCE = new BuilderArb();

  private BuilderArb() {
    super("BuilderArb");
  }

  public static BuilderArb getInstance() {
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
