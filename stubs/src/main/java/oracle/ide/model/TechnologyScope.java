// Stand-in for the IDE's TechnologyScope: the set of technology keys ("EJB", "TOPLINK", ...) a project works with.
package oracle.ide.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class TechnologyScope {
  private final Set<String> keys = new LinkedHashSet<>();

  public TechnologyScope() {
  }

  public TechnologyScope(String[] keys) {
    setTechnologyKeys(keys);
  }

  public String[] getTechnologyKeys() {
    return keys.toArray(new String[0]);
  }

  public void setTechnologyKeys(String[] newKeys) {
    keys.clear();
    addTechnologyKeys(newKeys);
  }

  public void addTechnologyKeys(String[] newKeys) {
    if (newKeys != null) {
      for (String k : newKeys) {
        if (k != null) {
          keys.add(k);
        }
      }
    }
  }

  @Override
  public String toString() {
    return keys.toString();
  }
}
