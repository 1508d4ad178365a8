// Stand-in for the TopLink workbench's MWNamedQuery: a named JPQL query of an entity (from an annotation on the
// entity class or a <named-query> of a mapping file): its name, its query text and the entity that declares it.
package oracle.toplink.workbench.mappingsmodel.jpa;

import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;

import org.w3c.dom.Element;

public class MWNamedQuery {
  private final String name;
  private final String expression;
  private MWEntity owner;

  public MWNamedQuery(String name, String expression) {
    this(name, expression, null);
  }

  public MWNamedQuery(String name, String expression, MWEntity owner) {
    this.name = name;
    this.expression = expression;
    this.owner = owner;
  }

  /** The query of a <named-query name="..."><query>...</query></named-query> element. */
  public static MWNamedQuery fromElement(Element e, MWEntity owner) {
    java.util.List<Element> q = DomFile.children(e, "query");
    return new MWNamedQuery(e.getAttribute("name"), q.isEmpty() ? "" : DomFile.text(q.get(0)), owner);
  }

  public String getName() {
    return name;
  }

  /** The JPQL text. */
  public String getExpression() {
    return expression;
  }

  /** The entity that declares the query; null for a query of a mapping file's top level. */
  public MWEntity getOwner() {
    return owner;
  }

  /** Sets the entity that declares the query. */
  public void setOwner(MWEntity owner) {
    this.owner = owner;
  }

  @Override
  public String toString() {
    return name + ": " + expression;
  }
}
