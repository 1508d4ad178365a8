/*
 * Writes WebLogic CMP mapping descriptors for the project's enterprise beans, using the wizard
 * state and the database schema. generateMappedDescriptors opens the ejb-jar node and two WebLogic
 * descriptor nodes. It then fills in JNDI names and persistence-use entries, per-bean table and
 * field maps, and relation role maps, in that order, and commits only the two WebLogic nodes.
 * Column and foreign-key details come from JDBC DatabaseMetaData, which getDBMetaData caches per
 * _namespace in CmpProperties. Bean details (datasource, schema-qualified table) come from
 * getEjbState. Beans without state are skipped, and most exceptions are swallowed.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.ejb.EjbDescriptorManager;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.BaseCmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.ejb.cmp.ForeignKey;
import oracle.jdeveloper.panels.SelectDatabaseObjectsPanel;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.CmpField;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelationshipRole;
import oracle.jdeveloper.xml.j2ee.ejb.EnterpriseBeans;
import oracle.jdeveloper.xml.j2ee.ejb.Entity;
import oracle.jdeveloper.xml.j2ee.ejb.RelationshipRoleSource;
import oracle.jdeveloper.xml.j2ee.ejb.Relationships;
import oracle.jdeveloper.xml.j2ee.ejb.RemotableEjb;
import oracle.jdeveloper.xml.wl.ejb.EntityDescriptor;
import oracle.jdeveloper.xml.wl.ejb.Persistence;
import oracle.jdeveloper.xml.wl.ejb.PersistenceUse;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEnterpriseBean;
import oracle.jdeveloper.xml.wl.ejb.cmp.ColumnMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.FieldMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.RelationshipRoleMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.TableMap;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsBean;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJar;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJarNode;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsRelation;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRelationshipRole;

/**
 * Works on the wizard instance identified by the inherited _namespace, which keys every
 * CmpProperties lookup and the metadata cache.
 */
public class WeblogicCmpGenerator extends BaseCmpGenerator
{
    /**
     * addEntityDescriptor writes these three values into each persistence-use element, overwriting
     * whatever was there before.
     */
    public static final String PERSISTENCE_USE_TYPE_IDENTIFIER    = "WebLogic_CMP_RDBMS";
    public static final String PERSISTENCE_USE_TYPE_VERSION       = "7.0";
    public static final String PERSISTENCE_USE_TYPE_STORAGE       = "META-INF/weblogic-cmp-rdbms-jar.xml";

    /**
     * Label of the column-name column in the result set returned by DatabaseMetaData.getColumns.
     */
    private static final String COLUMN_NAME     = "COLUMN_NAME";


    @Override
    protected void generateMappedDescriptors()
    {
        // The two resource messages bracket the whole write, so a missing closing message means
        // the run did not return normally.
        println(EJBArb.getString(749));
        
        Project proj = CmpProperties.getProject(_namespace);
        generateCmpDescriptors(proj);

        println(EJBArb.getString(750));
    }


    /**
     * The Weblogic descriptor will contain mapping information for the CMP EJBs.
     */
    private void generateCmpDescriptors(Project proj)
    {
        // Every node is found or created with igLoadEx true and igCommitEx false; a
        // DeployException from any lookup ends the method before any descriptor is touched.
        try {
            final boolean igLoadEx      = true;
            final boolean igCommitEx    = false;
            WeblogicEjbJarNode wle = WeblogicEjbJarNode.findOrCreateIn(proj, igLoadEx, igCommitEx);
            WeblogicRdbmsJarNode wlr    = WeblogicRdbmsJarNode.findOrCreateIn(proj, igLoadEx, igCommitEx);
            EjbJarNode e                = EjbJarNode.findOrCreateIn(proj, igLoadEx, igCommitEx);
            try {
                EjbJar ejbjar               = e.getEjbJar();
                WeblogicEjbJar wle_ejbjar   = wle.getWeblogicEjbJar();
                WeblogicRdbmsJar wlr_ejbjar = wlr.getWeblogicRdbmsJar();

                // The three fill steps only read ejbjar and add to the WebLogic models. If any
                // step throws, the catch-all below swallows it and neither commit runs, so nothing
                // from this run is saved.
                addEnterpriseBeans(wle_ejbjar, ejbjar);
                addRdbmsBeans(wlr_ejbjar, ejbjar);
                addRdbmsRelations(wlr_ejbjar, ejbjar);

                // The ejb-jar node e is read but never committed here.
                EjbUtils.commitDescriptorNode(wle, false, true);
                EjbUtils.commitDescriptorNode(wlr, false, true);

                // Delete the generated orion descriptor file
                EjbDescriptorManager.removeOrionEjbJar(proj);
            }
            catch (IOException ioex)    {/**ignore*/}
            catch (Exception ex)        {/**ignore*/}
        }
        catch (DeployException dpex)    {/**ignore*/}
    }
    
