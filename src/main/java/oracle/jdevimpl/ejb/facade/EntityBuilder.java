package oracle.jdevimpl.ejb.facade;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;

/**
 * One group of a session facade: the facade methods that handle one entity. Facade builders
 * subclass it (usually anonymously) for each entity they offer; a group of methods that belongs to
 * no entity has no entity class.
 */
public abstract class EntityBuilder
{
  /**
   * The qualified name of the entity class this group handles; null for the group of methods that
   * belongs to no entity.
   */
  public abstract String getEntityClass();

  /** The text of the group in the facade tree; the entity class by default. */
  public String getLabel()
  {
    String entityClass = getEntityClass();
    // The group with no entity gets an empty label rather than null, so the tree and toString
    // never show "null".
    return (entityClass != null) ? entityClass : "";
  }

  /** The builders (MethodBuilder) of the group's facade methods; none by default. */
  public List getMethodBuilders()
  {
    // A new empty list on each call; subclasses override this to supply their builders.
    return new ArrayList();
  }

  /** The project of the entity; null by default. */
  public Project getProject()
  {
    return null;
  }

  @Override
  public String toString()
  {
    return getLabel();
  }
}
