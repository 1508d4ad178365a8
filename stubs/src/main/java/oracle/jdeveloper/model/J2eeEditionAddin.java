// Stand-in for the IDE's J2eeEditionAddin: the (overridable) embedded-server starter factories by node class. The host
// runs a context with start(context, errors): the factories registered for the node's class are asked in order; the
// first that answers TRUE makes the starter, which is started. Null (and the messages in errors) when none can.
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.jdevimpl.runner.oc4j.Oc4jAdmin;
import oracle.jdevimpl.runner.oc4j.Oc4jStarter;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterCookie;
import oracle.jdevimpl.runner.oc4j.Oc4jStarterFactory;

public final class J2eeEditionAddin {
  private static final List<Object[]> FACTORIES = new ArrayList<>();

  private J2eeEditionAddin() {
  }

  public static synchronized void registerOverridableStarterFactory(Class nodeClass, Oc4jStarterFactory factory) {
    FACTORIES.add(new Object[] { nodeClass, factory });
  }

  public static synchronized List<Oc4jStarterFactory> getStarterFactories(Object node) {
    List<Oc4jStarterFactory> out = new ArrayList<>();
    for (Object[] e : FACTORIES) {
      if (node != null && ((Class) e[0]).isInstance(node)) {
        out.add((Oc4jStarterFactory) e[1]);
      }
    }
    return out;
  }

  public static Oc4jStarter start(Context context, List errors) {
    Oc4jAdmin admin = new Oc4jAdmin(context);
    for (Oc4jStarterFactory f : getStarterFactories(context.getNode())) {
      if (Boolean.TRUE.equals(f.canStart(admin, errors))) {
        Oc4jStarter s = f.createStarter(admin, new Oc4jStarterCookie());
        if (s != null) {
          s.start();
          return s;
        }
      }
    }
    return null;
  }
}
