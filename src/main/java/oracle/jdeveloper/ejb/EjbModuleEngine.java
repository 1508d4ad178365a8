package oracle.jdeveloper.ejb;

import java.awt.Component;
import java.net.URL;
import java.util.Collection;

import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;

/**
 * The EJB module of one project: finds its beans (EjbEngine), holds the deployment descriptors
 * and runs the edit transaction that commits descriptor and source changes together.
 */
public interface EjbModuleEngine {
  /** The bean behind a navigator node: an EjbContainer (2.x) or a bean source (3.0); null if none. */
  EjbEngine getEjbEngine(Node ejbContext);

  EjbEngine getEjbEngine(String ejbName);

  EjbEngine getEjbEngineById(String id);

  Collection<EjbEngine> getEjbEngines();

  /**
   * 3.0 beans are looked up by source URL; 2.x beans by name or id.
   */
  EjbEngine getEjb30Engine(URL ejbUrl);

  /** The engine of an annotated bean class, or null when the source is not an EJB. */
  EjbEngine getEjb30Engine(JavaSourceNode javaSrcNode);

  boolean showDialog(Component parent, String ejbName, Object selectedObject);

  /**
   * A class engine edited during an operation joins the transaction. commitTrans writes its source
   * together with the descriptors, and rollbackTrans drops it.
   */
  void addToTrans(ClassEngine classEngine);

  boolean commitTrans();

  boolean rollbackTrans();

  EjbJarNode getEjbJarNode();

  EjbJar getEjbJar();

  WeblogicEjbJarNode getWeblogicEjbJarNode();

  WeblogicEjbJar getWeblogicEjbJar();

  OrionEjbJarNode getOrionEjbJarNode();

  OrionEjbJar getOrionEjbJar();

  String getEjbVersion();

  int getEjbVersionId();

  String getPersistenceManager();

  Project getProject();

  /**
   * Called with the old and new bean names so lookups by name keep working after a rename.
   */
  void updateInternalMaps(String oldName, String newName);

  EjbRelation createEjbRelation(EjbRelation ejbRelation);

  EjbRelation addEjbRelation(EjbRelation ejbRelation) throws EngineException;

  void addCmrFields(EjbRelation ejbRelation) throws EngineException;

  EjbRelation updateEjbRelation(EjbRelation oldEjbRelation, EjbRelation newEjbRelation) throws EngineException;

  void removeEjbRelation(EjbRelation ejbRelation) throws EngineException;

  void removeEjbRelation(EjbRelation ejbRelation, CallMode callMode) throws EngineException;

  void removeCmrFields(EjbRelation ejbRelation) throws EngineException;

  void configEjb30Client(URL ejb30JavaClientUrl, URL ejb30SessionBeanUrl);

  boolean containsEjbs();
}