    /**
     * Deals with any runtime enterprise bean element parameters in the xml descriptor.
     */
    private void addEnterpriseBeans(WeblogicEjbJar wlEjbJar, EjbJar ejbJar)
    {
        // Add the bean
        EnterpriseBeans entBeans = ejbJar.getEnterpriseBeans();
        // Beans are visited in descriptor order, and each one is handled on its own.
        Iterator iter = entBeans.getEjbs().iterator();
        while (iter.hasNext()) {
            Ejb ejb = (Ejb)iter.next();
            // skip message-driven beans
            if (ejb != null && ejb.getEjbType() != 4) {
                // The WebLogic bean is looked up by name before it is created, so running the
                // wizard again reuses the existing element instead of adding a duplicate.
                String ejbName = ejb.getEjbName();
                RemotableEjb rEjb = (RemotableEjb)ejb;
                WeblogicEnterpriseBean bean = wlEjbJar.findWeblogicEnterpriseBean(ejbName);
                if (bean == null) {
                    // add to descriptor
                    bean = wlEjbJar.createWeblogicEnterpriseBean();
                    wlEjbJar.getWeblogicEnterpriseBeans().add(bean);
                    bean.setEjbName(ejbName);
                }

                // Each JNDI name is derived from the matching home interface name and is set only
                // when that interface is declared, so a bean with only a local home gets no
                // jndi-name.
                if (ModelUtil.hasLength(rEjb.getLocalHome())) {
                    bean.setLocalJndiName(EjbUtils.getDefaultMappedName(rEjb.getLocalHome()));
                }
                if (ModelUtil.hasLength(rEjb.getHome())) {
                    bean.setJndiName(EjbUtils.getDefaultMappedName(rEjb.getHome()));
                }

                // Only beans whose type() is 2 get the entity-descriptor and persistence-use
                // block.
                if (ejb.type() == 2) {
                    // <entity-descriptor>
                    addEntityDescriptor(bean);
                }
            }
        }
    }
      
    /**
     * Finds or creates each level of entity-descriptor, persistence and persistence-use, so
     * repeated calls build one chain. The three type values are always rewritten. Because it is
     * public and static, other code can stamp a bean the same way.
     */
    public static void addEntityDescriptor(WeblogicEnterpriseBean bean) 
    {
        EntityDescriptor desc = bean.getEntityDescriptor();
        if (desc == null) {
            // <entity-descriptor>
            desc = bean.createEntityDescriptor();
            bean.setEntityDescriptor(desc);
        }
        // <persistence>
        Persistence pers = desc.getPersistence();
        if (pers == null) {
            pers = desc.createPersistence();
            desc.setPersistence(pers);
        }
        // <persistence-use>
        PersistenceUse persUse = pers.getPersistenceUse();
        if (persUse == null) {
            persUse = pers.createPersistenceUse();
            pers.setPersistenceUse(persUse);
        }
        // <type-identifier>
        persUse.setTypeIdentifier(PERSISTENCE_USE_TYPE_IDENTIFIER);
        // <type-version>
        persUse.setTypeVersion(PERSISTENCE_USE_TYPE_VERSION);
        // <type-storage>
        persUse.setTypeStorage(PERSISTENCE_USE_TYPE_STORAGE);
    }
      
