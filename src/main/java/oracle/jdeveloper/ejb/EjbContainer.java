package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.model.DataContainer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * The navigator node of one EJB 2.x bean of ejb-jar.xml. Its URL is the descriptor's URL with
 * the bean as ref part (ejb-jar.xml#Session.Name); its children are the source nodes of the
 * bean's classes (bean class, component and home interfaces, primary key class).
 */
public abstract class EjbContainer extends DataContainer {
  private EjbModuleContainer _ejbModuleContainer;
  private String _ejbName;
  private EjbEngine _ejbEngine;

  /** For NodeFactory: the bean comes from the URL set afterwards. */
  protected EjbContainer() {
  }

  protected EjbContainer(BaseEjbModuleContainer ejbModuleContainer, String ejbName, URL url) {
    _ejbModuleContainer = ejbModuleContainer;
    _ejbName = ejbName;
    setURL(url);
    // Registration happens after setURL, so the factory files the node under its final URL.
    NodeFactory.register(this);
  }

  /** EjbConstants.EJB_TYPE_SESSION, _ENTITY or _MESSAGE_DRIVEN. */
  public abstract int getEjbType();

  /** The EJBArb icon id of the bean type. */
  protected abstract int getIconId();

  /** The bean name: the one given, else the name in the URL's ref part. */
  public String getEjbName() {
    return _ejbName != null ? _ejbName : EjbUtils.getEjbNameFromEjbUrl(getURL());
  }

  /** A new URL (as after a rename) also names the bean. */
  @Override
  public void setURL(URL url) {
    super.setURL(url);
    String name = EjbUtils.getEjbNameFromEjbUrl(url);
    // A URL without a bean in its ref part leaves the current name unchanged.
    if (name != null) {
      _ejbName = name;
    }
  }

  /** The module the bean belongs to: the one given, else the one of the project that owns the descriptor. */
  public EjbModuleContainer getEjbModuleContainer() {
    if (_ejbModuleContainer == null && getURL() != null) {
      EjbJarNode ejbJarNode = BaseEjbModuleContainer.getEjbJarNodeFromEjbUrl(getURL());
      // The module is looked up once and then kept, until setEjbModuleContainer replaces it.
      if (_ejbModuleContainer == null && ejbJarNode != null) {
        Project project = EjbAppManager.getProjectForEjbJarNode(ejbJarNode);
        if (project != null) {
          _ejbModuleContainer = EjbAppManager.getEjbModuleContainer(project);
        }
      }
    }
    return _ejbModuleContainer;
  }

  public void setEjbModuleContainer(EjbModuleContainer ejbModuleContainer) {
    _ejbModuleContainer = ejbModuleContainer;
    // The cached engine belonged to the old module and is fetched again on the next call.
    _ejbEngine = null;
  }

  public EjbJarNode getEjbJarNode() {
    EjbModuleContainer emc = getEjbModuleContainer();
    return emc == null ? null : emc.getEjbJarNode();
  }

  /** The engine of the bean; the same one as long as the bean's name and module engine stay. */
  public EjbEngine getEjbEngine() {
    EjbModuleContainer emc = getEjbModuleContainer();
    if (emc == null) {
      return null;
    }
    EjbModuleEngine eme = emc.getEjbModuleEngine();
    String name = getEjbName();
    if (name == null) {
      return null;
    }
    // The engine is fetched again when the container made a new module engine or the bean was
    // renamed.
    if (_ejbEngine == null || _ejbEngine.getEjbModuleEngine() != eme || !name.equals(_ejbEngine.getEjbName())) {
      _ejbEngine = eme.getEjbEngine(name);
    }
    return _ejbEngine;
  }

  /** The source nodes of the bean's classes that exist. */
  public Iterator getSources() {
    List<Node> sources = new ArrayList<>();
    EjbEngine engine = getEjbEngine();
    if (engine instanceof BaseEjbEngine) {
      BaseEjbEngine e = (BaseEjbEngine) engine;
      addSource(sources, e.getBeanEngine());
      addSource(sources, e.getRemoteEngine());
      addSource(sources, e.getHomeEngine());
      addSource(sources, e.getLocalEngine());
      addSource(sources, e.getLocalHomeEngine());
      addSource(sources, e.getWebServiceEngine());
      addSource(sources, e.getPkEngine());
    }
    return sources.iterator();
  }

  private static void addSource(List<Node> sources, ClassEngine classEngine) {
    JavaSourceNode node = classEngine == null ? null : classEngine.getJavaSourceNode();
    // A class serving as two of the bean's classes yields the same node, which is listed only
    // once.
    if (node != null && !sources.contains(node)) {
      sources.add(node);
    }
  }

  /** The children are the bean's source nodes, found when the container opens. */
  @Override
  protected void openImpl() throws IOException {
    for (Iterator it = getSources(); it.hasNext(); ) {
      super.add((Element) it.next(), false);
    }
  }

  @Override
  public Iterator getChildren() {
    // On first access the node opens, which fills the children through openImpl.
    ensureOpen();
    return super.getChildren();
  }

  /** Finds the bean's classes again (after the descriptor or the classes changed). */
  public void refresh() {
    _ejbEngine = null;
    // The children are copied first because removing them changes the live list.
    List old = new ArrayList(getListOfChildren());
    for (Object child : old) {
      super.remove((Element) child, false);
    }
    try {
      openImpl();
    } catch (IOException e) {
      // the children stay empty
    }
    // Listeners get the new children after the old ones were removed and the sources found again.
    UpdateMessage.fireStructureChanged(this, new ArrayList(getListOfChildren()));
  }

  @Override
  public String getShortLabel() {
    String name = getEjbName();
    return name != null ? name : super.getShortLabel();
  }

  @Override
  public String getLongLabel() {
    EjbEngine engine = getEjbEngine();
    String cls = engine == null ? null : engine.getEjbClass();
    return cls != null ? getShortLabel() + " (" + cls + ")" : getShortLabel();
  }

  @Override
  public Icon getIcon() {
    return EJBArb.getIcon(getIconId());
  }
}
