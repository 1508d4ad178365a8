package oracle.jdeveloper.ejb;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.Namespace;
import oracle.jdevimpl.ejb.codegen.SeqGenState;
import oracle.jdevimpl.ejb.codegen.TabGenState;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.model.PathsConfiguration;

/**
 * The description of an enterprise bean to be generated: its name, type and version, the names of
 * its classes (bean, remote, home, local, local home, web service, primary key) and its
 * session, message-driven or entity settings. The wizards fill it in and EjbGenerator writes the
 * bean from it.
 *
 * The bean values are kept in this object, because several states (one per table) share one
 * namespace; the namespace carries the options that apply to the whole run (facade generation,
 * generic collections, ...), which the generator reads from getNamespace().
 */
public class NewEjbState implements EjbConstants, Comparable<NewEjbState>
{
  private final Context _context;
  /**
   * Each state starts with its own namespace; setNamespace swaps in the one shared by a run.
   */
  private Namespace _namespace = new Namespace();

  private int _ejbType;
  private String _ejbName;
  private String _ejbVersion;
  private String _sourceDir;

  private String _beanClass;
  private String _remoteInterface;
  private String _homeInterface;
  private String _localInterface;
  private String _localHomeInterface;
  private String _webServiceInterface;
  private boolean _remote;
  private boolean _local;
  private boolean _webService;

  /**
   * These defaults are what a new state returns until a wizard sets the value.
   */
  private String _sessionType = "Stateless";
  private String _sessionTransactionType = "Container";
  private boolean _sessSync;
  private String _messageTransactionType = "Container";
  private String _messageAcknowledgeMode = "Auto-acknowledge";
  private String _messagingType = "javax.jms.MessageListener";
  private String _mappedName;
  private boolean _timedObject;

  private String _entityPersistenceType = "Container";
  private String _persistenceManager;
  /**
   * A new entity starts with a basic java.lang.String key, so getPrimaryKey returns that until
   * changed.
   */
  private boolean _useBasicPrimaryKey = true;
  private String _basicPrimaryKey = "java.lang.String";
  private String _customPrimaryKey;

  private String _table;
  private String _datasource;
  private String _superclass;
  private String _idField;
  private String _idFieldType;
  private String _versionField;
  private String _versionFieldType;
  private boolean _createOfflineSchemaObjects;
  private SeqGenState _seqGenState;
  private TabGenState _tabGenState;
  private boolean _classNamesFollowEjbName;

  /**
   * The context may be null; getProject then returns null and project-based defaults are not used.
   */
  public NewEjbState(Context context)
  {
    _context = context;
  }

  /**
   * The one-argument constructor leaves the type at 0.
   */
  public NewEjbState(Context context, int ejbType)
  {
    this(context);
    _ejbType = ejbType;
  }

  public Project getProject()
  {
    return (_context != null) ? _context.getProject() : null;
  }

  /**
   * The options shared by the run that generates this bean.
   */
  public Namespace getNamespace()
  {
    return _namespace;
  }

  public void setNamespace(Namespace namespace)
  {
    _namespace = namespace;
  }

  public int getEjbType()
  {
    return _ejbType;
  }

  public void setEjbType(int ejbType)
  {
    _ejbType = ejbType;
  }

  public String getEjbName()
  {
    return _ejbName;
  }

  public void setEjbName(String ejbName)
  {
    // The old name is kept to rewrite class names derived from it.
    String oldName = _ejbName;
    _ejbName = ejbName;
    // The first name set never renames anything, because the old name is empty; renaming also
    // needs a non-empty new name that differs.
    if (_classNamesFollowEjbName && ModelUtil.hasLength(oldName) && ModelUtil.hasLength(ejbName) &&
        !oldName.equals(ejbName))
    {
      _beanClass = followName(_beanClass, oldName, ejbName);
      _remoteInterface = followName(_remoteInterface, oldName, ejbName);
      _homeInterface = followName(_homeInterface, oldName, ejbName);
      _localInterface = followName(_localInterface, oldName, ejbName);
      _localHomeInterface = followName(_localHomeInterface, oldName, ejbName);
      _webServiceInterface = followName(_webServiceInterface, oldName, ejbName);
    }
  }