    /**
     * Only names that ejbJar.findEntity resolves get a weblogic-rdbms-bean. Each of them is found
     * or created by name and then filled by addRdbmsBean.
     */
    private void addRdbmsBeans(WeblogicRdbmsJar wlRdbmsJar, EjbJar ejbJar)
    {
        EnterpriseBeans entBeans = ejbJar.getEnterpriseBeans();
        Iterator iter = entBeans.getEjbs().iterator();
        while (iter.hasNext()) {
            Ejb ejb             = (Ejb)iter.next();
            String ejbName      = ejb.getEjbName();
            if (ejbJar.findEntity(ejbName) == null) {
                continue;
            }
            WeblogicRdbmsBean bean  = wlRdbmsJar.findWeblogicRdbmsBean(ejbName);
            if (bean == null) {
                // add to descriptor
                bean = wlRdbmsJar.createWeblogicRdbmsBean();
                wlRdbmsJar.getWeblogicRdbmsBeans().add(bean);
                bean.setEjbName(ejbName);
            }

            addRdbmsBean(bean, ejbJar);
        }
    }

    /**
     * Maps one bean to its table and its columns to cmp-fields, using the wizard's NewEjbState for
     * that bean.
     */
    private void addRdbmsBean(WeblogicRdbmsBean bean, EjbJar ejbJar) 
    {
        // Beans with no state, for example beans not created in this run, are left exactly as they
        // were.
        NewEjbState ejbState = getEjbState(bean.getEjbName());
        if (ejbState == null) {
            return;
        }
        // <data-source-jndi-name>
        bean.setDataSourceJndiName(ejbState.getDatasource());
        
        // <table-map>
        String schemaDotTable = ejbState.getTable();
        // The schema prefix is dropped for the table-name. For "SCOTT.EMP", index is 5 and the
        // result is "EMP". With no dot, index is -1 and substring(0) keeps the whole string.
        int index         = schemaDotTable.indexOf('.');
        String tableName  = schemaDotTable.substring(index+1);
        ElementList tableMaps       = bean.getTableMaps();
        // A new table-map is appended on every call instead of being looked up first.
        TableMap tableMap           = bean.createTableMap();     // <table-map >
        tableMaps.add(tableMap);
        tableMap.setTableName(tableName);                    // <table-name>

        // <field-map>
        ElementList fieldMaps = tableMap.getFieldMaps();
        // The declared cmp-field names act as the filter for which columns get mapped.
        List<String> cmpFieldNames = getCmpField(ejbJar, bean.getEjbName());        
        
        try {
            // getResultSet returns null when metadata cannot be read, and the null is skipped;
            // only SQLException is caught here, so a bean with no readable columns gets a
            // table-map with no field-maps.
            ResultSet resultSet = getResultSet(schemaDotTable);
         
            // For each column in schemaDotTable, add the field mapping
            String colName, cmpFieldName;
            while(resultSet != null && resultSet.next()) {
                // Only columns whose derived field name matches a declared cmp-field get a
                // field-map, and they appear in the order the driver returns them.
                colName = resultSet.getString(COLUMN_NAME);
                cmpFieldName = EjbUtils.getFieldNameFromColumn(colName);
                if (cmpFieldNames.contains(cmpFieldName)) {
                    FieldMap fieldMap = tableMap.createFieldMap();
                    fieldMaps.add(fieldMap);                     // <field-map>
                    fieldMap.setCmpField(cmpFieldName);          // <cmp-field>
                    fieldMap.setDbmsColumn(colName);             // <dbms-column>
                }
            }            
            if (resultSet != null) {
                // getResultSet hands back an open result set, so closing it is this caller's job.
                resultSet.close();
            }
        }
        catch(SQLException ex) {/**ignore*/}   
    }
    
