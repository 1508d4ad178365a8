// Stand-in for the IDE's RelationshipRoleSource: the <relationship-role-source> (the bean) of a role.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class RelationshipRoleSource extends BoundElement {
  private static final String[] ORDER = {"description", "ejb-name"};

  public RelationshipRoleSource(Element element) {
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
}