  /**
   * Whether class names derived from the EJB name (its short name is the EJB name plus a suffix
   * such as Bean, Local or Home) follow a later change of the EJB name; off unless turned on (the
   * bean wizards turn it on for the default names they propose).
   */
  public void setClassNamesFollowEjbName(boolean follow)
  {
    _classNamesFollowEjbName = follow;
  }

  private static String followName(String className, String oldName, String newName)
  {
    if (className == null)
    {
      return null;
    }
    int dot = className.lastIndexOf('.');
    // With no package, dot is -1, so the whole name is the short name and the prefix below is
    // empty.
    String shortName = className.substring(dot + 1);
    if (!shortName.startsWith(oldName))
    {
      return className;
    }
    String suffix = shortName.substring(oldName.length());
    // Only the listed suffixes, or none, count as derived names, e.g. renaming Dept to Emp turns
    // model.DeptBean into model.EmpBean but leaves model.Department unchanged.
    if (!suffix.matches("(Bean|Remote|Local|Home|LocalHome|Service|WS)?"))
    {
      return className;
    }
    return className.substring(0, dot + 1) + newName + suffix;
  }

  /**
   * The version as the module keeps it (the descriptor's schema URL); when not set, the version of
   * the project's EJB module.
   */
  public String getEjbVersion()
  {
    // The module's version is computed on each call and never stored here, so an explicit value
    // always wins.
    if (_ejbVersion == null && getProject() != null)
    {
      return EjbAppManager.getEjbModuleEngine(getProject()).getEjbVersion();
    }
    return _ejbVersion;
  }

  public void setEjbVersion(String ejbVersion)
  {
    _ejbVersion = ejbVersion;
  }

  /**
   * The source directory (a platform path) the classes are written to; by default the project's
   * first source path.
   */
  public String getSourceDir()
  {
    // The default is not stored, so later source path changes in the project are seen until a
    // directory is set.
    if (_sourceDir == null && getProject() != null)
    {
      URL srcDir = EngineUtils.getProjectSourceDir(getProject());
      if (srcDir != null)
      {
        return URLFileSystem.getPlatformPathName(srcDir);
      }
    }
    return _sourceDir;
  }

  public void setSourceDir(String sourceDir)
  {
    _sourceDir = sourceDir;
  }

  /**
   * The path of the file that holds the given class under the given source directory, e.g.
   * /work/src/model/DeptBean.java for model.DeptBean.
   */
  public String renderClass(String className, String sourceDir)
  {
    if (className == null)
    {
      return null;
    }
    // e.g. model.DeptBean becomes model/DeptBean.java where the separator is '/'.
    String relPath = className.replace('.', File.separatorChar) + ".java";
    // A null or empty directory gives the relative path alone.
    if (!ModelUtil.hasLength(sourceDir))
    {
      return relPath;
    }
    // Avoids doubling the separator when the directory already ends with one.
    return sourceDir.endsWith(File.separator) ? sourceDir + relPath
                                              : sourceDir + File.separator + relPath;
  }

  /**
   * Moves every class of the bean into the given package, keeping the short names.
   */
  public void resetPackage(String packageName)
  {
    _beanClass = inPackage(_beanClass, packageName);
    _remoteInterface = inPackage(_remoteInterface, packageName);
    _homeInterface = inPackage(_homeInterface, packageName);
    _localInterface = inPackage(_localInterface, packageName);
    _localHomeInterface = inPackage(_localHomeInterface, packageName);
    _webServiceInterface = inPackage(_webServiceInterface, packageName);
    // The key class moves too; superclass, table and other settings are untouched.
    _customPrimaryKey = inPackage(_customPrimaryKey, packageName);
  }

  private static String inPackage(String className, String packageName)
  {
    // Null and empty names stay as they are, so unset interfaces remain unset.
    if (!ModelUtil.hasLength(className))
    {
      return className;
    }
    String shortName = className.substring(className.lastIndexOf('.') + 1);
    // e.g. a.b.DeptBean with package model gives model.DeptBean; an empty package leaves the short
    // name in the default package.
    return ModelUtil.hasLength(packageName) ? packageName + '.' + shortName : shortName;
  }

  public String getBeanClass()
  {
    return _beanClass;
  }

