// Stand-in for the TopLink workbench's MWNativeQuery: a named native (SQL) query of an entity (from its
// @NamedNativeQuery), with its result class and result set mapping when given.
package oracle.toplink.workbench.mappingsmodel.jpa;

import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

public class MWNativeQuery extends MWNamedQuery {
  private final MWClass resultClass;
  private final String resultSetMapping;

  public MWNativeQuery(String name, String expression, MWClass resultClass, String resultSetMapping) {
    super(name, expression);
    this.resultClass = resultClass;
    this.resultSetMapping = resultSetMapping;
  }

  /** Null when the query names no result class. */
  public MWClass getResultClass() {
    return resultClass;
  }

  /** Null when the query names no result set mapping. */
  public String getResultSetMapping() {
    return resultSetMapping;
  }
}
