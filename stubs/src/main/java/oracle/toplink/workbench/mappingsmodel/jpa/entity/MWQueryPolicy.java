// Stand-in for the TopLink workbench's MWQueryPolicy: the named JPQL and native queries of one entity.
package oracle.toplink.workbench.mappingsmodel.jpa.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNativeQuery;

public class MWQueryPolicy {
  private final List<MWNamedQuery> queries;

  public MWQueryPolicy(List<MWNamedQuery> queries) {
    this.queries = new ArrayList<>(queries);
  }

  /** The named JPQL queries (native queries are listed by nativeQueries). */
  public Iterator<MWNamedQuery> namedQueries() {
    List<MWNamedQuery> out = new ArrayList<>();
    for (MWNamedQuery q : queries) {
      if (!(q instanceof MWNativeQuery)) {
        out.add(q);
      }
    }
    return out.iterator();
  }

  /** The named native (SQL) queries. */
  public Iterator<MWNativeQuery> nativeQueries() {
    List<MWNativeQuery> out = new ArrayList<>();
    for (MWNamedQuery q : queries) {
      if (q instanceof MWNativeQuery) {
        out.add((MWNativeQuery) q);
      }
    }
    return out.iterator();
  }

  /** The query of that name; null when none. */
  public MWNamedQuery getNamedQuery(String name) {
    for (MWNamedQuery q : queries) {
      if (q.getName().equals(name)) {
        return q;
      }
    }
    return null;
  }
}