    /**
     * Returns the entity's cmp-field names in declared order, or an empty list when no entity has
     * that name, which then makes addRdbmsBean map no columns.
     */
    private List<String> getCmpField(EjbJar ejbJar, String ejbName) 
    {
        List<String> list = new ArrayList<String>();
        Entity entity = ejbJar.findEntity(ejbName);
        if (entity != null) {
            ElementList cmpFields = entity.getCmpFields();
            for(int i = 0; i < cmpFields.size(); i++) {
                CmpField field = (CmpField)cmpFields.get(i);
                list.add(field.getFieldName());
            }
        }
        
        return list;
    }
    
    /**
     * Adds a weblogic-rdbms-relation for each ejb-relation. Nothing is done when the ejb-jar has
     * no relationships element.
     */
    private void addRdbmsRelations(WeblogicRdbmsJar wlRdbmsJar, EjbJar ejbJar) 
    {
        ElementList wlRels = wlRdbmsJar.getWeblogicRdbmsRelations(); // <weblogic-rdbms-relation>
        Relationships relationships = ejbJar.getRelationships();     // <relationship>
        if (relationships == null) {
            return;
        }

        Iterator iter = relationships.getEjbRelations().iterator(); // <ejb-relation>
        while (iter.hasNext()) {
            EjbRelation rel = (EjbRelation)iter.next();
            // Relations are matched by name. An existing one is left untouched, so its roles are
            // only built when the relation is first created.
            WeblogicRdbmsRelation wlRel = wlRdbmsJar.findWeblogicRdbmsRelation(rel.getEjbRelationName());

            if (wlRel == null) {
                // add to descriptor
                wlRel = wlRdbmsJar.createWeblogicRdbmsRelation(); // <weblogic-rdbms-relation>
                wlRels.add(wlRel);
                wlRel.setRelationName(rel.getEjbRelationName()); // <relation-name >

                // Called only for a newly created relation.
                addRdbmsRelation(wlRel, rel);
            }                                                         
        }
    }
        
    /**
     * Uses only the first two roles and prints the 752 message when fewer than two exist.
     */
    private void addRdbmsRelation(WeblogicRdbmsRelation wlRel, EjbRelation rel)
    {
        // A relation needs two roles
        Iterator iter = rel.getEjbRelationshipRoles().iterator();
        if (!iter.hasNext()) {
            println(EJBArb.getString(752));
            return;
        }
        EjbRelationshipRole role0 = (EjbRelationshipRole)iter.next();

        if (!iter.hasNext()) {
            println(EJBArb.getString(752));
            return;
        }
        EjbRelationshipRole role1 = (EjbRelationshipRole)iter.next();
        // The role is added before the multiplicities are checked, so a Many-Many relation keeps a
        // role with no name and no map.
        WeblogicRelationshipRole wlRole0 = wlRel.createWeblogicRelationshipRole();
        wlRel.getWeblogicRelationshipRoles().add(wlRole0);

        // The multiplicities are matched exactly against "One" and "Many". One-One picks role0 as
        // the foreign-key side when it has a cmr-field, otherwise role1. Many-One picks role0. The
        // final else covers One-Many and any other pair and picks role1.
        String mult0 = role0.getMultiplicity();
        String mult1 = role1.getMultiplicity();
        if ("One".equals(mult0) && "One".equals(mult1)) {
          // role0 is the foreign key object
          if (role0.getCmrField() != null) {
            wlRole0.setRelationshipRoleName(role0.getEjbRelationshipRoleName()); // <relationship-role-name>
            addRelationshipRoleMap(wlRole0, role0, role1);
          } else {
            wlRole0.setRelationshipRoleName(role1.getEjbRelationshipRoleName()); // <relationship-role-name>
            addRelationshipRoleMap(wlRole0, role1, role0);
          }
        } else if ("Many".equals(mult0) && "Many".equals(mult1)) {
          // No foreign key exists
          println(EJBArb.getString(751));
        } else if ("Many".equals(mult0)) {
          // role0 is the foreign key object
          wlRole0.setRelationshipRoleName(role0.getEjbRelationshipRoleName());       // <relationship-role-name>
          addRelationshipRoleMap(wlRole0, role0, role1);
        } else {
          // role1 is the foreign key object
          wlRole0.setRelationshipRoleName(role1.getEjbRelationshipRoleName());      // <relationship-role-name>
          addRelationshipRoleMap(wlRole0, role1, role0);
        }
    }
    
