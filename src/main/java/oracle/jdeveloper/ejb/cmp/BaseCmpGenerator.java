package oracle.jdeveloper.ejb.cmp;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.db.Database;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbGenerator;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.db.DBColumn;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.CmrField;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelationshipRole;
import oracle.jdeveloper.xml.j2ee.ejb.RelationshipRoleSource;

/**
 * The common part of the CMP (EJB 2.x) entities-from-tables generators: a bean state per chosen
 * table, then per state the bean classes and ejb-jar.xml entry and a CMP field per column (the
 * key columns making the primary key), and relationships from the foreign keys between the
 * tables; a subclass adds the server's mapping descriptors in generateMappedDescriptors.
 * Messages go to the EJB generation log.
 */
public abstract class BaseCmpGenerator implements CmpGenerator, EjbConstants {
  /** The wizard namespace with the CmpProperties of this generation. */
  protected Namespace _namespace;

  @Override
  public void setNamespace(Namespace namespace) {
    // Must be set before any other call; every method reads the namespace.
    _namespace = namespace;
  }

  /** Writes a line to the EJB generation log. */
  protected void println(String message) {
    EjbAppManager.logEjbGenMessage(message);
  }

  /** The state of the bean of the name among this generation's states, or null. */
  protected NewEjbState getEjbState(String ejbName) {
    for (NewEjbState state : CmpProperties.getEjbStates(_namespace)) {
      // States with no name are skipped, and a null ejbName never matches.
      if (state.getEjbName() != null && state.getEjbName().equals(ejbName)) {
        return state;
      }
    }
    return null;
  }

  /** Adds the server's mapping descriptors for the beans just generated; none here. */
  protected void generateMappedDescriptors() {
  }

  /** A state for every chosen table ("chosenTables", "schema.table" names) that has none yet. */
  @Override
  public void generateEjbStates() {
    // No chosen tables, or a value that is not an array, leaves the states as they are.
    Object chosen = _namespace.find("chosenTables");
    if (!(chosen instanceof Object[])) {
      return;
    }
    List<NewEjbState> states = CmpProperties.getEjbStates(_namespace);
    Set<String> tables = new HashSet<>();
    for (NewEjbState s : states) {
      // Tables are compared as exact strings. A table that already has a state keeps it, so the
      // user's edits to that state survive a rerun.
      tables.add(s.getTable());
    }
    for (Object table : (Object[]) chosen) {
      if (table != null && !tables.contains(table.toString())) {
        // The new state joins the same list getEjbState searches, so the next table's name is
        // checked against it.
        states.add(generateEjbState(table.toString()));
      }
    }
  }

  /**
   * The state of an entity for the table: the name from the table (EMP_DEPT gives EmpDept, made
   * unique), container-managed persistence, classes Name + Bean, Local, LocalHome, Home in the base
   * package (or its sub-package per bean), the interfaces the options ask for, and the data
   * source of the chosen connection.
   */
  @Override
  public NewEjbState generateEjbState(String schemaDotTable) {
    NewEjbState state = new NewEjbState(getContext(), EJB_TYPE_ENTITY);
    state.setNamespace(_namespace);
    String version = CmpProperties.getEjbVersion(_namespace);
    // Falls back to the IDE's default version when the wizard set none.
    state.setEjbVersion(version != null ? version : EjbAppManager.getDefaultEjbVersion());
    state.setTable(schemaDotTable);
    String name = uniqueEjbName(entityName(schemaDotTable));
    state.setEjbName(name);
    state.setEntityPersistenceType("Container");
    state.setPersistenceManager(CmpProperties.getPersistenceManagerName(_namespace));

    String pkg = CmpProperties.getBasePackage(_namespace);
    if (Boolean.TRUE.equals(CmpProperties.getUseSubPackage(_namespace))) {
      // Example: base "com.acme" and bean EmpDept give com.acme.empdept, or just empdept with no
      // base. Locale.ROOT keeps the lowercasing independent of the default locale.
      pkg = (ModelUtil.hasLength(pkg) ? pkg + "." : "") + name.toLowerCase(Locale.ROOT);
    }
    // An empty package gives unqualified class names, with no leading dot.
    String prefix = ModelUtil.hasLength(pkg) ? pkg + "." : "";
    state.setBeanClass(prefix + name + "Bean");
    boolean local = CmpProperties.getGenerateLocalInterfaces(_namespace);
    boolean remote = CmpProperties.getGenerateRemoteInterfaces(_namespace);
    state.setLocal(local);
    state.setRemote(remote);
    if (local) {
      state.setLocalInterface(prefix + name + "Local");
      state.setLocalHomeInterface(prefix + name + "LocalHome");
    }
    if (remote) {
      // The remote interface takes the bare bean name: com.acme.EmpDept.
      state.setRemoteInterface(prefix + name);
      state.setHomeInterface(prefix + name + "Home");
    }
    String conn = CmpProperties.getCurrConnName(_namespace);
    if (ModelUtil.hasLength(conn)) {
      // Example: connection "Hr" gives data source "jdbc/HrDS".
      state.setDatasource("jdbc/" + conn + "DS");
    }
    List<DBColumn> pk = primaryKeyColumns(schemaDotTable);
    // One key column: its Java type is the key type. Several: a custom key class Name + "PK".
    // None: neither is set, and the state keeps its defaults.
    if (pk.size() == 1) {
      state.setUseBasicPrimaryKey(true);
      state.setBasicPrimaryKey(pk.get(0).getJavaType());
    } else if (pk.size() > 1) {
      state.setUseBasicPrimaryKey(false);
      state.setCustomPrimaryKey(prefix + name + "PK");
    }
    return state;
  }

