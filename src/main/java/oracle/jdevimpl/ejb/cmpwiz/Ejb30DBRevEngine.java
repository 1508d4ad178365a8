/*
 * Turns selected database tables into JPA entity bean sources. Settings are read from the
 * namespace into fields first. Generation then makes one bean per table state, with a field per
 * column, a constructor over the simple fields and, for multi-column keys, an id class. Once every
 * bean exists, foreign keys among the chosen tables become relationship fields on both ends, which
 * replace redundant column fields and bring annotations and helper methods, and the module
 * transaction is committed. Bean and key sources are then saved on the event thread. A separate
 * step points the persistence unit at a data source and writes a WebLogic JDBC descriptor for it.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.beans.Introspector;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.model.statement.SourceIfStatement;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbBeanEngine;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbGenerator;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbPkEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.BaseCmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldEngine;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.engine.db.DBColumn;
import oracle.jdeveloper.engine.db.DBForeignKey;
import oracle.jdeveloper.engine.db.DBIndex;
import oracle.jdeveloper.engine.db.DBRevEngine;
import oracle.jdeveloper.engine.db.DBTable;
import oracle.jdeveloper.panels.SelectDatabaseObjectsPanel;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.wl.jdbc.JdbcDataSourceParams;
import oracle.jdeveloper.xml.wl.jdbc.JdbcDriverParams;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbc;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbcNode;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbcUtil;
import oracle.jdevimpl.ejb.codegen.EjbPkGenerator;
import oracle.jdevimpl.ejb.codegen.Entity30CodegenOptions;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConnectionPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

/**
 * Bean-state creation is delegated to an Orion generator created in setNamespace, so setNamespace
 * must run before generateEjbStates or generateEjbState; _tablesMap, _ns and println are used as
 * inherited state.
 */
public class Ejb30DBRevEngine extends DBRevEngine implements CmpGenerator, EjbConstants {
    /**
     * Fixed switches for optional generation steps; as static final constants they settle the
     * branches they guard at compile time, so changing one changes what every run generates.
     */
    private static final boolean CHECK_ALWAYS_GEN_JOINCOLUMN = true;

    private static final boolean CHECK_REMOVE_REDUNDANT_CMP_FIELDS = true;

    private static final boolean CHECK_REMOVE_PK_CMP_FIELDS = false;
    private static final boolean CHECK_REMOVE_FK_CMP_FIELDS = CHECK_REMOVE_REDUNDANT_CMP_FIELDS;
    private static final boolean CHECK_REMOVE_FK_IN_PK_CMR_SETTER = true;

    private static final boolean CHECK_PROTECT_FK_PK_SETTERS = false;
    private static final boolean CHECK_PROTECT_PK_SETTERS = false;

    private static final boolean CHECK_GEN_ADD_REMOVE_METHODS = true;

    private static final boolean CHECK_USE_MAPPED_BY_ANNO_ATTR = true;
    private static final boolean CHECK_ANNOTATE_FK_IN_PK_COLUMN = true;
    private static final boolean CHECK_GEN_CUSTOM_CONSTRUCTOR = true;

    private static final boolean CHECK_USE_FIELD_ASSIGNMENT_IN_CUSTOM_CONS = true;

    /**
     * Delegate for the bean-state methods; it stays null until setNamespace runs.
     */
    private BaseCmpGenerator _cmpGenerator;
    /**
     * NewEjbState list with one entry per table to turn into an entity, walked in order when beans
     * are generated.
     */
    private List _ejbStates;
    private EjbModuleContainer _ejbModuleContainer;
    private EjbModuleEngine _ejbModuleEngine;
    /**
     * Table key to bean class for each selected table; only its keys are read, to keep the
     * relationships whose two tables were both selected.
     */
    private Map _tableToEjbBeanClassMap;
    /**
     * Schema-dot-table name to the entity engine generated for it, filled as each bean is made and
     * read when relationship fields are built for both ends of a key.
     */
    private Map _tableToEjbEngineMap;
    /**
     * Entity name to that entity's sorted field map (field name to EjbFieldInfo); relationship
     * steps add and remove entries, so later names stay unique and later lookups see the current
     * fields.
     */
    private Map _entityNameToFieldMapMap;
    private String _ejbVersion;
    private Project _project;
    /**
     * Collection type given to the one-to-many end of a relationship, with the element type
     * appended when generic types are on.
     */
    private String _collectionType;
    private boolean _useGenericCollTypes;
    /**
     * Passed to each entity engine and to Entity30Helper whenever the source element that carries
     * a field's annotations is looked up.
     */
    private boolean _isFieldAccessType;

    /**
     * Id-class engines made for entities with multi-column keys, saved with the beans after
     * generation.
     */
    private List<EjbPkEngine> _customPkEngines;

    /**
     * Reads the run's settings from the namespace and resets the per-run maps;
     * generateComponentsImpl reads _project and _ejbStates, so this must run before it.
     */
    protected void initializeFromNamespaceImpl() {
        _project = CmpProperties.getProject(_ns);
        _ejbStates = CmpProperties.getEjbStates(_ns);
        _collectionType = EntityCodegenOptions.getCmrCollectionType(_ns);
        _useGenericCollTypes = EntityCodegenOptions.getUseGenericCollectionTypes(_ns);
        _ejbVersion = CmpProperties.getEjbVersion(_ns);
        _isFieldAccessType = CmpProperties.getIsFieldAccessType(_ns);
        // Without an explicit version, the project's EJB descriptor supplies it, or the
        // application default when the project has no descriptor.
        if (_ejbVersion == null) {
            EjbJarNode ejbJarNode = EjbAppManager.findEjbJarNode(_project);
            if (ejbJarNode == null) {
                _ejbVersion = EjbAppManager.getDefaultEjbVersion();
            } else {
                _ejbVersion = ejbJarNode.getDescriptorVersion();
            }
        }

        // When two states name the same table, the later state's bean class is kept.
        _tableToEjbBeanClassMap = new HashMap();
        Iterator iter = _ejbStates.iterator();
        while (iter.hasNext()) {
            NewEjbState ejbState = (NewEjbState)iter.next();

            _tableToEjbBeanClassMap.put(ejbState.getTable(),
                                        ejbState.getBeanClass());
        }

        // Fresh maps and list for each run, so engines, field maps and key classes from an earlier
        // run are not reused.
        _tableToEjbEngineMap = new HashMap();
        _entityNameToFieldMapMap = new HashMap();
        _customPkEngines = new ArrayList<EjbPkEngine>();
    }

