// Stand-in for the IDE's EjbRelation: an <ejb-relation> of ejb-jar.xml, with its two roles.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class EjbRelation extends BoundElement {
  private static final String[] ORDER = {"description", "ejb-relation-name", "ejb-relationship-role"};

  public EjbRelation(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getEjbRelationName() {
    return getChildText("ejb-relation-name");
  }

  public void setEjbRelationName(String value) {
    setChildText("ejb-relation-name", value);
  }

  public ElementList<EjbRelationshipRole> getEjbRelationshipRoles() {
    return new ElementList<>(this, EjbRelationshipRole::new, "ejb-relationship-role");
  }

  public EjbRelationshipRole createEjbRelationshipRole() {
    return new EjbRelationshipRole(createElement("ejb-relationship-role"));
  }

  /** Makes the other relation hold the same content as this one. */
  public void copyTo(EjbRelation other) {
    copyContentTo(other);
  }
}
