package oracle.jdevimpl.ejb.facade;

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
}
