// Stand-in for the IDE's NodeFactory: one Node instance per URL, of the type registered for the URL's ending.
package oracle.ide.model;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public final class NodeFactory {
  private static final Map<String, Node> cache = new HashMap<>();
  /** URL ending (the ref part included) to node class name; later registrations win. */
  private static final Map<String, String> types = new LinkedHashMap<>();
  private static boolean manifestRead;

  static {
    types.put(".jpr", "oracle.ide.model.Project");
    types.put(".jws", "oracle.ide.model.Workspace");
    types.put(".java", "oracle.jdeveloper.model.JavaSourceNode");
    // XML files and the deployment descriptors the host's J2EE support knows (the more specific last).
    types.put(".xml", "oracle.bali.xml.addin.XMLSourceNode");
    types.put(".xsd", "oracle.bali.xml.addin.XMLSourceNode");
    types.put(".wsdl", "oracle.bali.xml.addin.XMLSourceNode");
    types.put("/ejb-jar.xml", "oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode");
    types.put("/orion-ejb-jar.xml", "oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode");
    types.put("/weblogic-ejb-jar.xml", "oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode");
    types.put("/weblogic-cmp-rdbms-jar.xml", "oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJarNode");
    types.put("/web.xml", "oracle.jdeveloper.xml.j2ee.war.WebAppNode");
    types.put("/application-client.xml", "oracle.jdeveloper.xml.j2ee.car.ApplicationClientNode");
    types.put("/weblogic-application.xml", "oracle.jdeveloper.xml.wl.ear.WeblogicApplicationNode");
    types.put("-jdbc.xml", "oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbcNode");
    // the TopLink support opens persistence.xml as its PersistenceNode
    types.put("/persistence.xml", "oracle.toplink.workbench.addin.node.PersistenceNode");
  }

  private NodeFactory() {
  }

  /** Registers the node class for URLs whose text ends with (or, for a ref part, contains) the given key. */
  public static synchronized void registerNodeType(String ending, String className) {
    types.put(ending, className);
  }

  /** The host reads the node types that extension manifests on the class path declare. */
  private static void readManifests() {
    manifestRead = true;
    try {
      for (URL m : java.util.Collections.list(NodeFactory.class.getClassLoader().getResources("META-INF/extension.xml"))) {
        try (InputStream in = m.openStream()) {
          NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("node-type");
          for (int i = 0; i < list.getLength(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) list.item(i);
            types.put(e.getAttribute("ending"), e.getAttribute("class"));
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("cannot read extension manifest", e);
    }
  }

  private static Class<?> typeFor(URL url) throws InstantiationException {
    if (!manifestRead) {
      readManifests();
    }
    String text = url.toString();
    List<String> keys = new ArrayList<>(types.keySet());
    for (int i = keys.size() - 1; i >= 0; i--) {
      String key = keys.get(i);
      boolean match = key.startsWith("#") ? (url.getRef() != null && ("#" + url.getRef()).startsWith(key)) : (url.getRef() == null && text.endsWith(key));
      if (match) {
        try {
          return Class.forName(types.get(key));
        } catch (ClassNotFoundException e) {
          throw new InstantiationException("no class " + types.get(key));
        }
      }
    }
    return Node.class;
  }

  public static synchronized Node find(URL url) {
    return url == null ? null : cache.get(url.toString());
  }

  public static synchronized Node findOrCreate(URL url) throws IllegalAccessException, InstantiationException {
    if (url == null) {
      return null;
    }
    Node node = cache.get(url.toString());
    return node != null ? node : create(typeFor(url), url);
  }

  public static synchronized Node findOrCreate(Class<?> type, URL url) throws IllegalAccessException, InstantiationException {
    if (url == null) {
      return null;
    }
    Node node = cache.get(url.toString());
    return node != null ? node : create(type, url);
  }

  /** As findOrCreate(type, url), with failures turned into IllegalStateException. */
  public static Node findOrCreateOrFail(Class<?> type, URL url) {
    try {
      return findOrCreate(type, url);
    } catch (IllegalAccessException | InstantiationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Node create(Class<?> type, URL url) throws IllegalAccessException, InstantiationException {
    Node node;
    try {
      node = (Node) type.getDeclaredConstructor().newInstance();
    } catch (java.lang.reflect.InvocationTargetException | NoSuchMethodException e) {
      throw new InstantiationException(type.getName() + ": " + e);
    }
    node.setURL(url);
    cache.put(url.toString(), node);
    return node;
  }

  /** Makes a node built by its own constructor the one lookups of its URL give, unless one is known already. */
  public static synchronized boolean register(Node node) {
    if (node == null || node.getURL() == null || cache.containsKey(node.getURL().toString())) {
      return false;
    }
    cache.put(node.getURL().toString(), node);
    return true;
  }

  /** Forgets the node for the URL, so that the next lookup reads the file anew. */
  public static synchronized void uncache(URL url) {
    if (url != null) {
      cache.remove(url.toString());
    }
  }

  /** Forgets every node: a fresh start, as when the IDE is restarted. */
  public static synchronized void clearCache() {
    cache.clear();
  }
}
