// Stand-in for the IDE's Oc4jStarterFactory: decides whether a target can run on the embedded OC4J server and makes
// its starter. canStartImpl answers TRUE (can), FALSE (cannot) or null (not mine), adding messages to the list.
package oracle.jdevimpl.runner.oc4j;

import java.util.List;

public abstract class Oc4jStarterFactory {
  protected abstract Object canStartImpl(Oc4jAdmin context, List buffer);

  protected abstract Oc4jStarter createStarterImpl(Oc4jAdmin context, Oc4jStarterCookie cookie);

  public Object canStart(Oc4jAdmin context, List buffer) {
    return canStartImpl(context, buffer);
  }

  public Oc4jStarter createStarter(Oc4jAdmin context, Oc4jStarterCookie cookie) {
    return createStarterImpl(context, cookie);
  }
}
