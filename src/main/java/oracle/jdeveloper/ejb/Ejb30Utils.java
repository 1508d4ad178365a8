/*
 * Finds which Java sources in a project are EJB 3.0 or JPA classes and marks their nodes with EJB
 * icons. Candidates come from the project's source index, which is queried by the simple name of
 * each annotation. Each hit is then confirmed by resolving the full annotation type on the file's
 * primary class. A caller can wait for a set of URLs, which also includes classes mapped in the
 * TopLink persistence model, or let a background worker confirm hits and update icons later. A
 * shared filter set links verification and icon work: confirmed URLs are removed from it, and
 * whatever remains has its EJB icon cleared.
 */
package oracle.jdeveloper.ejb;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import oracle.ide.AddinManager;
import oracle.ide.index.Index;
import oracle.ide.index.IndexManager;
import oracle.ide.index.QueryCriteria;
import oracle.ide.index.task.BackgroundTask;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.util.SwingWorker;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaClassLocator;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceProjectContext;
import oracle.toplink.workbench.mappingsmodel.jpa.MWPersistenceProject;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWMappedClass;
import oracle.toplink.workbench.mappingsmodel.jpa.orm.MWORMConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;
import oracle.toplink.workbench.utility.CollectionTools;
import oracle.toplink.workbench.utility.iterators.FilteringIterator;
import oracle.toplink.workbench.utility.iterators.TransformationIterator;

public class Ejb30Utils extends EjbUtils implements EjbConstants {
    /**
     * Fully qualified names of the class-level annotations that mark session beans, message-driven
     * beans and JPA types. The index is queried with the simple name only, so a hit on a project's
     * own annotation also named Entity is rejected later, because the full name resolves to a
     * different annotation type on the class.
     */
    private static final String[] annotatedEjbTypes =
    {"javax.ejb.Stateful", "javax.ejb.Stateless", "javax.ejb.MessageDriven", "javax.persistence.Entity", "javax.persistence.Embeddable",
                                           "javax.persistence.MappedSuperclass"};
    /**
     * Collects the URLs of the Java source nodes among the directory's elements and starts the
     * background check on them. Other element kinds are ignored, and the list itself is left
     * unchanged. An empty filter means no icon could change, so no worker is started.
     */
    public static void updateEjb30Dir(final List<Element> elementList, final Project project) {
        final Set<URL> filterSet = new HashSet<URL>();
        for(Element elem: elementList) {
            if (elem instanceof JavaSourceNode) {
                filterSet.add(((JavaSourceNode)elem).getURL());
            }
        }
        if (filterSet.size() == 0)
            return;
        getAnnotatedEjbUrlsNoWait(project, filterSet);
    }

