/*
 * Declares accessors only and has no behavior of its own, so each implementation decides how these
 * values are stored and looked up. In this document EjbRemoveFromDiskCommand uses it in a fixed
 * order. It reads getEjbJarNode to take beans out of ejb-jar.xml and save it. It calls
 * setEjbJarNode(null) before closing and deleting a selected descriptor. It calls refreshChildren
 * last, after every file is gone.
 */
package oracle.jdeveloper.ejb;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.ide.exception.ChangeVetoException;
import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;

/**
 * The EJB module settings of one project (EJB version, descriptors, CMP provider, database
 * connection, client and facade lists, kept in the project properties) and, for EJB 2.x, the
 * navigator children: one EjbContainer per bean of ejb-jar.xml.
 */
public interface EjbModuleContainer {
  URL getURL();

  void setURL(URL url);

  /** The EjbContainer children (EJB 2.x). */
  Iterator getChildren();

  /**
   * EjbRemoveFromDiskCommand calls this as its final step, after the descriptor has been saved or
   * cleared and the source files deleted, so it runs against that end state.
   */
  void refreshChildren();

  String getEjbVersionNum();

  void setEjbVersionNum(String ejbVersionNum);

  int getEjbVersionId();

  void setEjbVersionId(int ejbVersionId);

  URL getEjbJarNodeURL();

  /**
   * Callers in this document check the result for null before removing beans from it and saving
   * it.
   */
  EjbJarNode getEjbJarNode();

  /**
   * EjbRemoveFromDiskCommand passes null here before it closes and deletes the descriptor file, so
   * implementations have to accept null.
   */
  void setEjbJarNode(EjbJarNode ejbJarNode);

  EjbJar getEjbJar();

  URL getPersistenceXmlURL();

  WeblogicEjbJarNode getWeblogicEjbJarNode();

  void setWeblogicEjbJarNode(WeblogicEjbJarNode weblogicEjbJarNode);

  WeblogicEjbJar getWeblogicEjbJar();

  OrionEjbJarNode getOrionEjbJarNode();

  void setOrionEjbJarNode(OrionEjbJarNode orionEjbJarNode);

  OrionEjbJar getOrionEjbJar();

  URL getProjectURL();

  void setProjectURL(URL projectURL);

  Project getProject();

  void setProject(Project project);

  String getEjb21CmpProvider();

  void setEjb21CmpProvider(String pmName);

  String getEjb21DefaultCmpProvider();

  boolean getGenGenericCollectionTypeInfo();

  void setGenGenericCollectionTypeInfo(boolean genGenericCollectionTypeInfo);

  String getDbConnection();

  void setDbConnection(String dbConnection);

  boolean getUseEssentialsAgent();

  void setUseEssentialsAgent(boolean useAgent);

  EjbModuleEngine getEjbModuleEngine();

  EjbContainer getEjb21ContainerById(String ejbId);

  EjbContainer getEjb21Container(String ejbName, int ejbType);

  EjbContainer getEjb21ContainerByName(String ejbName);

  String getEjb21Id(EjbContainer ejbContainer);

  String getEjb21Id(String ejbName);

  String getEjb30Id(URL ejbUrl);

  String getEjbName(String ejbId);

  /**
   * These list accessors return raw Lists, so the element type is not fixed by the interface and
   * callers cast what they read.
   */
  List getTopLinkJpaClientUrls();

  List getOrCreateTopLinkJpaClientUrls();

  List getServiceFacadeUrls();

  List getOrCreateServiceFacadeUrls();

  String getEjb30ClientConfigClass();

  void setEjb30ClientConfigClass(String ejb30ClientConfigClass);

  URL getEjb30UrlById(String ejbId);

  Set<URL> getEjb30BeanClassUrls();

  /**
   * Declares ChangeVetoException, so a caller must handle a rename that is refused.
   */
  void renameEjb(String oldName, String newName) throws ChangeVetoException;

  /**
   * Like renameEjb, this can be refused through ChangeVetoException.
   */
  void refactorEjb(Ejb oldEjb, Ejb newEjb) throws ChangeVetoException;

  void resetEjb30BeanClassUrls();

  URL deriveEjb21Url(String ejbName, int ejbType);

  URL getEjbSrcDirUrl();

  void setEjbSrcDirUrl(URL url);

  String getJpaClientProject();

  void setJpaClientProject(String jpaClientProject);

  HashStructure getOrCreateEjbDiagramToPuMap();

  HashStructure getEjbDiagramToPuMap();
}
