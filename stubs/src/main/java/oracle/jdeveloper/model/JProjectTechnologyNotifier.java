// Stand-in for the IDE's JProjectTechnologyNotifier: listeners told when a project's technology scope gains the key
// they registered for (TechnologyScopeConfiguration reports the keys a scope gains to the TechnologyRegistry).
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.TechnologyRegistry;

public final class JProjectTechnologyNotifier {
  private static final List<Object[]> LISTENERS = new ArrayList<>();
  private static boolean hooked;

  private JProjectTechnologyNotifier() {
  }

  public static synchronized void registerTechnologyListener(String technologyKey, JProjectTechnologyAdapter listener) {
    LISTENERS.add(new Object[] { technologyKey, listener });
    if (!hooked) {
      hooked = true;
      TechnologyRegistry.getInstance().addTechnologyAddedListener((project, key) -> {
        for (Object[] e : listeners()) {
          if (key.equals(e[0])) {
            ((JProjectTechnologyAdapter) e[1]).technologyAdded(new JProjectTechnologyEvent(project, key));
          }
        }
      });
    }
  }

  private static synchronized List<Object[]> listeners() {
    return new ArrayList<>(LISTENERS);
  }
}
