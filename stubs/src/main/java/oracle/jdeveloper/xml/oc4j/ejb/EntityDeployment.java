// Stand-in for the IDE's EntityDeployment: an <entity-deployment> of orion-ejb-jar.xml (table, data source,
// persistence manager, key and field mappings of one entity bean).
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class EntityDeployment extends EjbDeployment {
  private static final String[] ORDER = {
    "ior-security-config", "primkey-mapping", "cmp-field-mapping", "finder-method", "on-owner", "on-remove",
    "on-create", "on-store", "on-load", "env-entry-mapping", "ejb-ref-mapping", "resource-ref-mapping",
    "resource-env-ref-mapping", "message-destination-ref-mapping", "persistence-manager"
  };

  public EntityDeployment(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getTable() {
    return getAttr("table");
  }

  public String getDataSource() {
    return getAttr("data-source");
  }

  /**
   * The persistence manager of the bean ("toplink" or "orion"): the name of its <persistence-manager>, or a
   * pm-name attribute on the deployment itself; null when neither is there.
   */
  public String getPmName() {
    Element pm = child("persistence-manager");
    if (pm != null && pm.hasAttribute("name")) {
      return pm.getAttribute("name");
    }
    return getAttr("pm-name");
  }

  public PrimkeyMapping getPrimkeyMapping() {
    Element e = child("primkey-mapping");
    return e == null ? null : new PrimkeyMapping(e);
  }

  public ElementList<CmpFieldMapping> getCmpFieldMappings() {
    return new ElementList<>(this, CmpFieldMapping::new, "cmp-field-mapping");
  }

  public CmpFieldMapping createCmpFieldMapping() {
    return new CmpFieldMapping(createElement("cmp-field-mapping"));
  }
}
