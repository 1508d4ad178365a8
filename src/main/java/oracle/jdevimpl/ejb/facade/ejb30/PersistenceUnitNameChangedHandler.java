package oracle.jdevimpl.ejb.facade.ejb30;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.ejb.Ejb30Utils;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContext;
import oracle.toplink.workbench.addin.application.TopLinkContextAdapter;
import oracle.toplink.workbench.addin.application.TopLinkContextListener;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.utility.events.ListChangeEvent;
import oracle.toplink.workbench.utility.events.ListChangeListener;

/**
 * Register a context listener for a persistence configuration.
 * if it changes, it will update the annotations to reflect the change
 *
 * ClassName: &#064;PersistenceContext
 * Attribute: unitName
 *
 * example:
 *
 * &#064;PersistenceContext(unitName="mytableX")
 * private EntityManager em;
 *
 */
public final class PersistenceUnitNameChangedHandler {

    /**
     * Fully qualified name used both to find the existing annotation on the field and to add the
     * replacement, so the two must stay identical.
     */
    private String PERSISTENCECONTEXT =
        "javax.persistence.PersistenceContext";

    /** The project of each persistence configuration whose context opened. */
    private final Map<MWPersistenceConfiguration, Project> _projects =
        Collections.synchronizedMap(new IdentityHashMap<MWPersistenceConfiguration, Project>());

    public PersistenceUnitNameChangedHandler() {
        super();
    }

    /** The project that owns the unit's persistence.xml; the active project when it is not known. */
    private Project projectOf(MWPersistenceUnit pu) {
        Project project = (pu != null) ? _projects.get(pu.getPersistenceConfiguration()) : null;
        return (project != null) ? project : Ide.getActiveProject();
    }

    /**
     * Build the listener
     * @return TopLinkContextListener
     */
    private TopLinkContextListener buildTopLinkContextListener() {
        // Each call returns a new handler, so calling register twice adds two listeners and every
        // rename would be handled twice.
        return new TopLinkContextHandler();
    }

    /**
     * Hooks into the TopLink context manager so that every persistence configuration opened
     * afterwards gets its unit list watched. Nothing here ever unregisters the handler.
     */
    public void register() {
        TopLinkContextManager mgr =
            TopLinkAddin.getAddin().getContextManager();
        mgr.addTopLinkContextListener(this.buildTopLinkContextListener());
    }

