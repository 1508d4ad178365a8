// Stand-in for the IDE's JdbcDataSourceParams: the <jdbc-data-source-params> of a WebLogic JDBC descriptor
// (JNDI name, scope, transaction protocol).
package oracle.jdeveloper.xml.wl.jdbc;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class JdbcDataSourceParams extends BoundElement {
  private static final String[] ORDER = {
    "jndi-name", "scope", "row-prefetch", "row-prefetch-size", "stream-chunk-size", "algorithm-type", "data-source-list",
    "connection-pool-failover-callback-handler", "failover-request-if-busy", "global-transactions-protocol"
  };

  public JdbcDataSourceParams(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setJndiName(String value) {
    setChildText("jndi-name", value);
  }

  public void setScope(String value) {
    setChildText("scope", value);
  }

  public void setGlobalTransactionsProtocol(String value) {
    setChildText("global-transactions-protocol", value);
  }
}
