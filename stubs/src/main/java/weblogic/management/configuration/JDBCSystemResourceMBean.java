// Stand-in for WebLogic's JDBCSystemResourceMBean: one JDBC data source of a domain: its name and JNDI names.
package weblogic.management.configuration;

public interface JDBCSystemResourceMBean {
  String getName();

  /**
   * Nested here, unlike WebLogic, whose JDBCDataSourceBean is in weblogic.j2ee.descriptor.wl.
   */
  JDBCDataSourceBean getJDBCResource();

  /** The data source descriptor. */
  interface JDBCDataSourceBean {
    JDBCDataSourceParamsBean getJDBCDataSourceParams();
  }

  /** The data source's parameters. */
  interface JDBCDataSourceParamsBean {
    String[] getJNDINames();
  }
}
