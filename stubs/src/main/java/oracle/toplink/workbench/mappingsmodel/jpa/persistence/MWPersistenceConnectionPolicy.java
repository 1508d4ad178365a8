// Stand-in for the TopLink workbench's MWPersistenceConnectionPolicy: the data sources of one persistence unit,
// read from and written to its <jta-data-source> and <non-jta-data-source> elements (and the JTA data source
// property under <properties>); each change is written to persistence.xml.
package oracle.toplink.workbench.mappingsmodel.jpa.persistence;

import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;

import org.w3c.dom.Element;

public class MWPersistenceConnectionPolicy {
  /** The property that names the JTA data source of the unit. */
  public static final String JTA_DATA_SOURCE_PROPERTY = "javax.persistence.jtaDataSource";

  private final MWPersistenceUnit unit;

  MWPersistenceConnectionPolicy(MWPersistenceUnit unit) {
    this.unit = unit;
  }

  public String getJtaDatasourceName() {
    return text("jta-data-source");
  }

  /** Sets the JTA data source; a unit with one has transaction-type JTA. */
  public void setJtaDatasourceName(String name) {
    if (name != null) {
      unit.getElement().setAttribute("transaction-type", "JTA");
    }
    setText("jta-data-source", name, "non-jta-data-source", "mapping-file", "jar-file", "class",
        "exclude-unlisted-classes", "shared-cache-mode", "validation-mode", "properties");
  }

  public String getNonJtaDatasourceName() {
    return text("non-jta-data-source");
  }

  /** Sets (or with null removes) the JTA data source property. */
  public void setJtaDatasourcePropertyName(String name) {
    Element p = property(name != null);
    if (p == null) {
      return;
    }
    if (name == null) {
      p.getParentNode().removeChild(p);
    } else {
      p.setAttribute("value", name);
    }
    unit.getPersistenceConfiguration().save();
  }

  private Element property(boolean create) {
    Element u = unit.getElement();
    Element props = first(u, "properties");
    if (props == null) {
      if (!create) {
        return null;
      }
      props = u.getOwnerDocument().createElementNS(u.getNamespaceURI(), "properties");
      u.appendChild(props);
    }
    for (Element p : DomFile.children(props, "property")) {
      if (JTA_DATA_SOURCE_PROPERTY.equals(p.getAttribute("name"))) {
        return p;
      }
    }
    if (!create) {
      return null;
    }
    Element p = u.getOwnerDocument().createElementNS(u.getNamespaceURI(), "property");
    p.setAttribute("name", JTA_DATA_SOURCE_PROPERTY);
    props.appendChild(p);
    return p;
  }

  private static Element first(Element parent, String name) {
    java.util.List<Element> l = DomFile.children(parent, name);
    return l.isEmpty() ? null : l.get(0);
  }

  private String text(String name) {
    Element e = first(unit.getElement(), name);
    String t = DomFile.text(e);
    return t == null || t.isEmpty() ? null : t;
  }

  private void setText(String name, String value, String... followers) {
    Element u = unit.getElement();
    Element e = first(u, name);
    if (value == null) {
      if (e != null) {
        u.removeChild(e);
      }
    } else {
      if (e == null) {
        e = u.getOwnerDocument().createElementNS(u.getNamespaceURI(), name);
        MWPersistenceUnit.insertInOrder(u, e, followers);
      }
      e.setTextContent(value);
    }
    unit.getPersistenceConfiguration().save();
  }
}
