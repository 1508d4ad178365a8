// Stand-in for the IDE's EjbRelationshipRole: one <ejb-relationship-role> (end) of a relation.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class EjbRelationshipRole extends BoundElement {
  private static final String[] ORDER = {
    "description", "ejb-relationship-role-name", "multiplicity", "cascade-delete", "relationship-role-source",
    "cmr-field"
  };

  public EjbRelationshipRole(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getEjbRelationshipRoleName() {
    return getChildText("ejb-relationship-role-name");
  }

  public void setEjbRelationshipRoleName(String value) {
    setChildText("ejb-relationship-role-name", value);
  }

  /** "One" or "Many". */
  public String getMultiplicity() {
    return getChildText("multiplicity");
  }

  public void setMultiplicity(String value) {
    setChildText("multiplicity", value);
  }

  public RelationshipRoleSource getRelationshipRoleSource() {
    Element e = child("relationship-role-source");
    return e == null ? null : new RelationshipRoleSource(e);
  }

  public void setRelationshipRoleSource(RelationshipRoleSource value) {
    setChild("relationship-role-source", value);
  }

  public RelationshipRoleSource createRelationshipRoleSource() {
    return new RelationshipRoleSource(createElement("relationship-role-source"));
  }

  public CmrField getCmrField() {
    Element e = child("cmr-field");
    return e == null ? null : new CmrField(e);
  }

  public void setCmrField(CmrField value) {
    setChild("cmr-field", value);
  }

  public CmrField createCmrField() {
    return new CmrField(createElement("cmr-field"));
  }
}
