package oracle.jdevimpl.ejb.codegen;

import oracle.ide.util.Namespace;

/**
 * Code generation options for entities and for the facade methods that handle them, kept in a
 * namespace.
 */
public final class EntityCodegenOptions
{
  private static final String USE_GENERIC_COLLECTION_TYPES =
    "EntityCodegenOptions.useGenericCollectionTypes";

  private EntityCodegenOptions()
  {
  }

  public static void setUseGenericCollectionTypes(Namespace namespace, boolean useGenericTypes)
  {
    namespace.put(USE_GENERIC_COLLECTION_TYPES, Boolean.valueOf(useGenericTypes));
  }

  /**
   * Whether collections are written with a type argument (List&lt;Dept&gt;). Without a stored
   * choice this is true, the project default for genGenericCollectionTypeInfo.
   */
  public static boolean getUseGenericCollectionTypes(Namespace namespace)
  {
    Object value = namespace.get(USE_GENERIC_COLLECTION_TYPES);
    return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : true;
  }
}