    /**
     * Generates every bean, then the relationships, and commits the module transaction; returns
     * the entity engines in state order, or null when a state's table is missing or the user
     * cancels.
     */
    protected List generateComponentsImpl() {
        List<EntityEngine> entityEngines = new ArrayList<EntityEngine>();
        Context context = new Context(null, _project);
        // The progress bar is optional; when null, no cancellation checks are made.
        ProgressBar _progressBar = CmpProperties.getProgressBar(_ns);

        _ejbModuleContainer = EjbAppManager.getEjbModuleContainer(_project);
        _ejbModuleEngine = _ejbModuleContainer.getEjbModuleEngine();
        try {
            EntityEngine engine;
            Iterator iter = _ejbStates.iterator();
            while (iter.hasNext()) {
                // Checked before each bean; the thrown exception is caught below and turned into a
                // rollback.
                if (_progressBar != null &&
                    _progressBar.hasUserCancelled()) {
                    throw new IllegalStateException(EJBArb.getString(893));
                }

                NewEjbState ejbState = (NewEjbState)iter.next();
                println(EJBArb.format(891, ejbState.getEjbName()));

                ejbState.setNamespace(_ns);
                engine = _generateBeanClass(context, _ejbModuleEngine,
                                            ejbState);
                // A null engine means the state's table is not in _tablesMap; the run stops with
                // null and no relationships are built.
                if (engine == null) {
                    println(EJBArb.format(890, ejbState.getEjbName()));
                    return null;
                }
                entityEngines.add(engine);
            }
            // Relationships must come after the loop because each foreign key needs the engines
            // and field maps of both its tables, which exist only once every bean is generated.
            _generateRelationships();
            _ejbModuleEngine.commitTrans();
            println(EJBArb.getString(892));
            // The connection name is recorded on the module, and the second commit keeps that
            // setting too.
            _ejbModuleContainer.setDbConnection(SelectDatabaseObjectsPanel.getCurrConnName(_ns));
            _ejbModuleEngine.commitTrans();
            return entityEngines;
        } catch (IllegalStateException e) {
            println(EJBArb.getString(893));
            _ejbModuleEngine.rollbackTrans();
            return null;
        }
    }

    /**
     * This engine adds no tables to the persistence unit.
     */
    protected void addAllTablesInPersistenceUnitImpl(Map fullTableMap) {
        return;
    }

    /**
     * Builds one entity: bean source, annotations, column fields, constructor and, for a compound
     * key, an id class. Returns its engine, registered by table and by entity name, or null when
     * the state's table is unknown.
     */
    private EntityEngine _generateBeanClass(Context context,
                                            EjbModuleEngine ejbModuleEngine,
                                            NewEjbState ejbState) {
        // The table is looked up before the bean source is generated, so no bean is made for a
        // table missing from the database.
        DBTable dbTable = (DBTable)_tablesMap.get(ejbState.getTable());
        if (dbTable == null) {
            return null;
        }

        EjbGenerator ejbGenerator = new EjbGenerator(context, ejbState);
        ejbGenerator.generateClasses(true, false);

        // The engine is fetched for the bean node just generated, and its access type is set
        // before any fields are added through it.
        EntityEngine entityEngine = (EntityEngine)ejbModuleEngine.getEjb30Engine(ejbGenerator.getBeanGenerator().getNode());
        entityEngine.setIsFieldAccessType(_isFieldAccessType);

        _tableToEjbEngineMap.put(dbTable.schemaDotTable, entityEngine);

        Entity30Helper.assignBeanAnnotations(entityEngine, ejbState,
                                             dbTable, null);

        // Commits the bean class and its entity annotations before the field, constructor and key
        // steps below change the source.
        ejbModuleEngine.commitTrans();


        Map fieldMap = _generateCmpFields(entityEngine, dbTable);

        // The constructor is built from the finished field map, so it has to follow field
        // generation; relationship steps later rewrite its parameters.
        if (CHECK_GEN_CUSTOM_CONSTRUCTOR)
            _addCustomConstructor(entityEngine, fieldMap);


        // Key size decides the key form: no columns gives only a warning, one column needs nothing
        // more, and two or more get an id class; e.g. a key on (ORDER_ID, LINE_NO) yields one.
        int pkSize = dbTable.primaryKeySet.size();
        if (pkSize == 0) {
            println("WARNING:  Entity \'" + entityEngine.getEjbName() +
                    "\' has no primary key fields, since no Primary Key or Unique Key constraints" +
                    " were found on its base table, \'" + dbTable.schemaDotTable + "\'");
        } else if (pkSize > 1) {        // compound primary key
            EjbPkEngine pkEngine = _generatePkClass(entityEngine, fieldMap);
            if (pkEngine != null) {
                _customPkEngines.add(pkEngine);
            }
        }

        // The map was keyed
        // by ejbState.getEjbName() but read with engine.getEjbName() (the @Entity name or the class
        // name), so an entity whose class name differs from its entity name had no field map and
        // its relationships failed; it is keyed by the name it is read with.
        _entityNameToFieldMapMap.put(entityEngine.getEjbName(), fieldMap);
        
        return entityEngine;
    }

    /**
     * Adds a private field with public accessors for each column and returns them keyed by field
     * name. The TreeMap keeps names sorted, which fixes the order of constructor parameters and
     * id-class fields. A clashing name takes the first free numeric suffix: a second name becomes
     * name1, a third name2. An EngineException ends the loop, and the fields added so far are
     * returned.
     */
    private Map _generateCmpFields(EntityEngine engine, DBTable dbTable) {
        Map fieldMap = new TreeMap();
        try {
            EjbFieldInfo efi;
            Iterator iter = dbTable.columnMap.values().iterator();
            while (iter.hasNext()) {
                DBColumn dbColumn = (DBColumn)iter.next();

                efi = new EjbFieldInfo(dbColumn);
                efi.modifiers = Modifier.PRIVATE;
                efi.accessorModifiers = Modifier.PUBLIC;
                if (fieldMap.containsKey(efi.name)) {
                    String baseFieldName = efi.name;
                    int i = 0;
                    do {
                        efi.name = baseFieldName + ++i;
                    } while (fieldMap.containsKey(efi.name));
                }

                engine.addField(efi, CallMode.EXECUTE_ONLY);
                fieldMap.put(efi.name, efi);
            }
        } catch (EngineException e) {
        }
        return fieldMap;
    }

