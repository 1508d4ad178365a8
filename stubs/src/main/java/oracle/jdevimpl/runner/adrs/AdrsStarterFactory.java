// Stand-in for the IDE's AdrsStarterFactory: decides whether a target can run on the integrated WebLogic server and
// makes its starter. canStartImpl answers TRUE, FALSE or null (not mine), adding messages to the list.
package oracle.jdevimpl.runner.adrs;

import java.util.List;

public abstract class AdrsStarterFactory {
  protected abstract Object canStartImpl(AdrsAdmin adrsAdmin, List errors);

  protected abstract AdrsStarter createStarterImpl(AdrsAdmin adrsAdmin, AdrsStarterCookie cookie);

  public Object canStart(AdrsAdmin adrsAdmin, List errors) {
    return canStartImpl(adrsAdmin, errors);
  }

  public AdrsStarter createStarter(AdrsAdmin adrsAdmin, AdrsStarterCookie cookie) {
    return createStarterImpl(adrsAdmin, cookie);
  }
}
