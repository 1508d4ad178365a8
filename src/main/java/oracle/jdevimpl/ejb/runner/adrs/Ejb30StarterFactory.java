/*
 * Decides whether the ADRS runner can start a Java source that is an EJB 3.0 bean, and builds the
 * matching starter. canStartImpl accepts the target node only when three conditions hold: the
 * project's EJB module engine has version id 4, an EJB 3.0 engine resolves for the node, and the
 * source's primary class is not a portable web service. createStarterImpl looks for a web service
 * in the target context. If it finds one, it hands that service's endpoint, moved to the
 * instance's HTTP port, to a starter with a web service tester; otherwise it uses a plain
 * AdrsStarter.
 */
package oracle.jdevimpl.ejb.runner.adrs;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsStartupPreferences;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.webservices.WebServiceManager;
import oracle.jdeveloper.webservices.model.WebService;
import oracle.jdevimpl.runner.adrs.AdrsAdmin;
import oracle.jdevimpl.runner.adrs.AdrsStarter;
import oracle.jdevimpl.runner.adrs.AdrsStarterCookie;
import oracle.jdevimpl.runner.adrs.AdrsStarterFactory;
import oracle.jdevimpl.webservices.runner.adrs.AdrsStarterWithWsTester;

public class Ejb30StarterFactory extends AdrsStarterFactory{

    public Ejb30StarterFactory(){}

    /**
     * Returns Boolean.TRUE when the node qualifies and null otherwise; the error list is passed
     * along, but checkIsEjb30Node never adds to it.
     */
    protected Object canStartImpl(AdrsAdmin adrsAdmin, List errors){
      Node node = adrsAdmin.getTargetNode();
      if (checkIsEjb30Node(
          adrsAdmin.getJProject(), node, errors)){
        return Boolean.TRUE;
      }
      return null;
    }
  
    protected AdrsStarter createStarterImpl(AdrsAdmin adrsAdmin, 
                                            AdrsStarterCookie adrsStarterCookie)
    {
      // A null URL means no web service was found for the target context, and it selects the plain
      // starter.
      URL url = getWebServiceURL(adrsAdmin);
      if (url == null){
        return new AdrsStarter(adrsAdmin);
      }

      //AdrsStarterWithWsTester (use the url)
      return new AdrsStarterWithWsTester(adrsAdmin, url);
    }

  
    /**
     * Checks if the current node and project configuration
     * is valid for running EJB30 module
     * @param jProject project
     * @param node active node from the active data window
     * @param errors error list
     */
    private static boolean checkIsEjb30Node(Project jProject, Node node,
                                       List errors){
      if (node instanceof JavaSourceNode){

        EjbModuleEngine ejbModuleEngine = 
        EjbAppManager.getEjbModuleEngine(jProject);
        if (ejbModuleEngine != null && ejbModuleEngine.getEjbVersionId() ==  
            4)
        {
          if (ejbModuleEngine.getEjb30Engine((JavaSourceNode)node) != null){

             JavaSourceNode jsn = (JavaSourceNode)node;
             
             // See if this EJB 3.0 is annotated as a WebService.
             // If so, then don't return true!
             JavaManager jm = JavaManager.getJavaManager(jProject);
             SourceFile sf = jm.getSourceFile(jsn.getURL());
             // When no SourceFile is found, the web service check is skipped and the bean is
             // accepted.
             if ((sf != null) && WebServiceManager.isPortableWebService(sf.getSourcePrimaryClass())){
                return false;
             }

             return true;
          }
        }
      }
      return false;
    }
    
    /**
     * Returns the URL path for testing web service
     * Return null if no service exist for the active
     * context
     */
    protected URL getWebServiceURL(AdrsAdmin adrsAdmin){
       WebService svc = WebServiceManager.getServiceFromContext(adrsAdmin.getTargetContext());
       if (svc != null){
         return getDefaultEndpointFromServerInstance(adrsAdmin, svc);
       }
      return null;
    }
  
    private URL getDefaultEndpointFromServerInstance(AdrsAdmin adrsAdmin, WebService ws)
    {
      URL returnUrl = null;
      AdrsInstance ai = adrsAdmin.getAdrsInstance();
      URL wholeURL = ws.getDefaultEndpointFromAppServer(ai.getServerConnectionName(), true);

      AdrsStartupPreferences asp = ai.getStartupPreferences();
      int port = asp.getHttpPort();
      returnUrl = URLFactory.newURL(wholeURL.getProtocol(), 
          wholeURL.getUserInfo(), wholeURL.getHost(), port, 
          wholeURL.getPath(), wholeURL.getQuery(), wholeURL.getRef());    
      
      return returnUrl;
    }   
  }
