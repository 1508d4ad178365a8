// Stand-in for the IDE's WeblogicRdbmsJar: the <weblogic-rdbms-jar> root of weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class WeblogicRdbmsJar extends BoundElement {
  private static final String[] ORDER = {
    "weblogic-rdbms-bean", "weblogic-rdbms-relation", "order-database-operations", "enable-batch-operations",
    "create-default-dbms-tables", "validate-db-schema-with", "database-type", "default-dbms-tables-ddl",
    "compatibility"
  };

  public WeblogicRdbmsJar(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<WeblogicRdbmsBean> getWeblogicRdbmsBeans() {
    return new ElementList<>(this, WeblogicRdbmsBean::new, "weblogic-rdbms-bean");
  }

  public WeblogicRdbmsBean createWeblogicRdbmsBean() {
    return new WeblogicRdbmsBean(createElement("weblogic-rdbms-bean"));
  }

  public WeblogicRdbmsBean findWeblogicRdbmsBean(String ejbName) {
    if (ejbName != null) {
      for (WeblogicRdbmsBean bean : getWeblogicRdbmsBeans()) {
        if (ejbName.equals(bean.getEjbName())) {
          return bean;
        }
      }
    }
    return null;
  }

  public ElementList<WeblogicRdbmsRelation> getWeblogicRdbmsRelations() {
    return new ElementList<>(this, WeblogicRdbmsRelation::new, "weblogic-rdbms-relation");
  }

  public WeblogicRdbmsRelation createWeblogicRdbmsRelation() {
    return new WeblogicRdbmsRelation(createElement("weblogic-rdbms-relation"));
  }

  public WeblogicRdbmsRelation findWeblogicRdbmsRelation(String relationName) {
    if (relationName != null) {
      for (WeblogicRdbmsRelation relation : getWeblogicRdbmsRelations()) {
        if (relationName.equals(relation.getRelationName())) {
          return relation;
        }
      }
    }
    return null;
  }
}
