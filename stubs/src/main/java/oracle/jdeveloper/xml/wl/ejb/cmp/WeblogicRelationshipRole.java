// Stand-in for the IDE's WeblogicRelationshipRole: a <weblogic-relationship-role> of weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class WeblogicRelationshipRole extends BoundElement {
  private static final String[] ORDER = {"relationship-role-name", "group-name", "relationship-role-map", "db-cascade-delete"};

  public WeblogicRelationshipRole(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setRelationshipRoleName(String value) {
    setChildText("relationship-role-name", value);
  }

  public void setRelationshipRoleMap(RelationshipRoleMap value) {
    setChild("relationship-role-map", value);
  }

  public RelationshipRoleMap createRelationshipRoleMap() {
    return new RelationshipRoleMap(createElement("relationship-role-map"));
  }
}
