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

  private static final String CMR_COLLECTION_TYPE = "EntityCodegenOptions.cmrCollectionType";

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
    // A missing value, or one that is not a Boolean, reads as true.
    return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : true;
  }

  /**
   * The collection type of the many side of relationships (java.util.Collection, java.util.List,
   * java.util.Set); java.util.List unless set.
   */
  public static String getCmrCollectionType(Namespace namespace)
  {
    Object value = namespace.get(CMR_COLLECTION_TYPE);
    // A missing value, or one that is not a String, reads as "java.util.List". The stored string
    // is not checked against the three listed types.
    return (value instanceof String) ? (String) value : "java.util.List";
  }

  public static void setCmrCollectionType(Namespace namespace, String collectionType)
  {
    namespace.put(CMR_COLLECTION_TYPE, collectionType);
  }
}
