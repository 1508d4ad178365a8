// Stand-in for the IDE's WeblogicJdbc: the <jdbc-data-source> root of a WebLogic "<name>-jdbc.xml" descriptor.
package oracle.jdeveloper.xml.wl.jdbc;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class WeblogicJdbc extends BoundElement {
  private static final String[] ORDER = {
    "name", "internal-properties", "jdbc-driver-params", "jdbc-connection-pool-params", "jdbc-data-source-params",
    "jdbc-xa-params", "jdbc-oracle-params"
  };

  public WeblogicJdbc(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setName(String value) {
    setChildText("name", value);
  }

  public JdbcDriverParams getJdbcDriverParams() {
    Element e = child("jdbc-driver-params");
    return e == null ? null : new JdbcDriverParams(e);
  }

  public JdbcDriverParams getOrCreateJdbcDriverParams() {
    return new JdbcDriverParams(getOrCreateChild("jdbc-driver-params"));
  }

  public JdbcDataSourceParams getJdbcDataSourceParams() {
    Element e = child("jdbc-data-source-params");
    return e == null ? null : new JdbcDataSourceParams(e);
  }

  public JdbcDataSourceParams getOrCreateJdbcDataSourceParams() {
    return new JdbcDataSourceParams(getOrCreateChild("jdbc-data-source-params"));
  }
}
