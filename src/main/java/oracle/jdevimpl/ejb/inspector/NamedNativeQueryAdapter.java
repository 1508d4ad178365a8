/*
 * Moves native queries in both directions between the list editor and the project model.
 * getNamedNativeQueries resolves the entity engine for the context's Java source node, then walks
 * the project's persistence configuration contexts and their persistence units. It copies the
 * native queries of the first unit that has an entity with the bean's EJB name into
 * NamedNativeQuery rows. getActualExpression and getAssignmentExpression both turn one
 * NamedNativeQuery into a @NamedNativeQuery annotation expression through the private converter,
 * which also adds the import to the target source file. The Context given at construction is the
 * only state and decides which project and node are read.
 */
package oracle.jdevimpl.ejb.inspector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.annotation.inspector.StringTypeAdapter;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.java.util.SourceUtils;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.addin.node.PersistenceNode;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNativeQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWQueryPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

class NamedNativeQueryAdapter extends StringTypeAdapter {
    /**
     * Supplies both the project for the engine and persistence lookups and the node that
     * identifies the bean; it is assigned only in the constructor.
     */
    private Context _context;
    
    public NamedNativeQueryAdapter(Context context) {
       _context = context;
    }

    public SourceExpression 
    getActualExpression(SourceFactory sf, Object value) {
        SourceExpression se = 
        convertValueToNamedNativeQueryAnnotation(sf, value);

        return se;
    }

    /**
     * assignTo is not used: the result is the same annotation expression getActualExpression
     * gives, or null when the value has no name.
     */
    public SourceExpression getAssignmentExpression(SourceFactory sf, 
                                                    String assignTo, 
                                                    Object value) {
        SourceExpression se = 
        convertValueToNamedNativeQueryAnnotation(sf, value);

        return se;
    }
    
    /**
     * Builds a new list on every call. It stays empty when the project has no module engine, the
     * context node is no JavaSourceNode, no EJB or entity engine is found, or no unit holds an
     * entity with the bean's EJB name.
     */
    protected List<NamedNativeQuery> getNamedNativeQueries() {
        List<NamedNativeQuery> namedNativeQueries = new ArrayList<NamedNativeQuery>();
        Project _project = _context.getProject();
        EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(_project);
        // The cast requires the context node to be a JavaSourceNode.
        // The engine was
        // used without a null check, so opening the editor for a class that is no EJB (a
        // @MappedSuperclass, whose class properties include the native queries) threw a
        // NullPointerException; such a class has no entity in the persistence units, so the list
        // is empty.
        EjbEngine ejbEngine = eme == null || !(_context.getNode() instanceof JavaSourceNode) ? null
            : eme.getEjb30Engine((JavaSourceNode)_context.getNode());
        // The null checks of the lookup chain all collapse into this one value, so a single early
        // return covers every missing step.
        EntityEngine entityEngine = ejbEngine == null ? null : ejbEngine.getEntityEngine();
        if (entityEngine == null) {
            return namedNativeQueries;
        }
        
        TopLinkContextManager ctxManager = TopLinkAddin.getAddin().getContextManager();
        // The iterator itself may be null, which is checked before it is used.
        Iterator<TopLinkPersistenceConfigurationContext> persistenceContexts = 
                            ctxManager.persistenceConfigurationContexts(_project);
    
        if (persistenceContexts != null) {
            // Process the configurations.
            while (persistenceContexts.hasNext()) {
                TopLinkPersistenceConfigurationContext persistenceContext = persistenceContexts.next();
    
                // Check if this is a TopLink Configuration.
                if (persistenceContext.getNode() instanceof PersistenceNode) {
    
                    // Retrieve the underlying TopLink model.
                    MWPersistenceConfiguration config = persistenceContext.getModelObject();
    
                    // Retrieve the persistence units.
                    Iterator<MWPersistenceUnit> persistenceUnits = config.persistenceUnits();
    
                    // Process the persistence units.
                    while (persistenceUnits.hasNext()) {
                        MWPersistenceUnit persistenceUnit = persistenceUnits.next();
                        // The lookup key is the EJB name from the entity engine, the same for
                        // every persistence unit searched.
                        MWEntity entity = persistenceUnit.getEntity(entityEngine.getEjbName());
                        if (entity != null) {
                            MWQueryPolicy queryPolicy = entity.getQueryPolicy();
                            if (queryPolicy != null) {
                                Iterator<MWNativeQuery> queries = queryPolicy.nativeQueries();
                                if (queries != null) {
                                    while (queries.hasNext()) {
                                        MWNativeQuery query = queries.next();   
                                        String queryName = query.getName();
                                        String jpqlExpr = query.getExpression();
                                        String resultClass = null;
                                        // Only the result class name is kept; a missing result
                                        // class stays null, and the converter then leaves that
                                        // argument out.
                                        if (query.getResultClass() != null) {
                                            resultClass = query.getResultClass().getName();
                                        }
                                        // Copied as it is, possibly null or empty; the converter
                                        // skips it in either case.
                                        String resultSetMapping = query.getResultSetMapping();
                                        namedNativeQueries.add(new NamedNativeQuery(queryName, jpqlExpr, 
                                                                           resultClass, resultSetMapping));                                                          
                                    }

                                }
                            }
                            // Returns at the first unit holding the entity, even when that entity
                            // has no query policy or no queries, so later units and configurations
                            // are never searched and no query appears twice.
                            return namedNativeQueries;
                        }
                    }

                }
            }
        }
        // Reached when no unit in any configuration has the entity, giving an empty list.
        return namedNativeQueries;
    }


    
    /**
     * The short name is used as the annotation name in generated source, and the matching
     * qualified name is imported so the short form resolves.
     */
    protected String getNamedNativeQueryShortName() {
        return "NamedNativeQuery";
    }

