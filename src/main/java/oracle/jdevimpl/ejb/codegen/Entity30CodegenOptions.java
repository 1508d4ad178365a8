package oracle.jdevimpl.ejb.codegen;

import oracle.ide.util.Namespace;

/**
 * Code generation options for JPA (EJB 3.0) entities, kept in a namespace.
 */
public final class Entity30CodegenOptions
{
  private static final String USE_EAGER_FETCH = "Entity30CodegenOptions.useEagerFetch";

  private Entity30CodegenOptions()
  {
  }

  /** Whether one-to-many relationships are fetched eagerly; off (JPA's lazy default) unless set. */
  public static boolean getUseEagerFetch(Namespace namespace)
  {
    Object value = namespace.get(USE_EAGER_FETCH);
    // A missing value, or one that is not a Boolean, reads as false.
    return (value instanceof Boolean) && ((Boolean) value).booleanValue();
  }

  public static void setUseEagerFetch(Namespace namespace, boolean useEagerFetch)
  {
    namespace.put(USE_EAGER_FETCH, Boolean.valueOf(useEagerFetch));
  }
}
