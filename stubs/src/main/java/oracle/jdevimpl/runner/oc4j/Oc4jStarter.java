// Stand-in for the IDE's Oc4jStarter: starts the embedded OC4J server with the target deployed. The server is not
// rebuilt: start() starts nothing.
package oracle.jdevimpl.runner.oc4j;

public class Oc4jStarter {
  public Oc4jStarter(Oc4jAdmin admin) {
  }

  public void start() {
  }
}
