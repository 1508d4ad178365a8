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

  public static synchronized List<DefaultCompositeFileElementProxy> getCompositeProxies() {
    return new ArrayList<>(PROXIES);
  }

  /** The proxy registered for the element's class (or a superclass), or null. */
  public static synchronized DefaultCompositeFileElementProxy getCompositeProxy(Object element) {
    for (DefaultCompositeFileElementProxy p : PROXIES) {
      if (element != null && p.getElementClass().isInstance(element)) {
        return p;
      }
    }
    return null;
  }
}
