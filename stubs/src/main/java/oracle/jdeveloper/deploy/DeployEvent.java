// Stand-in for the IDE's DeployEvent: a step of a deployment: its shell, the deployer and the sequence it runs in.
package oracle.jdeveloper.deploy;

public class DeployEvent {
  private final DeployShell shell;
  private final Deployer deployer;
  private final int sequence;

  public DeployEvent(DeployShell shell, Deployer deployer, int sequence) {
    this.shell = shell;
    this.deployer = deployer;
    this.sequence = sequence;
  }

  public DeployShell getShell() {
    return shell;
  }

  public Deployer getDeployer() {
    return deployer;
  }

  public int getCurrentSequence() {
    return sequence;
  }
}
