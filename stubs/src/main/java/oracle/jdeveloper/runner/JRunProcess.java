// Stand-in for the IDE's JRunProcess: one run (or debug) of a project's target with a run configuration, writing to a
// log page. The host makes one to run a node; JStarter.getJavaOptions gives the VM options it would start with.
package oracle.jdeveloper.runner;

import oracle.ide.log.LogPage;
import oracle.ide.model.Node;
import oracle.ide.model.Project;

public class JRunProcess {
  private final Project project;
  private final Node target;
  private final RunConfiguration runConfiguration;
  private final LogPage logPage;

  public JRunProcess(Project project, Node target, RunConfiguration runConfiguration, LogPage logPage) {
    this.project = project;
    this.target = target;
    this.runConfiguration = runConfiguration;
    this.logPage = logPage;
  }

  public Project getProject() {
    return project;
  }

  /** The node run (the flag, whether to ask the user when none is set, does not matter here). */
  public Node getTarget(boolean prompt) {
    return target;
  }

  public RunConfiguration getRunConfiguration() {
    return runConfiguration;
  }

  public LogPage getLogPage() {
    return logPage;
  }

  /** The JDK the process runs on: the one running this host. */
  public Object getJdkDefinition() {
    return System.getProperty("java.home");
  }
}
