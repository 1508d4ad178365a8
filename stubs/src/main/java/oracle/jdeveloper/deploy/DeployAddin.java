// Stand-in for the IDE's DeployAddin: a deployment extension, started once (startup) when the host loads it.
package oracle.jdeveloper.deploy;

public interface DeployAddin {
  void startup();
}
