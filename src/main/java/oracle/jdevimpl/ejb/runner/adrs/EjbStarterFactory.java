package oracle.jdevimpl.ejb.runner.adrs;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdevimpl.runner.adrs.AdrsAdmin;
import oracle.jdevimpl.runner.adrs.AdrsStarter;
import oracle.jdevimpl.runner.adrs.AdrsStarterCookie;
import oracle.jdevimpl.runner.adrs.AdrsStarterFactory;

public final class EjbStarterFactory extends AdrsStarterFactory{
  public EjbStarterFactory()
  {
  }

  /**
   * Returns TRUE when an ejb-jar.xml location is found; otherwise adds an error message for the
   * node and returns null.
   */
  protected Object canStartImpl(AdrsAdmin adrsAdmin, List errors)
  {
    Node node = adrsAdmin.getTargetNode();
    if (checkEjbJarXmlExists(
      adrsAdmin.getJProject(), node, errors))
    {
      return Boolean.TRUE;
    }
    return null;
  }

  protected AdrsStarter createStarterImpl(AdrsAdmin adrsAdmin, 
                                          AdrsStarterCookie adrsStarterCookie)
  {
      return new AdrsStarter(adrsAdmin);
  }

  /**
   * Verifies if ejb-jar.xml descriptor exists in the project
   * @param jProject project
   * @param node active node from the active data window
   * @param errors error list
   */
  private static boolean checkEjbJarXmlExists(Project jProject, Node node, 
                                       List errors) {
    URLPath sourcePath = 
      PathsConfiguration.getInstance(jProject).getProjectSourcePath();
    // Falls back to META-INF/ejb-jar.xml on the project source path when no ejb-jar node is known.
    URL ejbJarXml = EjbAppManager.findEjbJarNodeURL(jProject);
    if (ejbJarXml == null)
    {
      ejbJarXml = sourcePath.toQualifiedURL("META-INF/ejb-jar.xml");
    }
    // The descriptor must exist on disk. Only a non-null URL was checked before, so
    // the URL of a cached ejb-jar node whose file had since been deleted let the module run.
    if (ejbJarXml != null && oracle.ide.net.URLFileSystem.exists(ejbJarXml))
      return true;
    // The error message names the node by its short label, so node must not be null when this
    // branch is reached.
    String error =
      RunMgrArb.format(71, node.getShortLabel());
    errors.add(error);
    return false;
  }
}