    /**
     * fkRole names the bean whose table holds the foreign-key columns, and pkRole names the bean
     * whose table is referenced.
     */
    private void addRelationshipRoleMap(WeblogicRelationshipRole wlRole, EjbRelationshipRole fkRole, EjbRelationshipRole pkRole)
    {
        RelationshipRoleSource fkSrc = fkRole.getRelationshipRoleSource();
        RelationshipRoleSource pkSrc = pkRole.getRelationshipRoleSource();
        // Both bean names are resolved to wizard state to get their schema-qualified tables.
        NewEjbState fkEjbState = getEjbState(fkSrc.getEjbName());
        NewEjbState pkEjbState = getEjbState(pkSrc.getEjbName());
        // For a relation of beans not made in this run the
        // states are null and the NullPointerException below aborted the whole descriptor write;
        // such a relation gets no column maps, and the rest is written.
        if (fkEjbState == null || pkEjbState == null) {
            return;
        }
        
        // The role map is attached before any keys are read, so a relation with no matching keys
        // ends up with an empty relationship-role-map.
        RelationshipRoleMap wlRoleMap = wlRole.createRelationshipRoleMap(); // <relationship-role-map>
        wlRole.setRelationshipRoleMap(wlRoleMap);
        ElementList colMaps = wlRoleMap.getColumnMaps();                   // <column-map>

        // Keeps only keys from the fk table that reference the pk table. Each ForeignKey row
        // becomes one column-map, so a key with several columns gives several pairs.
        List<ForeignKey> keys = getForeignKeys(fkEjbState.getTable(), pkEjbState.getTable());
        Iterator<ForeignKey> iterator = keys.iterator();
        while(iterator.hasNext()) {
            ForeignKey fk = iterator.next();
            ColumnMap colMap = wlRoleMap.createColumnMap();
            colMaps.add(colMap);
            colMap.setForeignKeyColumn(fk.FKCOLUMN_NAME);        // <foreign-key-column>
            colMap.setKeyColumn(fk.PKCOLUMN_NAME);               // <key-column>
        }
    }
    
    /**
     * Gathers the foreign-key column names of every key imported by the table, without any filter
     * on the referenced table.
     */
    private List<String> getForeignKeyNames(String fkSchemaDotTable)
    {
        List<String> list = new ArrayList<String>();
        List<ForeignKey> keys = getForeignKeys(fkSchemaDotTable);
        Iterator<ForeignKey> iterator = keys.iterator();
        
        while(iterator.hasNext()) {
            ForeignKey fk = iterator.next();
            list.add(fk.FKCOLUMN_NAME);
        }        
        
        return list;
    }
        
    /**
     * Passes relationship false, so the empty pk argument is never compared.
     */
    private List<ForeignKey> getForeignKeys(String fkSchemaDotTable)
    {
        return getForeignKeys(fkSchemaDotTable, "", false);
    }
    
    /**
     * Passes relationship true, so only keys that reference pkSchemaDotTable are kept.
     */
    private List<ForeignKey> getForeignKeys(String fkSchemaDotTable, String pkSchemaDotTable)
    {
        return getForeignKeys(fkSchemaDotTable, pkSchemaDotTable, true);
    }
    
