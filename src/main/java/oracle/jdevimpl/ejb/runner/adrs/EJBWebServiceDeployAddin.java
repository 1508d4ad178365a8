/*
 * On add-in startup, registers a single EJBWebServiceDeployerListener with the deployment manager,
 * passing the same instance as both listener and firing condition.
 */
package oracle.jdevimpl.ejb.runner.adrs;

import oracle.jdeveloper.deploy.DeployAddin;
import oracle.jdeveloper.deploy.DeploymentManager;

public class EJBWebServiceDeployAddin 
  implements DeployAddin {
  public EJBWebServiceDeployAddin() {
    super();
  }

  @Override
  public void startup() {
    EJBWebServiceDeployerListener el = new EJBWebServiceDeployerListener();
    DeploymentManager.addDeployerListener(el, el, 0.5);
  }
}
