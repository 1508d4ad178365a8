// Stand-in for the IDE's TechnologyRegistry: the technologies extensions register (key, label, description, the
// technologies each depends on), and the listeners told when a project's technology scope gains a key (the
// TechnologyScopeConfiguration tells it; a key gained brings in the keys it depends on).
package oracle.ide.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class TechnologyRegistry {
  private static final TechnologyRegistry INSTANCE = new TechnologyRegistry();

  /** One registered technology. */
  public static final class Technology {
    public final TechId id;
    public final String label;
    public final String description;
    public final TechId[] dependencies;

    Technology(TechId id, String label, String description, TechId[] dependencies) {
      this.id = id;
      this.label = label;
      this.description = description;
      this.dependencies = dependencies == null ? new TechId[0] : dependencies;
    }

    @Override
    public String toString() {
      return id + " (" + label + ") depends on " + java.util.Arrays.toString(dependencies);
    }
  }

  private final Map<String, TechId> ids = new LinkedHashMap<>();
  private final Map<String, Technology> technologies = new LinkedHashMap<>();
  private final List<BiConsumer<Project, String>> addedListeners = new ArrayList<>();

  public static TechnologyRegistry getInstance() {
    return INSTANCE;
  }

  /** The handle of the key (the same object every time). */
  public synchronized TechId getTechId(String key) {
    return key == null ? null : ids.computeIfAbsent(key, TechId::new);
  }

  public synchronized TechId registerTechnology(String key, String label, String description, TechId[] dependencies) {
    TechId id = getTechId(key);
    technologies.put(key, new Technology(id, label, description, dependencies));
    return id;
  }

  private void collect(String key, List<String> out) {
    if (key == null || out.contains(key)) {
      return;
    }
    Technology t = technologies.get(key);
    if (t != null) {
      for (TechId d : t.dependencies) {
        if (d != null) {
          collect(d.getKey(), out);
        }
      }
    }
    out.add(key);
  }

  /** A listener told (project, key) for each technology key a project's scope gains. */
  public synchronized void addTechnologyAddedListener(BiConsumer<Project, String> listener) {
    addedListeners.add(listener);
  }

  /** Called by TechnologyScopeConfiguration with the keys the project's scope has just gained. */
  public void technologiesAdded(Project project, List<String> keys) {
    List<BiConsumer<Project, String>> ls;
    synchronized (this) {
      ls = new ArrayList<>(addedListeners);
    }
    for (String k : keys) {
      for (BiConsumer<Project, String> l : ls) {
        l.accept(project, k);
      }
    }
  }
}