  /** EMP_DEPT (in any schema) gives EmpDept. */
  private static String entityName(String schemaDotTable) {
    // Uses the last dot, so "HR.EMP_DEPT" gives "EMP_DEPT". Without a dot, -1 + 1 = 0 keeps the
    // whole string.
    String table = schemaDotTable.substring(schemaDotTable.lastIndexOf('.') + 1);
    String field = EjbUtils.getFieldNameFromColumn(table);
    // A name that converts to nothing becomes "Entity".
    return field.isEmpty() ? "Entity" : Character.toUpperCase(field.charAt(0)) + field.substring(1);
  }

  /** The name, or the name with 1, 2, ... after it when a state or a bean of the project has it. */
  private String uniqueEjbName(String base) {
    Project project = CmpProperties.getProject(_namespace);
    String name = base;
    // Checks both this generation's states and the beans already in the project. "Dept" taken
    // gives "Dept1", then "Dept2", and so on.
    for (int i = 1; getEjbState(name) != null || EjbUtils.doesEjbEngineExist(project, name); i++) {
      name = base + i;
    }
    return name;
  }

  @Override
  public Collection generateEjbs() {
    return generateEjbs(true, true);
  }

  /**
   * Generates the beans of the states: classes and ejb-jar.xml entries, a CMP field per column,
   * then the server's mapping descriptors; with save the sources and the descriptor are written.
   * Returns the engines of the beans made.
   */
  @Override
  public Collection generateEjbs(boolean save, boolean notify) {
    List<EjbEngine> engines = new ArrayList<>();
    Project project = CmpProperties.getProject(_namespace);
    // With no project or no descriptor, nothing is generated and an empty list is returned.
    if (project == null) {
      return engines;
    }
    String version = CmpProperties.getEjbVersion(_namespace);
    EjbJarNode ejbJarNode = EjbAppManager.findOrCreateEjbJarNode(project, version != null ? version
                                                                 : EjbAppManager.getDefaultEjbVersion());
    if (ejbJarNode == null) {
      return engines;
    }
    EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(project);
    EjbJar ejbJar = eme.getEjbJar();
    // Stored in the namespace so later steps, such as a subclass's mapping descriptors, can reach
    // the same descriptor.
    CmpProperties.setEjbJar(_namespace, ejbJar);
    Context context = getContext();
    for (NewEjbState state : CmpProperties.getEjbStates(_namespace)) {
      // Each bean is handled on its own: a failure is logged and the loop goes on with the next
      // state.
      println(EJBArb.format(891, state.getEjbName()));
      EjbEngine engine = null;
      try {
        if (new EjbGenerator(context, state).saveToParent(project, ejbJar, null,
                                                          CmpProperties.getOrionEjbJar(_namespace), true, false)) {
          // The engine is looked up by the state's name after the save. Without one, no fields are
          // added and the bean is reported as failed.
          engine = eme.getEjbEngine(state.getEjbName());
        }
        if (engine != null) {
          // If adding fields throws, the bean created by saveToParent stays, but its engine is
          // left out of the returned list.
          addCmpFields(engine, state);
          engines.add(engine);
        }
      } catch (EngineException e) {
        println(e.getMessage());
        engine = null;
      }
      if (engine == null) {
        println(EJBArb.format(890, state.getEjbName()));
      }
    }
    // Relationships come after the loop because each one names two beans that must already exist.
    if (CmpProperties.getGenerateDefaultRelationships(_namespace)) {
      generateRelationships(eme, ejbJar);
    }
    // Fields and relationships are committed together, once, after all beans.
    eme.commitTrans();
    EjbAppManager.getEjbModuleContainer(project).refreshChildren();
    // Runs after the commit and refresh so the subclass sees the finished beans.
    generateMappedDescriptors();
    println(EJBArb.getString(892));
    if (save) {
      try {
        // The descriptor is saved first, then each bean source. An IOException stops the saves
        // that remain.
        ejbJarNode.save();
        for (EjbEngine engine : engines) {
          if (engine.getBeanEngine() != null && engine.getBeanEngine().getJavaSourceNode() != null) {
            engine.getBeanEngine().getJavaSourceNode().save();
          }
        }
      } catch (IOException e) {
        println(e.getMessage());
      }
    }
    return engines;
  }

