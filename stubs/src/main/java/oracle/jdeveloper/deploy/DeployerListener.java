// Stand-in for the IDE's DeployerListener: told of the steps of a deployment (prepared runs before the archive is
// written, so a listener may still change its entries).
package oracle.jdeveloper.deploy;

public interface DeployerListener {
  void prepared(DeployEvent event);

  void deployed(DeployEvent event);
}
