// Stand-in for the IDE's RunMgrArb: the run manager's bundle, read by number. Text is not part of the project: getString(n) gives
// "RunMgrArb_n", format(n, args) that key followed by the arguments, getInteger(n) 0 (no mnemonic), getIcon(n) one blank icon per id.
package oracle.jdeveloper.runner;

import javax.swing.Icon;

import oracle.jdeveloper.resource.NumberedArb;

public final class RunMgrArb extends NumberedArb {
  private static final RunMgrArb INSTANCE = new RunMgrArb();

  private RunMgrArb() {
    super("RunMgrArb");
  }

  public static RunMgrArb getInstance() {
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
