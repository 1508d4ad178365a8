// Stand-in for the IDE's RunMgrArb: the run manager's bundle, read by number. Text is not part of the project:
// format(n, args) gives "RunMgrArb_n" followed by the arguments.
package oracle.jdeveloper.runner;


import oracle.jdeveloper.resource.NumberedArb;

public final class RunMgrArb extends NumberedArb {
  private static final RunMgrArb INSTANCE = new RunMgrArb();

  private RunMgrArb() {
    super("RunMgrArb");
  }

  public static String format(int id, Object... args) {
    return INSTANCE.formatText(id, args);
  }
}
