// Stand-in for the IDE's CmpFieldMapping: a <cmp-field-mapping> of orion-ejb-jar.xml, which maps a CMP or CMR
// field to a column (persistence-name), to the key of another bean (<entity-ref>) or to several columns (<fields>).
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class CmpFieldMapping extends BoundElement {
  private static final String[] ORDER = {"entity-ref", "list-mapping", "collection-mapping", "set-mapping", "map-mapping", "fields", "properties"};

  public CmpFieldMapping(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  /** The field name. */
  public String getName() {
    return getAttr("name");
  }

  public void setName(String value) {
    setAttr("name", value);
  }

  /** The column name. */
  public String getPersistenceName() {
    return getAttr("persistence-name");
  }

  /** The column's database type, such as NUMBER(4) or VARCHAR2(10). */
  public String getPersistenceType() {
    return getAttr("persistence-type");
  }

  public EntityRef getEntityRef() {
    Element e = child("entity-ref");
    return e == null ? null : new EntityRef(e);
  }

  public void setEntityRef(EntityRef value) {
    setChild("entity-ref", value);
  }

  public EntityRef createEntityRef() {
    return new EntityRef(createElement("entity-ref"));
  }

  public Fields getFields() {
    Element e = child("fields");
    return e == null ? null : new Fields(e);
  }
}
