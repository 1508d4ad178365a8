package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;

/**
 * Finds the EJB deployment descriptors of a project and removes the OC4J one; also names the
 * DOCTYPE that an OC4J descriptor of the old (DTD) form carries.
 */
public final class EjbDescriptorManager {
  /**
   * These three values form the DOCTYPE of a DTD-form OC4J descriptor and are returned as they
   * stand by the getters below.
   */
  private static final String ORION_DOCTYPE_ROOT = "orion-ejb-jar";
  private static final String ORION_DOCTYPE_SYSTEM_ID = "http://xmlns.oracle.com/ias/dtds/orion-ejb-jar.dtd";
  private static final String ORION_DOCTYPE_PUBLIC_ID = "-//Evermind//DTD Enterprise JavaBeans 1.1 runtime//EN";

  /**
   * Only static members; no instances are made.
   */
  private EjbDescriptorManager() {
  }

  /**
   * The project's ejb-jar.xml: the one its EJB module names, else the file at the usual place
   * (which then becomes the module's descriptor); null when there is none.
   */
  public static EjbJarNode findEjbJarNode(Project project) {
    if (project == null) {
      return null;
    }
    // The module's own reference wins; the file lookup runs only when the module names no
    // ejb-jar.xml.
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    EjbJarNode node = emc.getEjbJarNode();
    if (node == null) {
      node = EjbJarNode.findInElement(project);
      if (node != null) {
        // A descriptor found this way is stored in the module, so later calls return it without
        // searching again.
        emc.setEjbJarNode(node);
      }
    }
    return node;
  }

  /** Deletes the project's orion-ejb-jar.xml and takes it out of the EJB module. */
  public static void removeOrionEjbJar(Project project) throws IOException {
    if (project == null) {
      return;
    }
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    OrionEjbJarNode node = EjbAppManager.findOrionEjbJarNode(project);
    // Taken before the module lets go of the node; with no open node the usual location is used,
    // so a file never opened as a node is still deleted.
    URL url = node != null ? node.getURL() : OrionEjbJarNode.urlFor(project);
    // The module drops the node first, then the node is closed and uncached, so nothing still
    // refers to the file when it is deleted.
    emc.setOrionEjbJarNode(null);
    if (node != null) {
      node.close();
    }
    NodeFactory.uncache(url);
    // A missing file or a null URL is not an error; only a delete that fails throws.
    if (url != null && URLFileSystem.exists(url) && !URLFileSystem.delete(url)) {
      throw new IOException("cannot delete " + URLFileSystem.getPlatformPathName(url));
    }
  }

  /** The root element name of the OC4J descriptor's DOCTYPE. */
  public static String getDocTypeRootName() {
    return ORION_DOCTYPE_ROOT;
  }

  /** The system id of the OC4J descriptor's DTD. */
  public static String getDocTypeSystemID() {
    return ORION_DOCTYPE_SYSTEM_ID;
  }

  /** The public id of the OC4J descriptor's DTD. */
  public static String getDocTypePublicID() {
    return ORION_DOCTYPE_PUBLIC_ID;
  }
}
