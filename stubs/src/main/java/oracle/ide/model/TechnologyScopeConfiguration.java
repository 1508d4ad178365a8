// Stand-in for the IDE's TechnologyScopeConfiguration: a project's technology scope, kept in the project's
// properties (HashStructure) so that it persists with the project.
package oracle.ide.model;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class TechnologyScopeConfiguration {
  public static final String DATA_KEY = "oracle.ide.model.TechnologyScopeConfiguration";
  private static final String KEYS = "technologyScope";

  private final Project project;

  private TechnologyScopeConfiguration(Project project) {
    this.project = project;
  }

  public static TechnologyScopeConfiguration getInstance(Project project) {
    return new TechnologyScopeConfiguration(project);
  }

  private HashStructure hash() {
    return project.getProperties().getOrCreateHashStructure(DATA_KEY);
  }

  public TechnologyScope getTechnologyScope() {
    TechnologyScope scope = new TechnologyScope();
    ListStructure list = hash().getListStructure(KEYS);
    if (list != null) {
      for (Object o : list) {
        scope.addTechnologyKeys(new String[] { String.valueOf(o) });
      }
    }
    return scope;
  }

  /** Replaces the project's technology scope. */
  public void setTechnologyScope(TechnologyScope scope) {
    ListStructure list = hash().getOrCreateListStructure(KEYS);
    java.util.List<String> before = new java.util.ArrayList<>();
    for (Object o : list) {
      before.add(String.valueOf(o));
    }
    list.clear();
    if (scope != null) {
      for (String k : scope.getTechnologyKeys()) {
        list.add(k);
      }
    }
    // the technology listeners hear of each key the scope has gained
    java.util.List<String> gained = new java.util.ArrayList<>();
    if (scope != null) {
      for (String k : scope.getTechnologyKeys()) {
        if (!before.contains(k)) {
          gained.add(k);
        }
      }
    }
    if (!gained.isEmpty()) {
      TechnologyRegistry.getInstance().technologiesAdded(project, gained);
    }
  }

  /** Adds the keys to the project's technology scope, keeping the keys it has. */
  public void updateTechnologyScope(String[] keys) {
    TechnologyScope scope = getTechnologyScope();
    scope.addTechnologyKeys(keys);
    setTechnologyScope(scope);
  }
}
