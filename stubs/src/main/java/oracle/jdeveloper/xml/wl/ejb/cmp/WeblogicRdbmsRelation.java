// Stand-in for the IDE's WeblogicRdbmsRelation: a <weblogic-rdbms-relation> of weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class WeblogicRdbmsRelation extends BoundElement {
  private static final String[] ORDER = {"relation-name", "table-name", "weblogic-relationship-role"};

  public WeblogicRdbmsRelation(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getRelationName() {
    return getChildText("relation-name");
  }

  public void setRelationName(String value) {
    setChildText("relation-name", value);
  }

  public ElementList<WeblogicRelationshipRole> getWeblogicRelationshipRoles() {
    return new ElementList<>(this, WeblogicRelationshipRole::new, "weblogic-relationship-role");
  }

  public WeblogicRelationshipRole createWeblogicRelationshipRole() {
    return new WeblogicRelationshipRole(createElement("weblogic-relationship-role"));
  }
}
