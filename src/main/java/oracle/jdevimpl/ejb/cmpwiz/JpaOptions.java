package oracle.jdevimpl.ejb.cmpwiz;

import oracle.ide.util.Namespace;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

/**
 * The JPA choices of the entity wizards, kept in the wizard namespace: the persistence unit the new
 * entities are added to, the data source name the unit uses, and the connection a data source was
 * made from. Each value has one key; the getters return null when nothing was stored.
 */
public final class JpaOptions {
  /**
   * The keys are prefixed with the class name to keep them apart from other entries in the shared
   * wizard namespace.
   */
  private static final String MW_PERSISTENCE_UNIT = "JpaOptions.persistenceUnit";
  private static final String DATA_SOURCE = "JpaOptions.dataSource";
  private static final String DATABASE_PROVIDER = "JpaOptions.databaseProvider";

  private JpaOptions() {
  }

  public static MWPersistenceUnit getMWPersistenceUnit(Namespace ns) {
    Object v = ns.get(MW_PERSISTENCE_UNIT);
    // A missing value and a value of another type both read as null.
    return v instanceof MWPersistenceUnit ? (MWPersistenceUnit) v : null;
  }

  public static void setMWPersistenceUnit(Namespace ns, MWPersistenceUnit persistenceUnit) {
    // Whatever is stored here, including null, is what the getter later sees.
    ns.put(MW_PERSISTENCE_UNIT, persistenceUnit);
  }

  /** The name of the data source (or offline database) the persistence unit uses. */
  public static String getDataSource(Namespace ns) {
    Object v = ns.get(DATA_SOURCE);
    return v instanceof String ? (String) v : null;
  }

  public static void setDataSource(Namespace ns, String dataSource) {
    ns.put(DATA_SOURCE, dataSource);
  }

  public static DatabaseProvider getDatabaseProvider(Namespace ns) {
    // Only a DatabaseProvider is returned. Any other stored object reads as null.
    Object v = ns.get(DATABASE_PROVIDER);
    return v instanceof DatabaseProvider ? (DatabaseProvider) v : null;
  }

  public static void setDatabaseProvider(Namespace ns, DatabaseProvider provider) {
    ns.put(DATABASE_PROVIDER, provider);
  }
}
