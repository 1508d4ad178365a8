// Stand-in for the IDE's Namespace: named values a wizard or generator passes between its steps; a child
// namespace sees its parent's values unless it sets its own.
package oracle.ide.util;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Namespace {
  private final Namespace parent;
  private final Map<String, Object> values = new HashMap<>();

  public Namespace() {
    this(null);
  }

  public Namespace(Namespace parent) {
    this.parent = parent;
  }

  /** The value set here, else the parent's; null when none is set. */
  public Object get(String name) {
    if (values.containsKey(name)) {
      return values.get(name);
    }
    return parent == null ? null : parent.get(name);
  }

  public Object find(String name) {
    return get(name);
  }

  public void put(String name, Object value) {
    values.put(name, value);
  }

  public Object remove(String name) {
    return values.remove(name);
  }

  public boolean containsKey(String name) {
    return values.containsKey(name) || (parent != null && parent.containsKey(name));
  }

  public Set<String> keySet() {
    Set<String> keys = new LinkedHashSet<>();
    if (parent != null) {
      keys.addAll(parent.keySet());
    }
    keys.addAll(values.keySet());
    return keys;
  }

  @Override
  public String toString() {
    return values + (parent == null ? "" : " <- " + parent);
  }
}