    /**
     * Queries in the background for annotated EJB classes among the given source URL's and
     * updates the icons of their JavaSourceNodes. The remaining nodes of the filter set get
     * their EJB icon cleared.
     */
    private static void getAnnotatedEjbUrlsNoWait(final Project project, final Set<URL> filterSet) {
        final JavaManager javaManager = JavaManager.getJavaManager(project);
        // Shared by every annotation's verification in finished, so a URL confirmed for one
        // annotation is not checked again for another.
        final Set<URL> ejbUrls = new HashSet<URL>();

        SwingWorker swingWorker = new SwingWorker("Query EJB URLs in Java Content Set") {
            @Override
            public Object construct() {
                IndexManager indexManager = IndexManager.getIndexManager();
                Index index = indexManager.getIndex(project, PathsConfiguration.getInstance(project).getJavaContentSet());
                Map<String, URL[]> queriedUrlMap = new HashMap<String, URL[]>();
                // Each annotation is queried separately. An interrupted or failed query skips only
                // that annotation, and only non-empty results enter the map, keyed by the full
                // annotation name. The index is released in finally even if an unchecked exception
                // escapes.
                try {
                    for (int i = Ejb30Utils.annotatedEjbTypes.length - 1; i >= 0; --i) {
                        String annotation = Ejb30Utils.annotatedEjbTypes[i];
                        QueryCriteria criteria = new QueryCriteria();
                        criteria.put("java.annotation", EngineUtils.getShortName(annotation));
                        BackgroundTask<URL[]> task = index.query(criteria);
                        try {
                            URL[] queriedUrls = task.get();
                            if (queriedUrls != null && queriedUrls.length > 0) {
                                queriedUrlMap.put(annotation, queriedUrls);
                            }
                        } catch (InterruptedException e) {
                            // ignore
                        } catch (ExecutionException e) {
                            // ignore
                        }
                    }
                } finally {
                    index.release();
                }
                return queriedUrlMap;
            }
            @Override
            public void finished() {
                // The map built by construct. Confirmation happens here, and the map's iteration
                // order decides which icon a class carrying several of these annotations gets,
                // since later matches for an already confirmed URL are skipped.
                Map<String, URL[]> queriedUrlMap = (Map<String, URL[]>)this.get();
                for (Map.Entry<String, URL[]> entry: queriedUrlMap.entrySet()) {
                    String annotation = entry.getKey();
                    URL[] queriedUrls = entry.getValue();
                    Ejb30Utils.verifyEjbClasses(javaManager, queriedUrls, ejbUrls, annotation, filterSet);
                }
                // Every confirmed node has already been removed from filterSet, so only
                // unconfirmed sources remain. Their icon is reset to type 0, but only when they
                // already show an icon.
                clearIconForNonEjbNodes();
            }
            private void clearIconForNonEjbNodes() {
                // Deferred to the event thread because it changes node icons.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (URL url: filterSet) {
                            Node node = NodeFactory.findOrCreateOrFail(JavaSourceNode.class, url);
                            if (node != null && node instanceof JavaSourceNode) {
                                JavaSourceNode javaNode = (JavaSourceNode)node;
                                if (javaNode.getIcon() != null) {
                                    EjbUtils.assignEjbIcon(javaNode, 0);
                                }
                            }
                        }
                    }
                });
            }
            
        };
        swingWorker.start();
    }

    /**
     * Gets all source URL's of EJB classes/interfaces
     */
    public static Set<URL> getAnnotatedEjbUrls(final Project project) {
        // With a null filter no node icons are touched and no mapped class is excluded.
        return getAnnotatedEjbUrls(project, null);
    }
    
    /**
     * Gets all source URL's of EJB classes/interfaces
     */
    public static Set<URL> getAnnotatedEjbUrls(final Project project, Set<URL> filterSet) {
        // The annotation path adds every confirmed URL whatever the filter. It uses the filter
        // only to choose nodes for icon updates, removing each one from the set as it goes. The
        // filter excludes entries only among the JPA-mapped classes that follow, so callers should
        // expect their filter set to shrink.
        final Set<URL> ejbUrls = _getAnnotatedEjbUrls(project, filterSet);
        Iterator<URL> mappedClasses = Ejb30Utils.jpaMappedClassLocations(project);
        while (mappedClasses.hasNext()) {
            URL url = mappedClasses.next();
            if (filterSet != null && !filterSet.contains(url))
                continue;
            ejbUrls.add(url);
        }
        return ejbUrls;
    }
    
    /**
     * Gets all source URL's of EJB classes/interfaces
     */
    private static Set<URL> _getAnnotatedEjbUrls(final Project project, Set<URL> filterSet) {
        final JavaManager javaManager = JavaManager.getJavaManager(project);
        final Set<URL> ejbUrls = new HashSet<URL>();

        IndexManager indexManager = IndexManager.getIndexManager();
        Index index = indexManager.getIndex(project, PathsConfiguration.getInstance(project).getJavaContentSet());
        try {
            // Same reverse order as the background worker. All annotations are queried against one
            // index, which is released in finally.
            for (int i = Ejb30Utils.annotatedEjbTypes.length - 1; i >= 0; --i) {
                String annotation = Ejb30Utils.annotatedEjbTypes[i];
                queryEjbUrls(annotation, ejbUrls, index, javaManager, filterSet);
            }
        } finally {
            index.release();
        }
        return ejbUrls;
    }

    private static void queryEjbUrls(final String  annotation, final Set<URL> urls, Index index, JavaManager javaManager, Set<URL> filterSet) {
        QueryCriteria criteria = new QueryCriteria();
        criteria.put("java.annotation", getShortName(annotation));
        try {
            // The index stays locked across both the blocking query and the verification of its
            // hits. Any failure, checked or not, is rethrown as a RuntimeException, which ends the
            // caller's loop over the remaining annotations.
            index.lock();
            try {
                URL[] queriedUrls = index.blockingQuery(criteria);
                if (queriedUrls != null && queriedUrls.length > 0) {
                    verifyEjbClasses(javaManager, queriedUrls, urls, annotation, filterSet);
                }
            } finally {
                index.unlock();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }
    
    private static void verifyEjbClasses(JavaManager javaManager, URL[] queriedUrls, Set<URL> ejbUrls, String annotation, Set<URL> filterSet) {
        // For each hit not yet confirmed, only the primary class of the source file is checked, so
        // an annotated secondary class in the same file does not count. A file with no source
        // model or no primary class is skipped silently.
        for (int i = queriedUrls.length - 1; i >= 0; --i) {
            if (!ejbUrls.contains(queriedUrls[i])) {
                SourceFile srcFile = javaManager.getSourceFile(queriedUrls[i]);
                if (srcFile != null) {
                    JavaClass javaClass = srcFile.getPrimaryClass();
                    if (javaClass != null) {
                        JavaAnnotation javaAnnotation =
                            (JavaAnnotation) javaClass.getAnnotation(javaManager.getClass(annotation));
                        if (javaAnnotation != null) {
                            ejbUrls.add(queriedUrls[i]);
                            // A node gets an icon only when its URL is in the filter. For example,
                            // with filter {A.java, B.java} and A.java confirmed as Stateless, A
                            // gets the icon for that type and the filter becomes {B.java}. B stays
                            // in the filter and can still be confirmed by another annotation.
                            if (filterSet != null && filterSet.contains(queriedUrls[i])) {
                                Node node = NodeFactory.findOrCreateOrFail(JavaSourceNode.class, queriedUrls[i]);
                                if (node != null && node instanceof JavaSourceNode) {
                                    assignEjbIcon((JavaSourceNode)node, getEjb30Type(annotation));
                                    filterSet.remove(queriedUrls[i]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static Iterator<URL> jpaMappedClassLocations(Project project) {
        TopLinkAddin tlAddin = (TopLinkAddin) AddinManager.getAddinManager().getAddin(TopLinkAddin.class);
        TopLinkContextManager ctxManager = tlAddin.getContextManager();
        TopLinkPersistenceProjectContext persistenceProjectCtx = ctxManager.getPersistenceProjectContext(project);
        // A set, so a class listed in several persistence units or ORM files appears once. With no
        // persistence context for the project the set stays empty and the returned iterator yields
        // nothing.
        Set<MWClass> mappedClasses = new HashSet<MWClass>();
        if (persistenceProjectCtx != null) {
            MWPersistenceProject persistenceProject = persistenceProjectCtx.getModelObject();
            Iterator<MWPersistenceConfiguration> pConfigs = persistenceProject.persistenceConfigurations();
            while (pConfigs.hasNext()) {
                MWPersistenceConfiguration config = pConfigs.next();
                Iterator<MWPersistenceUnit> pUnits = config.persistenceUnits();
                while (pUnits.hasNext()) {
                    MWPersistenceUnit pUnit = pUnits.next();
                    CollectionTools.addAll(mappedClasses, asClasses(pUnit.mappedClasses()));
                }
            }
            Iterator<MWORMConfiguration> orConfigs = persistenceProject.ormConfigurations();
            while (orConfigs.hasNext()) {
                MWORMConfiguration config = orConfigs.next();
                CollectionTools.addAll(mappedClasses, asClasses(config.mappedClasses()));
            }
        }

        // The returned iterator is lazy: each class name is resolved to a source URL only as the
        // caller advances. Classes with no source found by the locator give a null URL and are
        // dropped.
        final JavaClassLocator cLocator = JavaManager.getInstance(project).getJavaClassLocator();
        return new FilteringIterator<URL>(new TransformationIterator<URL, MWClass>(mappedClasses.iterator()) {
            @Override
            protected URL transform(MWClass next) {
                return cLocator.getSourceURL(next.getName());
            }
        }) {
            @Override
            protected boolean accept(URL location) {
                return location != null;
            }
        };
    }

    /**
     * Lazy adapter from mapped-class entries to their classes, so they can be added straight to
     * the set above.
     */
    private static Iterator<MWClass> asClasses(Iterator<MWMappedClass> mappedClasses) {
        return new TransformationIterator<MWClass, MWMappedClass>(mappedClasses) {
            @Override
            protected MWClass transform(MWMappedClass next) {
                return next.getMappedClass();
            }
        };
    }

}