    protected String getNamedNativeQueriesShortName() {
        return "NamedNativeQueries";
    }

    protected String getNamedNativeQueryQualifiedName() {
        return "javax.persistence.NamedNativeQuery";
    }

    protected String getNamedNativeQueriesQualifiedName() {
        return "javax.persistence.NamedNativeQueries";
    }

    /**
     * Returns null when value is not a NamedNativeQuery or its name is null or empty. Otherwise it
     * builds the name argument first, then query, resultClass and resultSetMapping only when
     * present. Example: name "q1", query "SELECT * FROM T", result class " Emp " and mapping ""
     * give name and query as quoted literals plus resultClass = Emp.class, with the mapping
     * dropped.
     */
    private SourceExpression convertValueToNamedNativeQueryAnnotation(SourceFactory sf, 
                                                                      Object value) {
        String queryName = null;
        String queryValue = null;
        String resultClass = null;
        String resultSetMapping = null;
        
        if (value instanceof NamedNativeQuery) {
            NamedNativeQuery query = (NamedNativeQuery)value;
            queryName = query.name;
            queryValue = query.query;
            resultClass = query.resultClass;
            resultSetMapping = query.resultSetMapping;
        }
        
        // The result class and result set mapping were written even when null or
        // empty (giving "resultClass = null.class", an invalid ".class", or "null" as mapping), and
        // quotes in the texts were not escaped. Those arguments are now written only when set, and
        // the texts as escaped string literals.
        if(ModelUtil.hasLength(queryName)) { 
            List<SourceExpression> args = new ArrayList<SourceExpression>();
            args.add(sf.createExpression("name = " + StringTypeAdapter.quote(queryName)));
            // The query only has to be non-null, so an empty query is still written, unlike the
            // result class and mapping, which need some length.
            if (queryValue != null) {
                args.add(sf.createExpression("query = " + StringTypeAdapter.quote(queryValue)));
            }
            if (ModelUtil.hasLength(resultClass)) {
                // Written as a class literal, not a string, after trimming, so spaces from the
                // table cell do not reach the source.
                args.add(sf.createExpression("resultClass = " + resultClass.trim() + ".class"));
            }
            if (ModelUtil.hasLength(resultSetMapping)) {
                args.add(sf.createExpression("resultSetMapping = " + StringTypeAdapter.quote(resultSetMapping)));
            }
            SourceListExpression sle =
            sf.createArgumentList(args.toArray(new SourceExpression[args.size()]));
                                                                                                                                       
            SourceAnnotation sn =
            sf.createAnnotation(getNamedNativeQueryShortName(), sle);

                                        
            SourceExpression sean = sf.createAnnotationExpression(sn);

            // The import is added to the file being edited each time an annotation is built, as a
            // side effect of the conversion.
            SourceUtils.addImport(sf.getSourceFile(), 
                                  getNamedNativeQueryQualifiedName());
            return sean;
        } 
        
        // This also covers the untouched new table row: it has result class "void" but an empty
        // name, so it produces no annotation.
        return null;
    }
}
