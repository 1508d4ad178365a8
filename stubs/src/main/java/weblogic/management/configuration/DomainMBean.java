// Stand-in for WebLogic's DomainMBean: a domain's configuration (here its JDBC data sources).
package weblogic.management.configuration;

public interface DomainMBean {
  JDBCSystemResourceMBean[] getJDBCSystemResources();
}
