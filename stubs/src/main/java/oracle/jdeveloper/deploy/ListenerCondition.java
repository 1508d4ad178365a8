// Stand-in for the IDE's ListenerCondition: decides whether a deployer listener is told of a deployment event.
package oracle.jdeveloper.deploy;

public interface ListenerCondition {
  boolean shouldFire(DeployEvent event);
}
