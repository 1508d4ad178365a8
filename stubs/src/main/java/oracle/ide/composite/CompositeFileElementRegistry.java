// Stand-in for the IDE's CompositeFileElementRegistry: the composite proxies by element class.
package oracle.ide.composite;

import java.util.ArrayList;
import java.util.List;

public final class CompositeFileElementRegistry {
  private static final List<DefaultCompositeFileElementProxy> PROXIES = new ArrayList<>();

  private CompositeFileElementRegistry() {
  }

  public static synchronized void registerCompositeProxy(DefaultCompositeFileElementProxy proxy) {
    if (proxy != null && !PROXIES.contains(proxy)) {
      PROXIES.add(proxy);
    }
  }
}
