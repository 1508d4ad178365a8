package oracle.jdevimpl.ejb.codegen;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Writes a sample Java client for an EJB 2.x bean into a client project: a class with a main
 * method that gets a JNDI initial context (from the given connection properties and initial
 * context factory), looks the bean's home up and lists the calls the client can make.
 */
public class EjbClientGenerator
{
  protected final Context _context;
  protected final Project _clientProject;
  protected final EjbEngine _ejbEngine;
  private String _name;
  /**
   * Never null: setConnectionProperties replaces null with an empty set.
   */
  private Properties _connectionProperties = new Properties();
  private boolean _useDependencyInjection;
  private String _initialContextFactory;
  private URL _url;

  public EjbClientGenerator(Context context, Project clientProject, EjbEngine ejbEngine)
  {
    _context = context;
    _clientProject = clientProject;
    _ejbEngine = ejbEngine;
  }

  /** The qualified name of the client class. */
  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  /**
   * The connection to the server: java.naming.* properties are passed to the initial context as
   * they are; host (or hostname) and port, when given without java.naming.provider.url, make a
   * t3://host:port provider URL.
   */
  public void setConnectionProperties(Properties connectionProperties)
  {
    _connectionProperties = (connectionProperties != null) ? connectionProperties : new Properties();
  }

  public void setUseDependencyInjection(boolean useDependencyInjection)
  {
    _useDependencyInjection = useDependencyInjection;
  }

  public boolean getUseDependencyInjection()
  {
    return _useDependencyInjection;
  }

  public void setInitialContextFactory(String initialContextFactory)
  {
    _initialContextFactory = initialContextFactory;
  }

  /** The file of the client class (known once the name is set). */
  public URL getURL()
  {
    // The URL is computed once. A later setName does not change it.
    if (_url == null && _name != null)
    {
      _url = GeneratedSource.urlOf(EngineUtils.getProjectSourceDir(_clientProject), _name);
    }
    return _url;
  }

  public JavaSourceNode getNode()
  {
    return GeneratedSource.node(getURL());
  }

  /** Writes the client class. */
  public void generate()
  {
    // A name is required: both the file and the package line come from it.
    if (!ModelUtil.hasLength(_name))
    {
      throw new IllegalStateException("The client class has no name");
    }
    GeneratedSource.write(_clientProject, getURL(), render());
  }