  /**
   * An ejb-relation per foreign key between two tables of this generation whose beans have local
   * interfaces: the referencing bean's end is Many with a CMR field to the referenced bean, the
   * referenced bean's end is One with a java.util.Collection CMR field of the referencing beans.
   */
  private void generateRelationships(EjbModuleEngine eme, EjbJar ejbJar) {
    List<NewEjbState> states = CmpProperties.getEjbStates(_namespace);
    for (NewEjbState fkState : states) {
      // In EJB 2.x, container-managed relationships need local interfaces, so beans without one
      // take no part.
      if (!ModelUtil.hasLength(fkState.getLocalInterface())) {
        continue;
      }
      // getImportedKeys returns one row per key column, so a key of several columns would repeat.
      // One relation is made per FK_NAME. Without a name, the referenced table is the key, so two
      // unnamed keys to one table give a single relation.
      Set<String> seen = new HashSet<>();
      for (ForeignKey fk : importedKeys(fkState.getTable())) {
        NewEjbState pkState = stateForTable(states, fk.PKSCHEMADOTTABLE);
        String key = fk.FK_NAME != null ? fk.FK_NAME : fk.PKSCHEMADOTTABLE;
        if (pkState == null || !ModelUtil.hasLength(pkState.getLocalInterface()) || !seen.add(key)) {
          continue;
        }
        String fkName = fkState.getEjbName();
        String pkName = pkState.getEjbName();
        EjbRelation rel = ejbJar.getOrCreateRelationships().createEjbRelation();
        // Example: "Emp - Dept", with roles "Emp may have one Dept" (Many, field dept) and "Dept
        // may have many Emp" (One, field empCollection).
        rel.setEjbRelationName(fkName + " - " + pkName);
        rel.getEjbRelationshipRoles().add(role(rel, fkName + " may have one " + pkName, "Many", fkName,
                                               decapitalize(pkName), null));
        rel.getEjbRelationshipRoles().add(role(rel, pkName + " may have many " + fkName, "One", pkName,
                                               decapitalize(fkName) + "Collection", "java.util.Collection"));
        try {
          // A rejected relation is logged and the others still go ahead.
          eme.addEjbRelation(rel);
        } catch (EngineException e) {
          println(e.getMessage());
        }
      }
    }
  }

  private static EjbRelationshipRole role(EjbRelation rel, String name, String multiplicity, String ejbName,
                                          String cmrFieldName, String cmrFieldType) {
    EjbRelationshipRole role = rel.createEjbRelationshipRole();
    role.setEjbRelationshipRoleName(name);
    role.setMultiplicity(multiplicity);
    RelationshipRoleSource source = role.createRelationshipRoleSource();
    source.setEjbName(ejbName);
    role.setRelationshipRoleSource(source);
    CmrField cmrField = role.createCmrField();
    cmrField.setCmrFieldName(cmrFieldName);
    if (cmrFieldType != null) {
      cmrField.setCmrFieldType(cmrFieldType);
    }
    role.setCmrField(cmrField);
    return role;
  }

