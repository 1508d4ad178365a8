package oracle.jdeveloper.ejb;

/**
 * One end's view of a relationship between two EJB 3.0 entities: the relationship annotation
 * (for example javax.persistence.OneToMany), the entity classes at both ends, the relationship
 * field at each end and the ids of the engines of both entities.
 */
public class Ejb3RelInfo {
  /** Fully qualified name of the relationship annotation on this end. */
  public String relType;
  public String thisEndBeanClass;
  public String thatEndBeanClass;
  public EjbFieldInfo thisEndFieldInfo;
  public EjbFieldInfo thatEndFieldInfo;
  public String thisEndBeanEngineId;
  public String thatEndBeanEngineId;

  @Override
  public String toString() {
    // Prints as "a.Order.lines javax.persistence.OneToMany a.Line.order"; a missing field on this
    // end prints "null", one on that end is left out.
    return thisEndBeanClass + "." + (thisEndFieldInfo == null ? null : thisEndFieldInfo.name) + " " + relType + " "
        + thatEndBeanClass + (thatEndFieldInfo == null ? "" : "." + thatEndFieldInfo.name);
  }
}