  /** The text of the client class. */
  protected String render()
  {
    String shortName = EngineUtils.getShortName(_name);
    // The client is remote when a home interface exists. Otherwise it uses the local home and
    // local interface.
    boolean remote = ModelUtil.hasLength(_ejbEngine.getHome());
    String home = typeRef(remote ? _ejbEngine.getHome() : _ejbEngine.getLocalHome());
    String component = typeRef(remote ? _ejbEngine.getRemote() : _ejbEngine.getLocal());
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(_name));
    text.append("import java.util.Hashtable;\n\n");
    text.append("import javax.naming.Context;\nimport javax.naming.InitialContext;\n");
    text.append("import javax.naming.NamingException;\n");
    if (remote)
    {
      // Only a remote home needs PortableRemoteObject.narrow. A local home is cast directly.
      text.append("import javax.rmi.PortableRemoteObject;\n");
    }
    text.append("\npublic class ").append(shortName).append(" {\n");
    text.append("    public static void main(String[] args) {\n");
    text.append("        try {\n");
    text.append("            final Context context = getInitialContext();\n");
    // Without a home there is nothing to look up, so the try block only gets the context.
    if (ModelUtil.hasLength(home))
    {
      String lookup = "context.lookup(\"" + getJndiName() + "\")";
      text.append("            final ").append(home).append(" home = (").append(home).append(") ");
      text.append(remote ? "PortableRemoteObject.narrow(" + lookup + ", " + home + ".class)" : lookup);
      text.append(";\n");
      if (ModelUtil.hasLength(component))
      {
        // The create call is written as a comment, for the user to enable.
        text.append("            // ").append(component).append(" bean = home.create();\n");
      }
      appendCalls(text, component, "bean");
    }
    text.append("        } catch (Exception ex) {\n            ex.printStackTrace();\n        }\n    }\n\n");
    appendInitialContext(text);
    text.append("}\n");
    return text.toString();
  }

  /** The type as the client refers to it: the short name for a class of the client's package. */
  protected String typeRef(String type)
  {
    if (type == null || _name == null)
    {
      return type;
    }
    String pkg = EngineUtils.getPackage(type);
    // A type in the client's own package is shortened. For example, client "hr.client.Main" with
    // "hr.client.Foo" gives "Foo", while "hr.Emp" stays qualified.
    return (pkg != null && pkg.equals(EngineUtils.getPackage(_name))) ? EngineUtils.getShortName(type) : type;
  }

  /** The JNDI name the bean is looked up by: its mapped (JNDI) name, else its EJB name. */
  protected String getJndiName()
  {
    String mapped = _ejbEngine.getEjbMappedName();
    return ModelUtil.hasLength(mapped) ? mapped : _ejbEngine.getEjbName();
  }

  /** One commented call for each method of the interface, for the user to pick from. */
  protected void appendCalls(StringBuilder text, String iface, String var)
  {
    // No interface means no calls and no class lookup.
    if (!ModelUtil.hasLength(iface))
    {
      return;
    }
    // The name is qualified again because typeRef may have shortened it, and ClassEngine needs the
    // full name.
    oracle.jdeveloper.engine.ClassEngine engine = new oracle.jdeveloper.engine.ClassEngine(
      _ejbEngine.getProject(), qualified(iface));
    MethodInfo[] methods = engine.getMethods();
    // An interface without methods gets no header line either.
    if (methods.length == 0)
    {
      return;
    }
    text.append("            // Call any of the methods of ").append(EngineUtils.getShortName(iface))
        .append(" below to use the EJB\n");
    for (MethodInfo mi : methods)
    {
      StringBuilder args = new StringBuilder();
      for (int i = 0; i < mi.parameters.size(); i++)
      {
        // Only the parameter names are listed, as placeholders the user replaces with values.
        args.append(i > 0 ? ", " : "").append(mi.parameters.get(i).name);
      }
      text.append("            // ").append(var).append('.').append(mi.name).append('(').append(args)
          .append(");\n");
    }
  }

  /** getInitialContext(): the initial context for the connection properties. */
  protected void appendInitialContext(StringBuilder text)
  {
    text.append("    private static Context getInitialContext() throws NamingException {\n");
    text.append("        Hashtable env = new Hashtable();\n");
    // The TreeMap writes the entries sorted by key, so the same settings always give the same
    // text.
    for (Map.Entry<String, String> entry : getEnvironment().entrySet())
    {
      text.append("        env.put(").append(constantOrLiteral(entry.getKey())).append(", \"")
          .append(escape(entry.getValue())).append("\");\n");
    }
    text.append("        return new InitialContext(env);\n    }\n");
  }

  private Map<String, String> getEnvironment()
  {
    Map<String, String> env = new TreeMap<String, String>();
    if (ModelUtil.hasLength(_initialContextFactory))
    {
      // This is put first so that a java.naming.factory.initial connection property overrides it.
      env.put("java.naming.factory.initial", _initialContextFactory);
    }
    for (Iterator iter = _connectionProperties.keySet().iterator(); iter.hasNext(); )
    {
      String key = String.valueOf(iter.next());
      // Only java.naming.* keys reach the environment. Host, port and other keys do not.
      if (key.startsWith("java.naming."))
      {
        env.put(key, _connectionProperties.getProperty(key));
      }
    }
    // An explicit provider URL always wins over host and port.
    if (!env.containsKey("java.naming.provider.url"))
    {
      String host = _connectionProperties.getProperty("host", _connectionProperties.getProperty("hostname"));
      String port = _connectionProperties.getProperty("port");
      if (ModelUtil.hasLength(host) && ModelUtil.hasLength(port))
      {
        env.put("java.naming.provider.url", "t3://" + host + ":" + port);
      }
    }
    return env;
  }

  /**
   * The four standard keys are written as Context constants. Any other key becomes an escaped
   * string literal.
   */
  private static String constantOrLiteral(String key)
  {
    if ("java.naming.factory.initial".equals(key))
    {
      return "Context.INITIAL_CONTEXT_FACTORY";
    }
    if ("java.naming.provider.url".equals(key))
    {
      return "Context.PROVIDER_URL";
    }
    if ("java.naming.security.principal".equals(key))
    {
      return "Context.SECURITY_PRINCIPAL";
    }
    if ("java.naming.security.credentials".equals(key))
    {
      return "Context.SECURITY_CREDENTIALS";
    }
    return "\"" + escape(key) + "\"";
  }

  /** The qualified name of a type given as typeRef made it. */
  private String qualified(String type)
  {
    // An unqualified name is taken to be in the client's package, which is the case typeRef
    // shortens.
    if (type.indexOf('.') < 0 && _name != null && ModelUtil.hasLength(EngineUtils.getPackage(_name)))
    {
      return EngineUtils.getPackage(_name) + '.' + type;
    }
    return type;
  }

  static String escape(String text)
  {
    // Backslashes are escaped before quotes so the backslashes added for quotes are not doubled. A
    // null value gives an empty literal.
    return (text == null) ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