  public void setBeanClass(String beanClass)
  {
    _beanClass = beanClass;
  }

  public String getRemoteInterface()
  {
    return _remoteInterface;
  }

  public void setRemoteInterface(String remoteInterface)
  {
    _remoteInterface = remoteInterface;
  }

  public String getHomeInterface()
  {
    return _homeInterface;
  }

  public void setHomeInterface(String homeInterface)
  {
    _homeInterface = homeInterface;
  }

  public String getLocalInterface()
  {
    return _localInterface;
  }

  public void setLocalInterface(String localInterface)
  {
    _localInterface = localInterface;
  }

  public String getLocalHomeInterface()
  {
    return _localHomeInterface;
  }

  public void setLocalHomeInterface(String localHomeInterface)
  {
    _localHomeInterface = localHomeInterface;
  }

  public String getWebServiceInterface()
  {
    return _webServiceInterface;
  }

  public void setWebServiceInterface(String webServiceInterface)
  {
    _webServiceInterface = webServiceInterface;
  }

  /** Whether the bean gets a remote view (remote and, before 3.0, home interface). */
  public boolean isRemote()
  {
    return _remote;
  }

  public void setRemote(boolean remote)
  {
    _remote = remote;
  }

  /** Whether the bean gets a local view (local and, before 3.0, local home interface). */
  public boolean isLocal()
  {
    return _local;
  }

  public void setLocal(boolean local)
  {
    _local = local;
  }

  /** Whether the bean gets a web service endpoint interface. */
  public boolean isWebService()
  {
    return _webService;
  }

  public void setWebService(boolean webService)
  {
    _webService = webService;
  }

  /** "Stateless" or "Stateful". */
  public String getSessionType()
  {
    return _sessionType;
  }

  public void setSessionType(String sessionType)
  {
    _sessionType = sessionType;
  }

  /** "Container" or "Bean". */
  public String getSessionTransactionType()
  {
    return _sessionTransactionType;
  }

  public void setSessionTransactionType(String sessionTransactionType)
  {
    _sessionTransactionType = sessionTransactionType;
  }

  /** Whether a session bean implements javax.ejb.SessionSynchronization. */
  public boolean isSessSync()
  {
    return _sessSync;
  }

  public void setSessSync(boolean sessSync)
  {
    _sessSync = sessSync;
  }

  /** "Container" or "Bean". */
  public String getMessageTransactionType()
  {
    return _messageTransactionType;
  }

  public void setMessageTransactionType(String messageTransactionType)
  {
    _messageTransactionType = messageTransactionType;
  }

  /** "Auto-acknowledge" or "Dups-ok-acknowledge". */
  public String getMessageAcknowledgeMode()
  {
    return _messageAcknowledgeMode;
  }

  public void setMessageAcknowledgeMode(String messageAcknowledgeMode)
  {
    _messageAcknowledgeMode = messageAcknowledgeMode;
  }

  /** The listener interface of a message-driven bean, by default javax.jms.MessageListener. */
  public String getMessagingType()
  {
    return _messagingType;
  }

  public void setMessagingType(String messagingType)
  {
    _messagingType = messagingType;
  }

  /** The mappedName of an EJB 3.0 session or message-driven bean (its JNDI or destination name). */
  public String getMappedName()
  {
    return _mappedName;
  }

  public void setMappedName(String mappedName)
  {
    _mappedName = mappedName;
  }

  /** Whether the bean implements javax.ejb.TimedObject. */
  public boolean isTimedObject()
  {
    return _timedObject;
  }

  public void setTimedObject(boolean timedObject)
  {
    _timedObject = timedObject;
  }

  /** "Container" (CMP) or "Bean" (BMP). */
  public String getEntityPersistenceType()
  {
    return _entityPersistenceType;
  }

  public void setEntityPersistenceType(String entityPersistenceType)
  {
    _entityPersistenceType = entityPersistenceType;
  }

  public void setPersistenceManager(String persistenceManager)
  {
    _persistenceManager = persistenceManager;
  }

  /** Whether the entity's key is a basic type (getBasicPrimaryKey) rather than a key class. */
  public boolean getUseBasicPrimaryKey()
  {
    return _useBasicPrimaryKey;
  }