    /**
     * Adds a public constructor that takes each field whose type is not complex, in field-name
     * order, with one this.x = x; assignment per parameter; e.g. fields amount, id and note give
     * parameters (amount, id, note). No constructor is added when no field qualifies.
     */
    private void _addCustomConstructor(EntityEngine engine, Map fieldMap) {
        EjbBeanEngine beanEngine = engine.getBeanEngine();
        SourceClass srcClass = beanEngine.getSourceClass();
        SourceFactory factory = beanEngine.getFactory();

        // The bean's transaction is opened before its source is changed.
        beanEngine.openTransaction();
        SourceBlock srcBlock = factory.createBlock();
        Collection elems = srcBlock.getCodeElements();
        // No return type and no name, because this info becomes a constructor rather than a
        // method.
        MethodInfo mi = new MethodInfo(null, null, Modifier.PUBLIC);

        EjbFieldInfo efi;
        Iterator iter = fieldMap.values().iterator();
        while (iter.hasNext()) {
            efi = (EjbFieldInfo)iter.next();
            if (!EjbUtils.isComplex(efi.type)) {
                mi.addParameter(efi.type, efi.name);

                if (CHECK_USE_FIELD_ASSIGNMENT_IN_CUSTOM_CONS) {
                    // This collection is directly modified by the code
                    // generator. no need to do anything else here
                    elems.add(factory.createStatement(_calcConsFieldAssignment(efi.name)));
                }
            }
        }

        if (elems.size() > 0) {
            srcClass.getSourceConstructors().add(mi.createSourceConstructor(beanEngine.getSourceFile(), srcBlock));
        }
    }

    /**
     * Rewrites a constructor parameter named after ofi and its matching assignment. With
     * removeParam, the parameter and its this.x = x; statement are deleted; otherwise both are
     * renamed to nfi, and the parameter takes nfi's type. E.g. deptId replaced by dept turns
     * this.deptId = deptId; into this.dept = dept;. The assignment is matched by exact text, so a
     * statement written differently is left as it is.
     */
    private void _updateCustomConstructor(EntityEngine engine,
                                          EjbFieldInfo ofi, EjbFieldInfo nfi,
                                          boolean removeParam) {
        EjbBeanEngine beanEngine = engine.getBeanEngine();
        SourceClass srcClass = beanEngine.getSourceClass();
        SourceFactory factory = beanEngine.getFactory();

        SourceBlock srcBlock = null;

        SourceMethod srcCons;
        Iterator iter = srcClass.getSourceConstructors().iterator();
        // Every constructor is checked, but the block kept is from the last one that had the
        // parameter, and only that block's assignment is rewritten.
        while (iter.hasNext()) {
            srcCons = (SourceMethod)iter.next();
            Iterator params = srcCons.getFormalParameterList().getSourceParameters().iterator();
            while (params.hasNext()) {
                SourceVariable srcVar = (SourceVariable)params.next();
                if (ofi.name.equals(srcVar.getName())) {
                    if (removeParam) {
                        srcVar.removeSelf();
                    } else {
                        srcVar.setName(nfi.name);
                        srcVar.setSourceType(EngineUtils.createType(factory, nfi.type));
                    }

                    srcBlock = srcCons.getBlock();

                    break;
                }
            }
        }

        if (srcBlock != null) {
            // Same text form as _calcConsFieldAssignment produces, which is what lets the
            // generated statement be found again.
            String expr = "this." + ofi.name + " = " + ofi.name + ';';
            Iterator elemIter = srcBlock.getCodeElements().iterator();
            SourceElement elem;
            while (elemIter.hasNext()) {
                elem = (SourceElement)elemIter.next();
                if (expr.equals(elem.getText())) {
                    beanEngine.openTransaction();
                    
                    if (removeParam) {
                        elem.removeSelf();
                        break;
                    }

                    String newExpr = "this." + nfi.name + " = " + nfi.name + ';';

                    elem.replaceSelf(factory.createStatement(newExpr));

                    break;
                }
            }
        }
    }

