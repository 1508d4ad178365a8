// Stand-in for the TopLink workbench's MultiStatus: an outcome made of several; its severity is the highest of them.
package oracle.toplink.workbench.utility.progress;

import java.util.ArrayList;
import java.util.List;

public class MultiStatus extends BasicStatus {
  private final List<Status> children;

  public MultiStatus(int code, String message, List<Status> children) {
    super(maxSeverity(children), code, null, message);
    this.children = new ArrayList<>(children);
  }

  private static int maxSeverity(List<Status> children) {
    int max = OK;
    for (Status s : children) {
      max = Math.max(max, s.getSeverity());
    }
    return max;
  }
}
