// Stand-in for the IDE's JavaOptionProvider: adds Java VM options to a process the IDE is about to run.
package oracle.jdeveloper.runner;

public abstract class JavaOptionProvider {
  /** The options to add for the process, or null for none. */
  public abstract String[] getJavaOptions(JRunProcess process);
}
