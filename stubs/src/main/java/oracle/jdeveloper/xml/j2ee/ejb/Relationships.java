// Stand-in for the IDE's Relationships: the <relationships> element of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class Relationships extends BoundElement {
  private static final String[] ORDER = {"description", "ejb-relation"};

  public Relationships(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<EjbRelation> getEjbRelations() {
    return new ElementList<>(this, EjbRelation::new, "ejb-relation");
  }

  public EjbRelation createEjbRelation() {
    return new EjbRelation(createElement("ejb-relation"));
  }
}
