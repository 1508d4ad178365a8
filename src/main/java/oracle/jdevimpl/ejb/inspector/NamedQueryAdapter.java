/*
 * Moves named queries in both directions between the list editor and the project model.
 * getNamedQueries finds the entity engine for the context's Java source node, searches the
 * project's persistence configuration contexts and units for the entity with the bean's EJB name,
 * and copies that entity's named queries into NamedQuery rows. getActualExpression and
 * getAssignmentExpression both turn one NamedQuery into a @NamedQuery annotation expression and
 * add its import to the target source file. The Context passed to the constructor is the only
 * state.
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
import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWQueryPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

class NamedQueryAdapter extends StringTypeAdapter {
    /**
     * Source of the project and of the node that identifies the bean; assigned only in the
     * constructor.
     */
    private Context _context;
    
    public NamedQueryAdapter(Context context) {
       _context = context;
    }

    public SourceExpression 
    getActualExpression(SourceFactory sf, Object value) {
        SourceExpression se = 
        convertValueToNamedQueryAnnotation(sf, value);

        return se;
    }

    /**
     * assignTo is ignored; the output is the same annotation as getActualExpression gives, or null
     * for a nameless query.
     */
    public SourceExpression getAssignmentExpression(SourceFactory sf, 
                                                    String assignTo, 
                                                    Object value) {
        SourceExpression se = 
        convertValueToNamedQueryAnnotation(sf, value);

        return se;
    }

    /**
     * Returns a new list on every call, empty whenever any step of the engine or persistence
     * lookup finds nothing.
     */
    protected List<NamedQuery> getNamedQueries() {
        List<NamedQuery> namedQueries = new ArrayList<NamedQuery>();
        Project _project = _context.getProject();
        EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(_project);
        // The engine was
        // used without a null check, so opening the editor for a class that is no EJB (a
        // @MappedSuperclass, whose class properties include the named queries) threw a
        // NullPointerException; such a class has no entity in the persistence units, so the list
        // is empty.
        EjbEngine ejbEngine = eme == null || !(_context.getNode() instanceof JavaSourceNode) ? null
            : eme.getEjb30Engine((JavaSourceNode)_context.getNode());
        // Any null in the lookup chain ends up here and leads to the single early return.
        EntityEngine entityEngine = ejbEngine == null ? null : ejbEngine.getEntityEngine();
        if (entityEngine == null) {
            return namedQueries;
        }
        
        TopLinkContextManager ctxManager = TopLinkAddin.getAddin().getContextManager();
        Iterator<TopLinkPersistenceConfigurationContext> persistenceContexts = 
                            ctxManager.persistenceConfigurationContexts(_project);
    
        // A null iterator is treated like an empty one.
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
                        // The same EJB name is the key in every persistence unit.
                        MWEntity entity = persistenceUnit.getEntity(entityEngine.getEjbName());
                        if (entity != null) {
                            MWQueryPolicy queryPolicy = entity.getQueryPolicy();
                            if (queryPolicy != null) {
                                Iterator<MWNamedQuery> queries = queryPolicy.namedQueries();
                                if (queries != null) {
                                    while (queries.hasNext()) {
                                        MWNamedQuery query = queries.next();
                                        String queryName = query.getName();
                                        String jpqlExpr = query.getExpression();
                                        // Name and expression are copied as they are, so null
                                        // values reach the table unchanged.
                                        namedQueries.add(new NamedQuery(queryName, jpqlExpr));                                                          
                                    }

                                }
                            }
                            // Stops at the first unit that has the entity, whether or not it has a
                            // query policy or queries, so no later unit is consulted.
                            return namedQueries;
                        }
                    }

                }
            }
        }
        // Reached only when no unit in any configuration has the entity.
        return namedQueries;
    }
    
    
    /**
     * The short name is written in generated source and the qualified name is imported alongside
     * it.
     */
    protected String getNamedQueryShortName() {
        return "NamedQuery";
    }

    protected String getNamedQueriesShortName() {
        return "NamedQueries";
    }

    protected String getNamedQueryQualifiedName() {
        return "javax.persistence.NamedQuery";
    }

    protected String getNamedQueriesQualifiedName() {
        return "javax.persistence.NamedQueries";
    }

    /**
     * Only a NamedQuery value with a non-empty name yields an annotation. For example, name "byId"
     * with query "SELECT e FROM E e" gives both arguments as quoted literals, while a null query
     * writes the name alone.
     */
    private SourceExpression convertValueToNamedQueryAnnotation(SourceFactory sf, 
                                                                Object value) {
        String queryName = null;
        String queryValue = null;
        if (value instanceof NamedQuery) {
            NamedQuery query = (NamedQuery)value;
            queryName = query.name;
            queryValue = query.query;
        }
        
        // An annotation was built when only one of name and query was set, the
        // missing one written as the text null, and quotes in the texts were not escaped. A query
        // without a name is now not written, a null query is left out, and the texts are written
        // as escaped string literals.
        if(queryName == null || queryName.length() == 0) {
            // Also covers values that are not NamedQuery, since their name stays null.
            return null;
        } else { 
            List<SourceExpression> args = new ArrayList<SourceExpression>();
            args.add(sf.createExpression("name = " + StringTypeAdapter.quote(queryName)));
            // An empty query is still written; only a null one is left out.
            if (queryValue != null) {
                args.add(sf.createExpression("query = " + StringTypeAdapter.quote(queryValue)));
            }
            SourceListExpression sle =
            sf.createArgumentList(args.toArray(new SourceExpression[args.size()]));                                                                                                                             
            SourceAnnotation sn =
            sf.createAnnotation(getNamedQueryShortName(), sle);

                                        
            SourceExpression sean = sf.createAnnotationExpression(sn);

            // The import is added to the target file as a side effect each time an annotation is
            // built.
            SourceUtils.addImport(sf.getSourceFile(), 
                                  getNamedQueryQualifiedName());
            return sean;
        } 
    }
}
