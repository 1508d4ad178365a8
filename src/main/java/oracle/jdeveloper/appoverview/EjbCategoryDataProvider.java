package oracle.jdeveloper.appoverview;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.ide.category.URLDataProvider;
import oracle.ide.index.QueryCriteria;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectContent;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.model.PathsConfiguration;

public class EjbCategoryDataProvider extends URLDataProvider {
    private static final String JAVA_EXT = ".java";
    public EjbCategoryDataProvider() {
        super();
    }

    /**
     * Candidates are limited to Java source files; the EJB filtering happens afterwards in
     * processURLList and accept.
     */
    public QueryCriteria getQueryCriteria() {
        QueryCriteria criteria = new QueryCriteria();
        criteria.put("file.extension", JAVA_EXT);
        return criteria;
    }

    public ContentSet getContentSet(Project project) {
        ProjectContent projectContent = ProjectContent.getInstance(project);
        return projectContent.getContentSet(PathsConfiguration.JAVA_CONTENT_SET_KEY);
    }

    /**
     * For an EJB 3.0 module, removes the Java class URLs that do not implement
     * any EJB bean from the given list and then passes the list on to the
     * super method. For other EJB versions the list is not processed.
     * @param project
     * @param urlList
     */
    @SuppressWarnings("unchecked")
    @Override
    public void processURLList(Project project, List<URL> urlList) {
        EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
        // Only version id 4 is filtered; for any other version this method returns without calling
        // super, so the list is left exactly as given.
        if (emc != null && emc.getEjbVersionId() == 4) {
            Set<URL> ejbUrls = emc.getEjb30BeanClassUrls();
            //First remove the URL that does not implement any beans
            List<URL> tempUrlList = new ArrayList<URL>(urlList);
            for(URL url : tempUrlList) {
              // Bean URLs are stored in canonical form, so each candidate is canonicalized before
              // the lookup; a raw URL that differs only in form would otherwise be dropped.
              if (!ejbUrls.contains(URLFileSystem.canonicalize(url))) {
                urlList.remove(url);
              }
            }
            super.processURLList(project, urlList);
        }
    }

    /**
     * Reject the URL that does not implement the bean in the EJB Module.
     * @param project
     * @param url
     * @return true if the URL is an EJB 3.0 bean class of the project
     */
    @SuppressWarnings("unchecked")
    public boolean accept(Project project, URL url) {
      EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
      if (emc != null && emc.getEjbVersionId() == 4) {
        Set<URL> urls = emc.getEjb30BeanClassUrls();
        // A null bean URL set means no URL is accepted, rather than a NullPointerException.
        if (urls != null) {
          return urls.contains(URLFileSystem.canonicalize(url));
        }
      }
      return false;
    }
}