  private static NewEjbState stateForTable(List<NewEjbState> states, String schemaDotTable) {
    for (NewEjbState s : states) {
      String t = s.getTable();
      // Matches the full "schema.table", else the table part alone, so a same-named table in
      // another schema also matches. The first match wins.
      if (t != null && (t.equals(schemaDotTable) || tableOf(t).equals(tableOf(schemaDotTable)))) {
        return s;
      }
    }
    return null;
  }

  private static String decapitalize(String s) {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /** The foreign key columns of the table (getImportedKeys); none without database metadata. */
  protected List<ForeignKey> importedKeys(String schemaDotTable) {
    List<ForeignKey> keys = new ArrayList<>();
    // A null table gives an empty result without touching the database.
    DatabaseMetaData md = schemaDotTable == null ? null : getDatabaseMetaData();
    if (md == null) {
      return keys;
    }
    // A null catalog, and a null schema when there is no dot, mean in JDBC that neither narrows
    // the search.
    try (ResultSet rs = md.getImportedKeys(null, schemaOf(schemaDotTable), tableOf(schemaDotTable))) {
      while (rs.next()) {
        keys.add(new ForeignKey(rs));
      }
    } catch (SQLException e) {
      // Keys read before the error are kept.
      println(e.getMessage());
    }
    return keys;
  }

  /**
   * A CMP field for every column of the table, the key columns marked as primary key fields, with
   * accessors on the component interfaces the options chose (a key field is set only on create);
   * then a create method on the homes that takes the key fields and sets them.
   */
  private void addCmpFields(EjbEngine engine, NewEjbState state) throws EngineException {
    String schemaDotTable = state.getTable();
    // A bit mask of component interfaces. With neither local nor remote it is 0, and no accessors
    // go on any interface.
    int exposed = (state.isLocal() ? CLASS_TYPE_LOCAL : 0) | (state.isRemote() ? CLASS_TYPE_REMOTE : 0);
    EjbMethodInfo create = new EjbMethodInfo();
    create.name = "create";
    Set<String> pkNames = new HashSet<>();
    for (DBColumn c : primaryKeyColumns(schemaDotTable)) {
      pkNames.add(c.COLUMN_NAME);
    }
    if (pkNames.size() > 1 && engine instanceof EntityEngine) {
      // a key of two or more columns: its primary key class must exist before the key fields go into it
      ((EntityEngine) engine).generateCustomPkClass(null, CmpProperties.getProject(_namespace));
    }
    for (DBColumn column : columns(schemaDotTable)) {
      // columns() builds new DBColumn objects, so the key flag must be set again here.
      column.setPrimaryKey(pkNames.contains(column.COLUMN_NAME));
      EjbFieldInfo efi = new EjbFieldInfo(column);
      efi.setCmpField(true);
      efi.setPkField(column.isPrimaryKey());
      efi.setExposeGetters(exposed);
      // Key fields get no setters, since an entity's primary key is fixed at create.
      efi.setExposeSetters(column.isPrimaryKey() ? 0 : exposed);
      engine.addField(efi, CallMode.EXECUTE_ONLY);
      if (column.isPrimaryKey()) {
        // create's parameters follow the column order, not the key sequence.
        create.addParameter(efi.type, efi.name);
      }
    }
    // With no key columns or no entity engine, no create method is added.
    if (!create.parameters.isEmpty() && engine.getEntityEngine() != null) {
      // create(key) on the chosen homes; the bean's ejbCreate, added with it, is written again to set the key fields, as
      // BaseEntityEngine.addCustomEjbCreateImpl writes it
      create.setClassMask((state.isLocal() ? CLASS_TYPE_LOCAL_HOME : 0) | (state.isRemote() ? CLASS_TYPE_HOME : 0));
      create.type = engine.getEntityEngine().getPrimKeyClass();
      engine.addEjbMethod(create);
      // The create object is reused. The default bean implementation is removed while it is still
      // named "create", then it is renamed to "ejbCreate" and written again to set the key fields.
      // Reordering these steps would remove or add the wrong method.
      engine.getBeanEngine().removeEjbMethodImpl(create, CallMode.EXECUTE_ONLY);
      create.name = "ejbCreate";
      engine.getBeanEngine().addCustomEjbCreateImpl(create, null, null, CallMode.EXECUTE_ONLY);
    }
  }

  /** The context of the generation: the namespace's, else one for the project. */
  protected Context getContext() {
    Context context = CmpProperties.getContext(_namespace);
    if (context == null) {
      context = new Context(Ide.getActiveWorkspace(), CmpProperties.getProject(_namespace));
    }
    return context;
  }

  /**
   * The metadata of the generation's database: the one kept in the namespace, else read from the
   * chosen connection (and kept); null without a connection.
   */
  protected DatabaseMetaData getDatabaseMetaData() {
    DatabaseMetaData metaData = CmpProperties.getDatabaseMetaData(_namespace);
    try {
      // Metadata cached from a closed connection is dropped and read again.
      if (metaData != null && metaData.getConnection().isClosed()) {
        metaData = null; // the wizard closed the connection (tables page, on commit): read it again
      }
    } catch (SQLException e) {
      metaData = null;
    }
    String connName = CmpProperties.getCurrConnName(_namespace);
    // With no connection name, null is returned, and the callers get empty lists.
    if (metaData == null && ModelUtil.hasLength(connName)) {
      try {
        DatabaseConnections dc = AppDatabaseConnections.getAppDatabaseConnections(getContext());
        Database database = dc.getDatabase(connName);
        Connection connection = database.getConnection();
        metaData = connection.getMetaData();
        // Kept so later calls in the same generation reuse one connection.
        CmpProperties.setDatabaseMetaData(_namespace, metaData);
      } catch (Exception e) {
        println(e.getMessage());
      }
    }
    return metaData;
  }

  private static String schemaOf(String schemaDotTable) {
    int dot = schemaDotTable.indexOf('.');
    // Splits at the first dot: "HR.EMP" gives "HR", and "EMP" gives null.
    return dot >= 0 ? schemaDotTable.substring(0, dot) : null;
  }

  private static String tableOf(String schemaDotTable) {
    // With no dot, -1 + 1 = 0 returns the whole string.
    return schemaDotTable.substring(schemaDotTable.indexOf('.') + 1);
  }

  /** The columns of the table in order; none without database metadata. */
  protected List<DBColumn> columns(String schemaDotTable) {
    List<DBColumn> list = new ArrayList<>();
    DatabaseMetaData md = schemaDotTable == null ? null : getDatabaseMetaData();
    if (md == null) {
      return list;
    }
    try (ResultSet rs = md.getColumns(null, schemaOf(schemaDotTable), tableOf(schemaDotTable), null)) {
      while (rs.next()) {
        // JDBC orders getColumns by schema, table and ordinal position. A null column pattern
        // means all columns.
        list.add(new DBColumn(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"),
                              rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"),
                              rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE"), rs.getInt("ORDINAL_POSITION")));
      }
    } catch (SQLException e) {
      println(e.getMessage());
    }
    return list;
  }

  /** The primary key columns of the table; none without database metadata. */
  protected List<DBColumn> primaryKeyColumns(String schemaDotTable) {
    List<DBColumn> pk = new ArrayList<>();
    DatabaseMetaData md = schemaDotTable == null ? null : getDatabaseMetaData();
    if (md == null) {
      return pk;
    }
    Set<String> names = new HashSet<>();
    try (ResultSet rs = md.getPrimaryKeys(null, schemaOf(schemaDotTable), tableOf(schemaDotTable))) {
      while (rs.next()) {
        // Names are collected first, then taken in column order from columns(), so key order
        // follows column positions.
        names.add(rs.getString("COLUMN_NAME"));
      }
    } catch (SQLException e) {
      println(e.getMessage());
    }
    for (DBColumn c : columns(schemaDotTable)) {
      if (names.contains(c.COLUMN_NAME)) {
        c.setPrimaryKey(true);
        pk.add(c);
      }
    }
    return pk;
  }
}