    /**
     * Update the annotation
     */
    private void update(MWPersistenceUnit pu, String oldName,
                        String newName) {
        // Only the direct children of the active project were
        // visited, so a bean whose node was not a listed child, or that lived in the unit's own
        // project while another project was active, kept the old unitName. Now the project that
        // owns the unit's persistence.xml is scanned (the active project when it is not known),
        // its children and every annotated EJB source of it.
        Project _project = projectOf(pu);
        if (_project == null)
            return;
        List elements = new ArrayList();
        for (Iterator children = _project.getChildren(); children.hasNext(); )
            elements.add(children.next());
        for (URL url : Ejb30Utils.getAnnotatedEjbUrls(_project)) {
            boolean listed = false;
            for (Object known : elements)
                listed |= known instanceof JavaSourceNode &&
                          url.equals(((JavaSourceNode)known).getURL());
            if (!listed) {
                Node node = NodeFactory.findOrCreateOrFail(JavaSourceNode.class, url);
                if (node instanceof JavaSourceNode)
                    elements.add(node);
            }
        }
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Element elem = (Element)iter.next();
            if (elem instanceof JavaSourceNode) {
                int ejb30Type =
                    EjbUtils.getEjb30Type((JavaSourceNode)elem, _project);
                // Only nodes with one of these two component type ids are rewritten. Any other
                // type, including non-EJB sources, is skipped.
                if (ejb30Type == 3 ||
                    ejb30Type == 2) {
                    JavaSourceNode jsn = (JavaSourceNode)elem;
                    JavaManager javaManager =
                        JavaManager.getJavaManager(_project);
                    SourceFile srcFile =
                        javaManager.getSourceFile(jsn.getURL());
                    SourceClass srcClass = srcFile.getSourcePrimaryClass();
                    // The field is looked up by the literal name "em". Fields with other names are
                    // never updated even if they carry the same annotation.
                    SourceFieldVariable emf =
                        srcClass.getSourceFieldVariable("em");
                    String unitName = null;
                    JavaAnnotation javaAnno =
                        AnnotationUtils.getAnnotation(emf, PERSISTENCECONTEXT);
                    if (javaAnno != null) {
                        // A null result means the annotation has no unitName attribute, and such a
                        // field is left as is.
                        unitName =
                                AnnotationUtils.getAnnotationAttr(javaAnno, "unitName",
                                                                  null);
                        if (null != unitName && unitName.equals(oldName)) {
                            SourceTransaction txn = null;
                            // Removing and re-adding the annotation happen inside one source
                            // transaction, so the file sees a single edit that is applied on
                            // commit.
                            txn =
                                    Ejb30Utils.openTransaction(srcFile);
                            SourceAnnotation srcAnno = (SourceAnnotation)javaAnno;
                            List exprList = new ArrayList();
                            // The other attributes (type, properties) are written again as they
                            // were. newName is placed between quotes as given, with no escaping.
                            // For example, a rename to "hrUnit" produces unitName="hrUnit".
                            for (int i = 0; i < srcAnno.getArgumentCount(); i++) {
                                String arg = srcAnno.getArgumentAt(i).getText();
                                exprList.add(arg.trim().startsWith("unitName") ?
                                             "unitName=\"" + newName + "\"" : arg);
                            }
                            srcAnno.removeSelf();
                            AnnotationUtils.addAnnotation(emf,
                                                          PERSISTENCECONTEXT,
                                                          exprList);
                            txn.commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Attaches one shared unit-list listener to each persistence configuration context as it
     * opens, and detaches it when the context is removed.
     */
    private class TopLinkContextHandler extends TopLinkContextAdapter {
        private ListChangeListener<MWPersistenceUnit> listChangeListener;

        TopLinkContextHandler() {
            super();
            // One listener instance is kept so that the same object passed to add in contextOpened
            // can be passed to remove in contextRemoved.
            this.listChangeListener = this.buildListChangeListener();
        }

        /**
         * Builds a listener to be notified of changes to the list of
         * persistence units.
         */
        private ListChangeListener<MWPersistenceUnit> buildListChangeListener() {
            return new PersistenceUnitListChangeListener();
        }

        /**
         * Called when a persistence configuration is opened.
         * @param topLinkContext
         */
        @Override
        public void contextOpened(TopLinkContext topLinkContext) {
            // Other kinds of TopLink contexts are ignored. Only persistence configuration contexts
            // have a unit list to watch.
            if (topLinkContext instanceof TopLinkPersistenceConfigurationContext) {
                MWPersistenceConfiguration persistence =
                    (MWPersistenceConfiguration)topLinkContext.getModelObject();
                // Only units added to the list after this point are reported through itemsAdded.
                // Units already present when the context opens get no name listener here.
                persistence.addListChangeListener("persistenceUnits",
                                                  this.listChangeListener);
                _projects.put(persistence, topLinkContext.getProject());
                // Units already in persistence.xml when the
                // context opened got no name listener (only units added later were reported
                // through itemsAdded), so renaming an existing unit never reached the beans. They
                // are watched now as well.
                Iterator<MWPersistenceUnit> units = persistence.persistenceUnits();
                while (units.hasNext()) {
                    ((PersistenceUnitListChangeListener)this.listChangeListener)
                        .watch(units.next());
                }
            }
        }

        /**
         * Called when a persistence configuration is removed.
         * @param topLinkContext
         */
        @Override
        public void contextRemoved(TopLinkContext topLinkContext) {
            if (topLinkContext instanceof TopLinkPersistenceConfigurationContext) {
                MWPersistenceConfiguration persistence =
                    (MWPersistenceConfiguration)topLinkContext.getModelObject();
                // Detaches only the list listener. Name listeners already attached to individual
                // units stay in place.
                persistence.removeListChangeListener("persistenceUnits",
                                                     this.listChangeListener);
            }
        }
    }

    /**
     * Listener for a persistence.xml, will be notified of
     * persistence unit changes.
     */
    private class PersistenceUnitListChangeListener implements
                                                   ListChangeListener<MWPersistenceUnit> {
        private PropertyChangeListener propertyChangeListener;

        PersistenceUnitListChangeListener() {
            super();
            // The same instance must be used for add and remove, otherwise
            // removePropertyChangeListener would not find the registered listener.
            this.propertyChangeListener = this.buildPropertyChangeListener();
        }

        /**
         * Builds a listener to be notified of persistence unit name
         * changes.
         */
        private PropertyChangeListener buildPropertyChangeListener() {
            return new NamePropertyChangeListener();
        }

        /**
         * Called when an item is added to the list of persistence units.
         * @param e
         */
        public void itemsAdded(ListChangeEvent<MWPersistenceUnit> e) {
            Iterator<MWPersistenceUnit> iter = e.items();
            while (iter.hasNext()) {
                MWPersistenceUnit persistenceUnit = iter.next();
                // The property name must match the one the unit fires on rename, or propertyChange
                // is never called.
                watch(persistenceUnit);
            }
        }

        /** Listens to the unit's name, once (a unit reported again is not listened to twice). */
        void watch(MWPersistenceUnit persistenceUnit) {
            persistenceUnit.removePropertyChangeListener("persistenceUnitName",
                                                         propertyChangeListener);
            persistenceUnit.addPropertyChangeListener("persistenceUnitName",
                                                      propertyChangeListener);
        }

        /*
         * Called when an item is removed from the list.
         * @param e
         */
        public void itemsRemoved(ListChangeEvent<MWPersistenceUnit> e) {
            Iterator<MWPersistenceUnit> iter = e.items();
            while (iter.hasNext()) {
                MWPersistenceUnit persistenceUnit = iter.next();
                persistenceUnit.removePropertyChangeListener("persistenceUnitName",
                                                             propertyChangeListener);
            }
        }

        /**
         * Replacements and whole-list changes attach and detach no name listeners, so units
         * brought in this way are not tracked.
         */
        public void itemsReplaced(ListChangeEvent<MWPersistenceUnit> e) {
        }
        public void listChanged(ListChangeEvent<MWPersistenceUnit> e) {
        }
    }

    /**
     * Listener for the persistence.xml, will be notified if the
     * persistence unit name changes.
     */
    private class NamePropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // The old and new values are cast to String, so the unit name property is expected to
            // carry String values. A null old value never matches in update.
            update((MWPersistenceUnit)e.getSource(), (String)e.getOldValue(),
                   (String)e.getNewValue());
        }

    }

}