  public void setUseBasicPrimaryKey(boolean useBasicPrimaryKey)
  {
    _useBasicPrimaryKey = useBasicPrimaryKey;
  }

  public String getBasicPrimaryKey()
  {
    return _basicPrimaryKey;
  }

  public void setBasicPrimaryKey(String basicPrimaryKey)
  {
    _basicPrimaryKey = basicPrimaryKey;
  }

  public String getCustomPrimaryKey()
  {
    return _customPrimaryKey;
  }

  public void setCustomPrimaryKey(String customPrimaryKey)
  {
    _customPrimaryKey = customPrimaryKey;
  }

  /**
   * The primary key class of an entity: the basic type or the custom key class.
   */
  public String getPrimaryKey()
  {
    // The custom key may be null when no key class was chosen.
    return _useBasicPrimaryKey ? _basicPrimaryKey : _customPrimaryKey;
  }

  /** The table an entity maps, as SCHEMA.TABLE or TABLE. */
  public String getTable()
  {
    return _table;
  }

  public void setTable(String table)
  {
    _table = table;
  }

  /** The data source (JNDI name) an EJB 2.x CMP entity reads its table through. */
  public String getDatasource()
  {
    return _datasource;
  }

  public void setDatasource(String datasource)
  {
    _datasource = datasource;
  }

  /** The class an EJB 3.0 entity extends, or null. */
  public String getSuperclass()
  {
    return _superclass;
  }

  public void setSuperclass(String superclass)
  {
    _superclass = superclass;
  }

  /** The name of an EJB 3.0 entity's @Id field, or null for none. */
  public String getIdField()
  {
    return _idField;
  }

  public void setIdField(String idField)
  {
    _idField = idField;
  }

  public String getIdFieldType()
  {
    return _idFieldType;
  }

  public void setIdFieldType(String idFieldType)
  {
    _idFieldType = idFieldType;
  }

  /** The name of an EJB 3.0 entity's @Version field, or null for none. */
  public String getVersionField()
  {
    return _versionField;
  }

  public void setVersionField(String versionField)
  {
    _versionField = versionField;
  }

  public String getVersionFieldType()
  {
    return _versionFieldType;
  }

  public void setVersionFieldType(String versionFieldType)
  {
    _versionFieldType = versionFieldType;
  }

  /** The sequence id generator of a new JPA entity; null (or disabled) when none. */
  public SeqGenState getSeqGenState()
  {
    return _seqGenState;
  }

  public void setSeqGenState(SeqGenState seqGenState)
  {
    _seqGenState = seqGenState;
  }

  /** The table id generator of a new JPA entity; null (or disabled) when none. */
  public TabGenState getTabGenState()
  {
    return _tabGenState;
  }

  public void setTabGenState(TabGenState tabGenState)
  {
    _tabGenState = tabGenState;
  }

  public void setCreateOfflineSchemaObjects(boolean createOfflineSchemaObjects)
  {
    _createOfflineSchemaObjects = createOfflineSchemaObjects;
  }

  /**
   * The project's source directories as platform paths (a new vector each time).
   */
  public Vector<String> getProjectSourceDirs()
  {
    Vector<String> dirs = new Vector<String>();
    Project project = getProject();
    if (project != null)
    {
      URL[] roots = PathsConfiguration.getInstance(project).getProjectSourcePath().getEntries();
      if (roots != null)
      {
        for (URL root : roots)
        {
          dirs.add(URLFileSystem.getPlatformPathName(root));
        }
      }
      // Falls back to the source directory only when the project lists no source path entries.
      if (dirs.isEmpty() && getSourceDir() != null)
      {
        dirs.add(getSourceDir());
      }
    }
    return dirs;
  }

  /**
   * States sort by EJB name (lists of beans to generate).
   */
  @Override
  public int compareTo(NewEjbState other)
  {
    // A null name sorts as empty, so unnamed states come first; the order is case-sensitive.
    String name = (_ejbName != null) ? _ejbName : "";
    String otherName = (other._ejbName != null) ? other._ejbName : "";
    return name.compareTo(otherName);
  }

  @Override
  public String toString()
  {
    // Unnamed states fall back to Object's text.
    return (_ejbName != null) ? _ejbName : super.toString();
  }
}
