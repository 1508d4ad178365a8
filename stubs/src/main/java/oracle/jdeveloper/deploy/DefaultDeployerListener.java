// Stand-in for the IDE's DefaultDeployerListener: a DeployerListener that does nothing unless overridden.
package oracle.jdeveloper.deploy;

public class DefaultDeployerListener implements DeployerListener {
  public void prepared(DeployEvent event) {
  }

  public void deployed(DeployEvent event) {
  }
}