    /**
     * Builds the assignment text, e.g. this.name = name; for name; _updateCustomConstructor
     * searches for statements in exactly this form.
     */
    private String _calcConsFieldAssignment(String name) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("this.");
        strBuf.append(name);
        strBuf.append(" = ");
        strBuf.append(name);
        strBuf.append(';');
        return strBuf.toString();
    }

    /**
     * Handles each consolidated foreign key in turn: first its uniqueness, which chooses
     * one-to-one or many-to-one, then the relationship fields on both entities. A cancel check
     * runs before each key.
     */
    private void _generateRelationships() {
        Collection foreignKeys = _getConsolidatedForeignKeys();
        ProgressBar _progressBar = CmpProperties.getProgressBar(_ns);
        try {
            Iterator fkIter = foreignKeys.iterator();
            while (fkIter.hasNext()) {
                if (_progressBar != null &&
                    _progressBar.hasUserCancelled()) {
                    throw new IllegalStateException(EJBArb.getString(893));
                }

                DBForeignKey foreignKey = (DBForeignKey)fkIter.next();
                // Uniqueness has to be settled first because _generateCmrFields branches on
                // isUnique.
                _caclForeignKeyUniqueness(foreignKey);
                _generateCmrFields(foreignKey);
            }
        } catch (IllegalStateException e) {
            println(EJBArb.getString(893));
            _ejbModuleEngine.rollbackTrans();
            // The cancellation was swallowed here, so
            // after the rollback the caller still committed, logged success (892) and returned the
            // entities as if complete; it now reaches the caller, which reports the cancel and
            // returns null.
            throw e;
        }
    }

    /**
     * Marks the key unique when an index on the foreign-key table has the same number of columns
     * and each index column is one of the key's columns; column order is ignored. E.g. key (A, B)
     * matches index (B, A) but not (A, C) or (A). With no match, isUnique is left as it was.
     */
    private void _caclForeignKeyUniqueness(DBForeignKey foreignKey) {
        DBTable dbTable =
            (DBTable)_tablesMap.get(foreignKey.FKSCHEMADOTTABLE);
        DBIndex dbIndex;
        int i, numCols = foreignKey.fkColumnNames.length;

        Iterator indexIter = dbTable.indexMap.values().iterator();
        while (indexIter.hasNext()) {
            dbIndex = (DBIndex)indexIter.next();
            if (numCols == dbIndex.columns.length) {
                boolean isUnique = true;
                List colList = Arrays.asList(foreignKey.fkColumnNames);
                for (i = dbIndex.columns.length - 1; i >= 0; i--) {
                    // Only the index's first column
                    // (dbIndex.COLUMN_NAME) was tested on every pass, so a two-column foreign key
                    // sharing just its first column with a unique two-column index was taken as
                    // unique and became @OneToOne; every index column is tested now.
                    if (!colList.contains(dbIndex.columns[i])) {
                        isUnique = false;
                        break;
                    }
                }

                if (isUnique) {
                    foreignKey.isUnique = true;
                    return;
                }
            }
        }
    }

    /**
     * Gathers foreign keys from the imported and exported keys of every table, keeping those whose
     * two tables both became beans. A key listed on both of its tables is offered twice, and the
     * set keeps one entry when the two are equal.
     */
    private Collection _getConsolidatedForeignKeys() {
        Set foreignKeys = new HashSet();
        Iterator iter = _tablesMap.values().iterator();
        while (iter.hasNext()) {
            DBTable dbTable = (DBTable)iter.next();

            Iterator importedIter = dbTable.importedKeyMap.values().iterator();
            while (importedIter.hasNext()) {
                _maybeAddRelationship(foreignKeys,
                                      (DBForeignKey)importedIter.next());
            }

            Iterator exportedIter = dbTable.exportedKeyMap.values().iterator();
            while (exportedIter.hasNext()) {
                _maybeAddRelationship(foreignKeys,
                                      (DBForeignKey)exportedIter.next());
            }
        }
        return foreignKeys;
    }

    /**
     * Both the referenced and the referencing table must be selected; a key that refers back to
     * its own table qualifies when that table was selected.
     */
    private void _maybeAddRelationship(Set relationshipSet,
                                       DBForeignKey importedKey) {
        if (_tableToEjbBeanClassMap.containsKey(importedKey.PKSCHEMADOTTABLE) &&
            _tableToEjbBeanClassMap.containsKey(importedKey.FKSCHEMADOTTABLE)) {
            relationshipSet.add(importedKey);
        }
    }

    private void _generateCmrFields(DBForeignKey dbForeignKey) {
        EjbFieldInfo fkEfi, pkEfi;
        EntityEngine fkEngine =
            (EntityEngine)_tableToEjbEngineMap.get(dbForeignKey.FKSCHEMADOTTABLE);
        EntityEngine pkEngine =
            (EntityEngine)_tableToEjbEngineMap.get(dbForeignKey.PKSCHEMADOTTABLE);

        if (dbForeignKey.isUnique) {
            if (CHECK_USE_MAPPED_BY_ANNO_ATTR) {
                fkEfi = _generateCmrField(fkEngine,
                                          pkEngine,
                                          dbForeignKey,
                                          pkEngine.getEjbClass(),
                                          "javax.persistence.OneToOne",
                                          true, null);

                pkEfi = _generateCmrField(pkEngine,
                                          fkEngine,
                                          dbForeignKey,
                                          fkEngine.getEjbClass(),
                                          "javax.persistence.OneToOne",
                                          false,
                                          fkEfi.name);
            }
        } else {
            fkEfi = _generateCmrField(fkEngine, pkEngine,
                                      dbForeignKey,
                                      pkEngine.getEjbClass(),
                                      "javax.persistence.ManyToOne",
                                      true, null);

            String collType = _collectionType;
            if (_useGenericCollTypes) {
                // E.g. java.util.List with bean class com.acme.Emp gives
                // java.util.List<com.acme.Emp>, which _generateCmrField later recognises as a List
                // for naming.
                collType = collType + '<' + fkEngine.getEjbClass() + '>';
            }
            pkEfi = _generateCmrField(pkEngine, fkEngine, dbForeignKey,
                                      collType, "javax.persistence.OneToMany",
                                      false, fkEfi.name);

            // Add and remove helpers are made only for the many case, on the referenced entity,
            // which holds the collection.
            if (CHECK_GEN_ADD_REMOVE_METHODS)
                _generateAddRemoveMethods(pkEngine, fkEngine,
                                          fkEfi.name,
                                          pkEfi, pkEfi.name);
        }
    }

    /**
     * Adds one relationship field to thisEngine that points at thatEngine and records it in the
     * entity's field map. The name is the other bean's short name, decapitalized, with List, Set
     * or Collection appended for those types, then made a valid identifier and unique within the
     * map: a bean Emp held in a java.util.List gives empList, or empList1 when empList is taken.
     * removeCmpFields marks the owning end, whose covered column fields are removed and whose
     * setter copies key values.
     */
    private EjbFieldInfo _generateCmrField(EntityEngine thisEngine,
                                           EntityEngine thatEngine,
                                           DBForeignKey dbForeignKey,
                                           String fieldType,
                                           String cmrFieldType,
                                           boolean removeCmpFields,
                                           String fkFieldName) {
        EjbFieldInfo thisEfi;
        Map thisFieldMap = (Map)_entityNameToFieldMapMap.get(thisEngine.getEjbName());

        thisEfi = new EjbFieldInfo();
        String thatBeanShortName =
            Introspector.decapitalize(EngineUtils.getShortName(thatEngine.getBean()));
        if (fieldType.startsWith("java.util.List")) {
            thatBeanShortName += "List";
        } else if (fieldType.startsWith("java.util.Set")) {
            thatBeanShortName += "Set";
        } else if (fieldType.startsWith("java.util.Collection")) {
            thatBeanShortName += "Collection";
        }
        thatBeanShortName = getValidName(thatBeanShortName);
        String thisEfiName = _getUniqueFieldName(thisFieldMap, thatBeanShortName);
        thisEfi.name = thisEfiName;

        thisEfi.type = fieldType;
        thisEfi.modifiers = Modifier.PRIVATE;
        thisEfi.accessorModifiers = Modifier.PUBLIC;
        thisEfi.setCmrField(true);
        thisEfi.setExposeGetters(1);
        thisEfi.setExposeSetters(1);

        // A failed add is ignored; annotation is still attempted, and the source-element lookup
        // there finds nothing to annotate when the field was not created.
        try {
            thisEngine.addField(thisEfi);
        } catch (EngineException e) {
        }

        _addCmrAnnotations(thisEngine, dbForeignKey, thisEfi,
                           cmrFieldType, thatEngine.getEjbClass(),
                           removeCmpFields, fkFieldName);
        // Removal receives thisEfi so the first replaced constructor parameter can take the
        // relationship's name and type.
        if (CHECK_REMOVE_FK_IN_PK_CMR_SETTER && removeCmpFields) {
            _removeRedundantCmpFields(thisEngine, dbForeignKey, thisFieldMap,
                                      thisEfi);
            _addCmrPkFieldAssignments(thisEngine, dbForeignKey, thisEfi);
        }

        // Recorded after removal: the new field has no column, so removal would skip it anyway,
        // and being in the map now keeps later relationship names from clashing with it.
        thisFieldMap.put(thisEfiName, thisEfi);

        return thisEfi;
    }

    /**
     * On the owning end, foreign-key columns that are also key columns of this entity's table keep
     * their fields, so the relationship setter is extended to copy those values from the related
     * entity. Each such column gives this.<column field> = <relationship field>.<reader of the
     * referenced key field>();, and the statements are appended inside if (<relationship field> !=
     * null) at the end of the setter body. The i-th foreign-key column is paired with the i-th key
     * column of the referenced table.
     */
    private void _addCmrPkFieldAssignments(EntityEngine thisEngine,
                                           DBForeignKey dbForeignKey,
                                           EjbFieldInfo thisEfi) {
        DBTable dbTable = (DBTable)_tablesMap.get(dbForeignKey.PKSCHEMADOTTABLE);
        List fkPkList = dbTable.primaryKeyList;
        Set pkColNames =
            ((DBTable)_tablesMap.get(dbForeignKey.FKSCHEMADOTTABLE)).primaryKeySet;
        StringBuffer strBuf;
        List<String> setterStmts = new ArrayList<String>();
        // The loop runs backwards, so the statements come out in reverse column order.
        for (int i = dbForeignKey.fkColumnNames.length - 1; i >= 0; i--) {
            if (pkColNames.contains(dbForeignKey.fkColumnNames[i])) {
                strBuf = new StringBuffer();
                strBuf.append("this.");
                strBuf.append(Introspector.decapitalize(EjbUtils.getFieldNameFromColumn(dbForeignKey.fkColumnNames[i])));
                strBuf.append(" = ");
                strBuf.append(thisEfi.name);
                strBuf.append(".");
                strBuf.append(EngineUtils.makeReaderName(EjbUtils.getFieldNameFromColumn(fkPkList.get(i).toString())));
                strBuf.append("();");

                setterStmts.add(strBuf.toString());
            }
        }

        if (setterStmts.size() > 0) {
            // need to add assignments to CMR setter
            MethodInfo setter = thisEfi.makeSetter();
            ClassEngine beanEngine = thisEngine.getBeanEngine();
            SourceMethod meth = MethodEngine.findSourceMethod(beanEngine, setter.name, setter.parameters);
            // If the setter cannot be found by name and parameters, nothing is added.
            if (meth != null) {
                SourceBlock sourceBlock = meth.getBlock();
                List codeElements = sourceBlock.getCodeElements();
                SourceFactory factory = beanEngine.getFactory();

                SourceBlock ifBlock = factory.createBlock();
                SourceIfStatement ifStmt =
                    factory.createIfStatement(factory.createExpression("(" + thisEfi.name + " != null)"),
                                              factory.createBlockStatement(ifBlock));
                // The if statement goes after the setter's existing statements; its null check
                // means clearing the relationship leaves the key fields unchanged.
                codeElements.add(ifStmt);
                List ifElems = ifBlock.getCodeElements();
                for (String stmt : setterStmts) {
                    ifElems.add(factory.createStatement(stmt));
                }
            }
        }
    }

    private void _removeRedundantCmpFields(EntityEngine thisEngine,
                                           DBForeignKey dbForeignKey,
                                           Map thisFieldMap,
                                           EjbFieldInfo cmrEfi) {
        // Only the constructor parameters of removed fields change: the first removed one
        // becomes the relationship parameter, later ones are dropped. A key field that is also a
        // foreign key column is kept and still set by the constructor.
        boolean cmrParamAdded = false;
        // Each foreign-key column removes at most one field, the first map entry whose column name
        // matches; the break right after also keeps the iterator from advancing once the map has
        // changed.
        for (int i = 0; i < dbForeignKey.fkColumnNames.length; i++) {
            Iterator iter = thisFieldMap.values().iterator();
            while (iter.hasNext()) {
                EjbFieldInfo efi = (EjbFieldInfo)iter.next();
                DBColumn dbColumn = efi.getDBColumn();
                if (dbColumn != null &&
                    dbForeignKey.fkColumnNames[i].equals(dbColumn.COLUMN_NAME)) {
                    // Key fields stay; _annotateFkInPkColumn makes them read-only, and
                    // _addCmrPkFieldAssignments fills them from the relationship.
                    if (CHECK_REMOVE_REDUNDANT_CMP_FIELDS && !efi.isPkField()) {
                        ClassEngine classEngine = thisEngine.getBeanEngine();
                        MethodEngine.removeMethod(classEngine, efi.makeGetter());
                        MethodEngine.removeMethod(classEngine, efi.makeSetter());
                        FieldEngine.removeField(classEngine, efi.name);
                        thisFieldMap.remove(efi.name);
                        if (CHECK_GEN_CUSTOM_CONSTRUCTOR) {
                            // cmrParamAdded is false only for the first removed field, so that
                            // parameter is renamed to the relationship and every later one is
                            // removed.
                            _updateCustomConstructor(thisEngine, efi, cmrEfi,
                                                     cmrParamAdded);
                            cmrParamAdded = true;
                        }
                    }
                    break;
                }
            }
        }
    }

    private void _addCmrAnnotations(EntityEngine thisEngine,
                                   DBForeignKey dbForeignKey,
                                   EjbFieldInfo thisEfi,
                                   String cmrFieldType,
                                   String targetEntity,
                                   boolean checkIfPk,
                                   String fkFieldName) {
        EjbBeanEngine beanEngine = thisEngine.getBeanEngine();
        SourceClass srcClass = beanEngine.getSourceClass();
        SourceElement srcElem =  Entity30Helper.getSourceProperty(srcClass, thisEfi, _isFieldAccessType);
        Set pkColNames =
            ((DBTable)_tablesMap.get(dbForeignKey.FKSCHEMADOTTABLE)).primaryKeySet;

        if (srcElem != null) {
            List exprList = new ArrayList();
            exprList.clear();
            // Eager fetch is requested only on the one-to-many end and only when the option is
            // set; FetchType is imported for it.
            if (ModelUtil.hasLength(targetEntity) &&
                "javax.persistence.OneToMany".equals(cmrFieldType) &&
                Entity30CodegenOptions.getUseEagerFetch(_ns)) {
                EjbUtils.addImport("javax.persistence.FetchType", thisEngine.getBeanEngine().getSourceFile());
                exprList.add("fetch = FetchType.EAGER");
            }
            // fkFieldName is given only for the inverse end, so mappedBy marks that end as not
            // owning the join columns.
            if (ModelUtil.hasLength(fkFieldName)) {
                exprList.add("mappedBy = \"" + fkFieldName + "\"");
            }

            AnnotationUtils.addAnnotation(srcElem, cmrFieldType, exprList);

            if (ModelUtil.hasLength(fkFieldName)) {
                if (dbForeignKey.fkColumnNames.length > 1) {
                    for (int i = 0; i < dbForeignKey.fkColumnNames.length; i++) {
                        String fkColName = dbForeignKey.fkColumnNames[i];
                        if (checkIfPk)
                            _annotateFkInPkColumn(thisEngine, pkColNames,
                                                  fkColName, srcClass);
                    }
                } else if (checkIfPk) {
                    _annotateFkInPkColumn(thisEngine, pkColNames,
                                          dbForeignKey.FKCOLUMN_NAME, srcClass);
                }
            } else {
                // E.g. foreign-key columns (A, B) referencing key columns (X, Y) give
                // @JoinColumns({ @JoinColumn(name = "A", referencedColumnName = "X"),
                // @JoinColumn(name = "B", referencedColumnName = "Y") }), one entry per line.
                if (dbForeignKey.fkColumnNames.length > 1) { // composite foreign key
                    EngineUtils.addImport("javax.persistence.JoinColumn", beanEngine.getSourceFile());
                    EngineUtils.addImport("javax.persistence.JoinColumns", beanEngine.getSourceFile());
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("@");
                    strBuf.append("JoinColumns");
                    strBuf.append("({");
                    for (int i = 0; i < dbForeignKey.fkColumnNames.length; i++) {
                        String fkColName = dbForeignKey.fkColumnNames[i];
                        DBTable dbTable = (DBTable)_tablesMap.get(dbForeignKey.PKSCHEMADOTTABLE);
                        List fkPkList = dbTable.primaryKeyList;

                        // A comma goes before every entry after the first, so the list has no
                        // trailing comma.
                        if (i > 0) {
                            strBuf.append(',');
                        }
                        strBuf.append("\n    @");
                        strBuf.append("JoinColumn");
                        strBuf.append("(name = \"");
                        strBuf.append(fkColName);
                        strBuf.append("\", referencedColumnName = \"");
                        // The referenced column is the referenced table's key column at the same
                        // position as this foreign-key column.
                        strBuf.append(fkPkList.get(i));
                        strBuf.append("\"");
                        if (CHECK_ANNOTATE_FK_IN_PK_COLUMN && checkIfPk)
                            _annotateFkInPkColumn(thisEngine, pkColNames,
                                                  fkColName, srcClass);
                        strBuf.append(')');
                    }
                    strBuf.append("\n    })");
                    SourceFactory factory = beanEngine.getFactory();
                    SourceAnnotation joinColumns =
                        factory.createAnnotationFromText(strBuf.toString());
                    // Because the annotation is built from text rather than through
                    // AnnotationUtils, it is added to the method's or field's annotation list
                    // directly.
                    if (srcElem instanceof SourceMethod) {
                        SourceMethod srcMeth = (SourceMethod)srcElem;
                        srcMeth.getSourceAnnotations().add(joinColumns);
                    } else if (srcElem instanceof SourceFieldVariable) {
                        SourceFieldVariable srcVar = (SourceFieldVariable)srcElem;
                        srcVar.getSourceAnnotations().add(joinColumns);
                    }
                } else {
                    // The list is cleared of the relationship annotation's attributes and reused,
                    // e.g. giving @JoinColumn(name = "DEPT_ID") for a one-column key.
                    exprList.clear();
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("name = \"");
                    strBuf.append(dbForeignKey.FKCOLUMN_NAME);
                    strBuf.append("\"");
                    exprList.add(strBuf.toString());
                    if (CHECK_ANNOTATE_FK_IN_PK_COLUMN && checkIfPk)
                        _annotateFkInPkColumn(thisEngine, pkColNames,
                                              dbForeignKey.FKCOLUMN_NAME, srcClass);
                    AnnotationUtils.addAnnotation(srcElem, "javax.persistence.JoinColumn", exprList);
                }
            }
        }
    }

    private void _annotateFkInPkColumn(EntityEngine thisEngine, Set pkColNames,
                                      String fkColName, SourceClass srcClass) {
        if (pkColNames.contains(fkColName)) {
            Map fieldMap = (Map)_entityNameToFieldMapMap.get(thisEngine.getEjbName());
            if (fieldMap != null) {
                EjbFieldInfo efi;
                DBColumn pkCol;
                SourceElement srcElem;
                Iterator iter = fieldMap.values().iterator();
                while (iter.hasNext()) {
                    efi = (EjbFieldInfo)iter.next();
                    pkCol = efi.getDBColumn();
                    if (pkCol != null &&
                        fkColName.equals(pkCol.COLUMN_NAME)) {
                        srcElem =  Entity30Helper.getSourceProperty(srcClass, efi, _isFieldAccessType);
                        if (srcElem != null) {
                            List exprList = new ArrayList();
                            exprList.add("insertable = false");
                            exprList.add("updatable = false");
                            AnnotationUtils.addAnnotation(srcElem, "javax.persistence.Column", exprList);

                            MethodInfo omi = efi.makeSetter();
                            // A copy of the setter's info with only its modifiers changed, so
                            // updateMethod keeps the name and parameters.
                            MethodInfo nmi = new MethodInfo(omi);
                            nmi.modifiers = Modifier.PRIVATE;
                            MethodEngine.updateMethod(thisEngine.getBeanEngine(),
                                                      omi, nmi);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * On the one-to-many end, adds add and remove methods that keep both ends in step. The add
     * method adds the argument to this entity's collection through the collection's reader, sets
     * the argument's owning field to this and returns the argument; the remove method removes it
     * and sets that field to null. Both names end in the other entity's short class name, e.g.
     * addEmp and removeEmp, and the owning field's writer is derived from ownerName.
     */
    private void _generateAddRemoveMethods(EntityEngine thisEngine,
                                           EntityEngine thatEngine,
                                           String ownerName,
                                           EjbFieldInfo thisEfi,
                                           String thisEfiName) {
        String methodRoot = EngineUtils.getShortName(thatEngine.getEjbClass());
        EjbBeanEngine beanEngine = thisEngine.getBeanEngine();
        SourceFactory factory = beanEngine.getFactory();
        List srcMethods = beanEngine.getSourceClass().getSourceMethods();
        String otherEndSetter =
            EngineUtils.makeWriterName(ownerName);
        String paramName = Introspector.decapitalize(EngineUtils.getShortName(thatEngine.getBean()));
        paramName = getValidName(paramName);

        MethodInfo mi = new MethodInfo(thatEngine.getEjbClass(),
                                       "add" + methodRoot,
                                       Modifier.PUBLIC);
        mi.addParameter(thatEngine.getEjbClass(), paramName);
        // The name is made unique before the method is added, so an existing one-argument method
        // of the same name is not overwritten.
        mi.name = deriveUniqueMethodName(beanEngine, mi);

        SourceBlock srcBlock = factory.createBlock();
        List elems = srcBlock.getCodeElements();
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(EngineUtils.makeReaderName(thisEfiName, thisEfi.type));
        strBuf.append("().add(");
        strBuf.append(paramName);
        strBuf.append(");");
        elems.add(factory.createStatement(strBuf.toString()));
        strBuf.setLength(0);
        strBuf.append(paramName);
        strBuf.append('.');
        strBuf.append(otherEndSetter);
        strBuf.append("(this);");
        elems.add(factory.createStatement(strBuf.toString()));
        strBuf.setLength(0);
        strBuf.append("return ");
        strBuf.append(paramName);
        strBuf.append(';');
        elems.add(factory.createStatement(strBuf.toString()));
        srcMethods.add(mi.createSourceMethod(thisEngine.getBeanEngine().getSourceFile(), srcBlock));

        // mi is reused with the same return type and parameter and only a new name, checked again
        // for uniqueness.
        mi.name = "remove" + methodRoot;
        mi.name = deriveUniqueMethodName(beanEngine, mi);

        srcBlock = factory.createBlock();
        elems = srcBlock.getCodeElements();
        strBuf.setLength(0);
        strBuf.append(EngineUtils.makeReaderName(thisEfiName, thisEfi.type));
        strBuf.append("().remove(");
        strBuf.append(paramName);
        strBuf.append(");");
        elems.add(factory.createStatement(strBuf.toString()));
        strBuf.setLength(0);
        strBuf.append(paramName);
        strBuf.append('.');
        strBuf.append(otherEndSetter);
        strBuf.append("(null);");
        elems.add(factory.createStatement(strBuf.toString()));
        strBuf.setLength(0);
        strBuf.append("return ");
        strBuf.append(paramName);
        strBuf.append(';');
        elems.add(factory.createStatement(strBuf.toString()));
        srcMethods.add(mi.createSourceMethod(thisEngine.getBeanEngine().getSourceFile(), srcBlock));
    }

    /**
     * Returns mi's name, or that name with the smallest numeric suffix for which no existing
     * one-parameter method has it; methods of that name with other parameter counts do not count.
     * E.g. with addEmp(x) present the result is addEmp1.
     */
    private String deriveUniqueMethodName(ClassEngine beanEngine, MethodInfo mi) {
        MethodInfo[] emis = beanEngine.getMethods(false, null);
        return _deriveUniqueMethodName(beanEngine, mi, emis, 0);
    }

    private String _deriveUniqueMethodName(ClassEngine beanEngine,
                                           MethodInfo mi, MethodInfo[] emis,
                                           int index) {
        // Index 0 stands for the bare name; each clash retries with the next index.
        String methodName = index > 0 ? mi.name + index : mi.name;
        if (emis != null) {
            for (int i = 0; i < emis.length; i++) {
                if (methodName.equals(emis[i].name) &&
                    (emis[i].parameters != null) &&
                    (emis[i].parameters.size() == 1)) {
                    return _deriveUniqueMethodName(beanEngine, mi,
                                                   emis, ++index);
                }
            }
        }
        return methodName;
    }

    /**
     * Returns the base name, or the base followed by 1, 2 and so on until the name is absent from
     * the map: with ids and ids1 taken, ids gives ids2.
     */
    private String _getUniqueFieldName(Map thisFieldMap, String baseEfiName) {
        String thisEfiName = baseEfiName;
        int i = 1;
        while (thisFieldMap.containsKey(thisEfiName)) {
            thisEfiName = baseEfiName + i++;
        }
        return thisEfiName;
    }

    /**
     * Appends 1 to a name that is not a Java identifier or is a reserved word, so class becomes
     * class1; only one suffix is tried, and the result is not checked again.
     */
    private String getValidName(String baseEfiName) {
        String thisEfiName = baseEfiName;
        if (IdeUtil.isJavaIdentifier(thisEfiName) &&
            !IdeUtil.isJavaReservedWord(thisEfiName))
            return thisEfiName;
        else
            return thisEfiName += 1;
    }

    private EjbPkEngine _generatePkClass(EntityEngine entityEngine,
                                         Map fieldMap) {
        EjbPkEngine pkEngine = null;
        String pkClass = entityEngine.getBean() + "PK";
        
        List exprs = new ArrayList();
        exprs.add(pkClass + ".class");
        AnnotationUtils.addAnnotation(entityEngine.getBeanEngine().getSourceClass(),
                                      "javax.persistence.IdClass", exprs);
        
        try {
            EjbPkGenerator pkGenerator = new EjbPkGenerator(entityEngine, pkClass);

            pkGenerator.generate();

            URL pkUrl = pkGenerator.getURL();
            URLFileSystem.mkdirs(URLFileSystem.getParent(pkUrl));
            pkEngine = entityEngine.getPkEngine(pkClass);
            EjbFieldInfo efi;
            Iterator iter = fieldMap.values().iterator();
            while (iter.hasNext()) {
                efi = (EjbFieldInfo)iter.next();

                if (efi.isPkField()) {
                    pkEngine.addPkField(efi.type, efi.name);
                }
            }
        } catch (EngineException e) {
        }
        return pkEngine;
    }

    /**
     * Stores the namespace, reads the collection settings and creates the Orion generator that
     * generateEjbStates and generateEjbState delegate to.
     */
    public void setNamespace(Namespace namespace) {
        _ns = namespace;
        _collectionType = EntityCodegenOptions.getCmrCollectionType(namespace);
        _useGenericCollTypes = EntityCodegenOptions.getUseGenericCollectionTypes(namespace);

        _cmpGenerator = new OrionCmpGenerator();
        _cmpGenerator.setNamespace(namespace);
    }

    @Override
    public void generateEjbStates() {
        _cmpGenerator.generateEjbStates();
    }

    @Override
    public NewEjbState generateEjbState(String schemaDotTable) {
        return _cmpGenerator.generateEjbState(schemaDotTable);
    }

    /**
     * Saves and notifies by default.
     */
    public Collection generateEjbs() {
        return generateEjbs(true, true);
    }

    /**
     * Runs generation through generateComponents and, when it succeeds, hands saving to the event
     * thread. There each bean gets its icon, is saved and opened in the navigator, and then each
     * id-class source is saved and opened. A failed save is printed, and the next node is still
     * processed. The entities are returned without waiting for those saves.
     */
    @Override
    public Collection generateEjbs(boolean save, boolean notify) {
        Collection entities = generateComponents(_ns);
        // Entities is null when the generation failed or
        // was cancelled, and the copy below threw NullPointerException; nothing is saved then.
        if (entities == null) {
            return null;
        }
        // Copies are taken so the queued task works on fixed lists.
        final Collection<EntityEngine> finalEntities = new ArrayList<EntityEngine>(entities);
        final List<EjbPkEngine> finalPkEngines = new ArrayList<EjbPkEngine>(_customPkEngines);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
              for (final EntityEngine entityEngine : finalEntities) {
                  EjbUtils.assignEjbIcon(entityEngine.getBeanEngine().getJavaSourceNode(), 1);
                  Node node = entityEngine.getBeanEngine().getJavaSourceNode();
                  try {
                      node.save();
                      NavigatorWindow.openContextInLastActiveNavigator(Context.newIdeContext(node));
                  }
                  catch (IOException e) {
                      e.printStackTrace();
                  }
              }
              for (EjbPkEngine customPkEngine : _customPkEngines) {
                  Node node = customPkEngine.getJavaSourceNode();
                  try {
                      node.save();
                      NavigatorWindow.openContextInLastActiveNavigator(Context.newIdeContext(node));
                  }                  
                  catch (IOException e) {
                      e.printStackTrace();
                  }
              }
          }
        });
        return entities;

    }

    /**
     * Points the persistence unit at the chosen data source and writes a WebLogic JDBC descriptor
     * for it, returning early when there is no persistence unit or data source name. Offline
     * connections get only a prefixed name. Otherwise java:/app/jdbc/jdbc/<name>DS is set as both
     * the data source name and property, e.g. hr gives java:/app/jdbc/jdbc/hrDS, with hr-jdbc.xml
     * as the descriptor. IOException and ConnectionException are swallowed, so a failing step ends
     * the method quietly.
     */
    protected void addDataSourcesInPersistenceUnitImpl(DBObjectProvider db) {
        try {
            MWPersistenceUnit pUnit = JpaOptions.getMWPersistenceUnit(_ns);
            if (pUnit == null) {
                return;
            }
            MWPersistenceConnectionPolicy policy = pUnit.getConnectionPolicy();

            String dsName = JpaOptions.getDataSource(_ns);
            if (dsName == null) {
                return;
            }
            if (EjbWizUtils.getConnectionType(_ns).equals("_offlineDatabaseConnection")) {
                policy.setJtaDatasourceName("_OfflineDatabase_" + dsName);
                return;
            }
            String dsJNDIName = "java:/app/jdbc/jdbc/" + dsName + "DS";
            policy.setJtaDatasourceName(dsJNDIName);
            policy.setJtaDatasourcePropertyName(dsJNDIName);            

            DatabaseProvider dbProvider = null;
            // Online connections are looked up by name among the application's connections;
            // data-source connections take their provider from the JPA options.
            if (EjbWizUtils.getConnectionType(_ns).equals("_onlineDatabaseConnection")) {
                String connName = CmpProperties.getCurrConnName(_ns);
                DatabaseConnections conns = AppDatabaseConnections.getAppDatabaseConnections(Context.newIdeContext());
                dbProvider = (DatabaseProvider)conns.getReferenceable(connName);
            } else if (EjbWizUtils.getConnectionType(_ns).equals("_dataSourceConnection")) {
                dbProvider = JpaOptions.getDatabaseProvider (_ns);
                // derive hostname, port and sid from the connection url
                try {
                    // Properties are loaded before the URL is read; an SQLException leaves
                    // hostname, port and sid unset.
                    dbProvider.getProperties();
                    String url = dbProvider.getConnectionURL();
                    // Expects a URL of the form "...@host:port:sid" or "...@host:port/service".
                    // For "x@h:1521/orcl", this gives hostname "h", port "1521" and sid "orcl". A
                    // URL without "@" or with fewer parts leaves these properties unset. Slashes
                    // directly after "@" are skipped.
                    String urlparts[] = url.split("@");
                    if (urlparts.length > 1) {
                        String urlPartTwo = urlparts[1].replaceFirst("^/+", "").replace('/',':'); // in case a service name was given
                        String hostportsid[] = urlPartTwo.split(":");
                        if (hostportsid.length > 2) {
                            dbProvider.setProperty("hostname", hostportsid[0]);
                            dbProvider.setProperty("port", hostportsid[1]);
                            dbProvider.setProperty("sid", hostportsid[2]);
                        }
                    }
                } catch (SQLException e) {
                }
            }
            WeblogicJdbcNode wlsJdbcNode =
                WeblogicJdbcNode.findOrCreateIn(EjbWizUtils.getContext(_ns).getWorkspace(),
                                                dsName + "-jdbc.xml",
                                                "http://www.bea.com/ns/weblogic/jdbc-data-source/1.0/jdbc-data-source.xsd",
                                                true, false);
            // The descriptor is synced from the provider and then adjusted: application scope,
            // password indirection cleared, and the provider's password stored encrypted.
            WeblogicJdbcUtil.SyncJdbcConnection(dbProvider, wlsJdbcNode, dsName);
            WeblogicJdbc wj  = wlsJdbcNode.getWeblogicJdbc();
            JdbcDataSourceParams jdsp = wj.getJdbcDataSourceParams();
            jdsp.setScope("Application");
            JdbcDriverParams jdp = wj.getOrCreateJdbcDriverParams();
            jdp.setUsePasswordIndirection(null);
            jdp.setPasswordEncrypted(EjbUtils.encryptPassword(dbProvider.getProperty("password")));
            // Changes are committed to the node before it is saved.
            wlsJdbcNode.commit();
            wlsJdbcNode.save();
        } catch (IOException e) {
        } catch (ConnectionException e) {
        }
    }
}
