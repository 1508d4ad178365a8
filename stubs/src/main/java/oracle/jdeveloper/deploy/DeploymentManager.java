// Stand-in for the IDE's DeploymentManager: keeps the deployer listeners extensions add (with a condition and weight,
// or for a deployer id, profile class and platform type), and runs a deployment: every listener that applies is told
// prepared (by weight), the deployer deploys, then the listeners are told deployed.
package oracle.jdeveloper.deploy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import oracle.jdeveloper.deploy.meta.PlatformType;

public final class DeploymentManager {
  /** One registration. */
  public static final class Registration {
    public final DeployerListener listener;
    public final ListenerCondition condition;
    public final double weight;
    public final String deployerId;
    public final Class profileClass;
    public final PlatformType platformType;

    Registration(DeployerListener listener, ListenerCondition condition, double weight, String deployerId,
                 Class profileClass, PlatformType platformType) {
      this.listener = listener;
      this.condition = condition;
      this.weight = weight;
      this.deployerId = deployerId;
      this.profileClass = profileClass;
      this.platformType = platformType;
    }

    boolean applies(DeployEvent event) {
      if (condition != null) {
        return condition.shouldFire(event);
      }
      DeployShell shell = event.getShell();
      if (deployerId != null && !deployerId.equals(event.getDeployer().getDeployerId())) {
        return false;
      }
      if (profileClass != null && !profileClass.isInstance(DeployUtil.getProfile(shell))) {
        return false;
      }
      return platformType == null || DeployUtil.getPlatform(shell.getContext()).getType() == platformType;
    }

    @Override
    public String toString() {
      return listener.getClass().getName() + (condition != null ? " (own condition, weight " + weight + ")"
          : " (deployer " + deployerId + ", profile " + (profileClass == null ? null : profileClass.getSimpleName())
            + ", platform " + platformType + ")");
    }
  }

  private static final List<Registration> REGISTRATIONS = new ArrayList<>();

  private DeploymentManager() {
  }

  public static synchronized void addDeployerListener(DeployerListener listener, ListenerCondition condition, double weight) {
    REGISTRATIONS.add(new Registration(listener, condition, weight, null, null, null));
  }

  public static synchronized void addDeployerListener(String deployerId, Class profileClass, PlatformType platformType,
                                                      DeployerListener listener) {
    REGISTRATIONS.add(new Registration(listener, null, 0.5, deployerId, profileClass, platformType));
  }

  public static synchronized List<Registration> getRegistrations() {
    return new ArrayList<>(REGISTRATIONS);
  }

  /** Runs the deployment in the default sequence; returns the listeners that were told prepared. */
  public static List<DeployerListener> deploy(DeployShell shell, Deployer deployer) throws IOException {
    DeployEvent event = new DeployEvent(shell, deployer, DeploymentConstants.DEFAULT_SEQUENCE);
    List<Registration> regs = getRegistrations();
    regs.sort(Comparator.comparingDouble(r -> r.weight));
    List<DeployerListener> fired = new ArrayList<>();
    for (Registration r : regs) {
      if (r.applies(event)) {
        r.listener.prepared(event);
        fired.add(r.listener);
      }
    }
    deployer.deploy(shell);
    for (DeployerListener l : fired) {
      l.deployed(event);
    }
    return fired;
  }
}
