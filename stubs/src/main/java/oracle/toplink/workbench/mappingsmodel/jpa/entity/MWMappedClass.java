// Stand-in for the TopLink workbench's MWMappedClass: a class listed in a persistence unit or mapped in an ORM
// file; kind is "class" (persistence.xml), "entity", "mapped-superclass" or "embeddable" (orm.xml).
package oracle.toplink.workbench.mappingsmodel.jpa.entity;

import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

public class MWMappedClass {
  private final MWClass mappedClass;
  private final String kind;

  public MWMappedClass(MWClass mappedClass, String kind) {
    this.mappedClass = mappedClass;
    this.kind = kind;
  }

  public MWClass getMappedClass() {
    return mappedClass;
  }

  public String getKind() {
    return kind;
  }

  @Override
  public String toString() {
    return kind + " " + mappedClass;
  }
}