    /**
     * Splits the name the same way getResultSet does. With no dot, schema stays null, which JDBC
     * getImportedKeys treats as no schema filter.
     */
    private List<ForeignKey> getForeignKeys(String fkSchemaDotTable, String pkSchemaDotTable, boolean relationship)
    {
        int index         = fkSchemaDotTable.indexOf('.');
        String schema     = index >= 0 ? fkSchemaDotTable.substring(0, index) : null;
        String table      = fkSchemaDotTable.substring(index+1);
    
        List<ForeignKey> keys = new ArrayList<ForeignKey>();
        
        try {
            DatabaseMetaData metaData = getDBMetaData();
            // Without a connection getDBMetaData gives null,
            // and the NullPointerException aborted the whole descriptor write; no metadata now
            // means no foreign keys, as the comment of getResultSet says.
            if (metaData == null) {
                return keys;
            }
            // The catalog argument is null, so keys are not filtered by catalog.
            ResultSet resultSet = metaData.getImportedKeys(null, schema, table);
            setDefaultFetchSize(resultSet);
            while (resultSet.next()) {
                // The filter compares whole strings, so the arguments must match the schema.table
                // form that ForeignKey builds from the result row.
                ForeignKey foreignKey = new ForeignKey(resultSet);
                
                // Filter the results for only those keys associated with the right cmr roles
                if (foreignKey.FKSCHEMADOTTABLE.equals(fkSchemaDotTable) && 
                    (!relationship || foreignKey.PKSCHEMADOTTABLE.equals(pkSchemaDotTable))) {
                    keys.add(foreignKey);
                }
             }
            // The list is returned after any DBException or SQLException, holding whatever keys
            // were collected before the failure.
            resultSet.close();
        }
        catch(DBException ex)  {/**ignore*/}
        catch(SQLException ex) {/**ignore*/}
        
        return keys;
    }

    
    /**
     * Returns an open result set of all columns of the table, or null when there is no metadata or
     * a lookup fails. The caller must close it.
     */
    private ResultSet getResultSet(String schemaDotTable)
    {
        int index         = schemaDotTable.indexOf('.');
        String schema     = index >= 0 ? schemaDotTable.substring(0, index) : null;
        String tableName  = schemaDotTable.substring(index+1);            

        ResultSet resultSet = null;     
        try {
            DatabaseMetaData metaData = getDBMetaData();
            if (metaData == null) {
                return null; // no connection: the caller maps no columns (see above)
            }
            // A null column-name pattern asks for every column of the table.
            resultSet = metaData.getColumns(null, schema, tableName, null);
            setDefaultFetchSize(resultSet);
        }
        catch(DBException ex)  {/**ignore*/}
        catch(SQLException ex) {/**ignore*/}
        
        return resultSet;
    }

    /**
     * Asks the driver to fetch 100 rows per round trip for the metadata queries.
     */
    private void setDefaultFetchSize(ResultSet resultset) throws SQLException
    {
        final int df = 100;
        resultset.setFetchSize(df);
    }
    
    /**
     * Returns the metadata cached for _namespace. If none is cached yet, it opens the wizard's
     * currently selected connection and caches that connection's metadata. If no connection name
     * is set, it returns null.
     */
    private DatabaseMetaData getDBMetaData() throws DBException, SQLException
    {  
        DatabaseMetaData metaData = CmpProperties.getDatabaseMetaData(_namespace);
        if (metaData == null) {
            final String connectionName = SelectDatabaseObjectsPanel.getCurrConnName(_namespace);
            if (connectionName != null && connectionName.length() > 0) {
                Project project = CmpProperties.getProject(_namespace);
                // Connections are resolved in the context of the active workspace and this
                // wizard's project.
                DatabaseConnections dc = AppDatabaseConnections.getAppDatabaseConnections
                    (new Context(Ide.getActiveWorkspace(), project));
                final Database database = dc.getDatabase(connectionName);
                // The connection is not closed here, since the cached metadata is read from it in
                // later calls.
                final Connection connection = database.getConnection();
                metaData = connection.getMetaData();
                // The metadata is cached so later calls in this run reuse the same connection
                // instead of opening it again.
                CmpProperties.setDatabaseMetaData(_namespace, metaData);
            }
        }
        return metaData;
    }
    
}
