// Stand-in for the IDE's WeblogicRdbmsBean: a <weblogic-rdbms-bean> (table mapping of one CMP bean) of
// weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class WeblogicRdbmsBean extends BoundElement {
  private static final String[] ORDER = {
    "ejb-name", "data-source-jndi-name", "unknown-primary-key-field", "table-map", "field-group",
    "relationship-caching", "sql-shape", "weblogic-query", "delay-database-insert-until", "use-select-for-update",
    "lock-order", "instance-lock-order", "automatic-key-generation", "check-exists-on-method", "cluster-invalidation-disabled"
  };

  public WeblogicRdbmsBean(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getEjbName() {
    return getChildText("ejb-name");
  }

  public void setEjbName(String value) {
    setChildText("ejb-name", value);
  }

  public void setDataSourceJndiName(String value) {
    setChildText("data-source-jndi-name", value);
  }

  public ElementList<TableMap> getTableMaps() {
    return new ElementList<>(this, TableMap::new, "table-map");
  }

  public TableMap createTableMap() {
    return new TableMap(createElement("table-map"));
  }
}
