// Stand-in for the IDE's AdrsStarterAddin: the ADRS starter factories by node class. The host runs a context with
// start(context, errors): the factories registered for the node's class are asked in order; the first that answers
// TRUE makes the starter, which is started. Null (and the messages in errors) when none can.
package oracle.jdevimpl.runner.adrs;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;

public final class AdrsStarterAddin {
  private static final List<Object[]> FACTORIES = new ArrayList<>();

  private AdrsStarterAddin() {
  }

  public static synchronized void registerAdrsStarterFactory(Class nodeClass, AdrsStarterFactory factory) {
    FACTORIES.add(new Object[] { nodeClass, factory });
  }

  /** The factories registered for the object's class, in order. */
  public static synchronized List<AdrsStarterFactory> getStarterFactories(Object node) {
    List<AdrsStarterFactory> out = new ArrayList<>();
    for (Object[] e : FACTORIES) {
      if (node != null && ((Class) e[0]).isInstance(node)) {
        out.add((AdrsStarterFactory) e[1]);
      }
    }
    return out;
  }

  public static AdrsStarter start(Context context, List errors) {
    AdrsAdmin admin = new AdrsAdmin(context);
    for (AdrsStarterFactory f : getStarterFactories(context.getNode())) {
      if (Boolean.TRUE.equals(f.canStart(admin, errors))) {
        AdrsStarter s = f.createStarter(admin, new AdrsStarterCookie());
        if (s != null) {
          s.start();
          return s;
        }
      }
    }
    return null;
  }
}
