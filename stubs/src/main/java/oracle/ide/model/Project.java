// Stand-in for the IDE's Project: a folder on disk whose settings (a HashStructure shared one and a
// user-only one) persist in the project file in that folder and survive a reload.
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;

import org.w3c.dom.Document;

public class Project extends Node {
  private HashStructure properties;
  private HashStructure userProperties;

  public Project() {
  }

  private void load() {
    if (properties != null) {
      return;
    }
    properties = new HashStructure();
    userProperties = new HashStructure();
    if (getURL() != null && URLFileSystem.exists(getURL())) {
      try (InputStream in = getInputStream()) {
        org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        for (org.w3c.dom.Element part : childElements(root)) {
          ("user".equals(part.getTagName()) ? userProperties : properties).readFrom(part);
        }
      } catch (Exception e) {
        throw new IllegalStateException("cannot read project file " + getURL(), e);
      }
    }
  }

  private static java.util.List<org.w3c.dom.Element> childElements(org.w3c.dom.Element el) {
    java.util.List<org.w3c.dom.Element> out = new java.util.ArrayList<>();
    for (org.w3c.dom.Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof org.w3c.dom.Element) {
        out.add((org.w3c.dom.Element) n);
      }
    }
    return out;
  }

  @Override
  protected void openImpl() {
    load();
    fireProjectOpened(this);
  }

  @Override
  protected void closeImpl() {
    fireProjectClosed(this);
    properties = null;
    userProperties = null;
  }

  /** This stand-in has no default (template) project: every project is a real folder. */
  public boolean isDefault() {
    return false;
  }

  /** A string setting of the project (top level of its shared properties), else the default. */
  public String getProperty(String key, String defaultValue) {
    return getProperties().getString(key, defaultValue);
  }

  private static final java.util.List<Object[]> PROJECT_LISTENERS = new java.util.ArrayList<>();

  /** Registers a listener told when a project opens or closes (key: the property the listener cares about). */
  public static void addProjectChangeListener(String key, ProjectChangeListener listener) {
    synchronized (PROJECT_LISTENERS) {
      PROJECT_LISTENERS.add(new Object[] { key, listener });
    }
  }

  private static java.util.List<ProjectChangeListener> projectListeners() {
    java.util.List<ProjectChangeListener> out = new java.util.ArrayList<>();
    synchronized (PROJECT_LISTENERS) {
      for (Object[] e : PROJECT_LISTENERS) {
        out.add((ProjectChangeListener) e[1]);
      }
    }
    return out;
  }

  /** Tells the project listeners that the project is open (open() does; a host may call it for a project opened earlier). */
  public static void fireProjectOpened(Project project) {
    for (ProjectChangeListener l : projectListeners()) {
      l.projectOpened(project);
    }
  }

  /** Tells the project listeners that the project has closed (close() does). */
  public static void fireProjectClosed(Project project) {
    for (ProjectChangeListener l : projectListeners()) {
      l.projectClosed(project);
    }
  }

  /** The project's settings, shared with everyone who opens it. */
  public HashStructure getProperties() {
    load();
    return properties;
  }

  /**
   * Takes an element out of the project's explicit content (the file stays on disk). This stand-in project's
   * content is what lies in its folders and it lists nothing explicitly, so there is nothing to take out: false.
   */
  public boolean remove(Element child) {
    return false;
  }

  /** The settings that only this user sees. */
  public HashStructure getUserPropertiesOnly() {
    load();
    return userProperties;
  }

  @Override
  protected void saveImpl() throws IOException {
    load();
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      org.w3c.dom.Element root = doc.createElement("project");
      doc.appendChild(root);
      org.w3c.dom.Element shared = doc.createElement("shared");
      org.w3c.dom.Element user = doc.createElement("user");
      properties.writeTo(doc, shared);
      userProperties.writeTo(doc, user);
      root.appendChild(shared);
      root.appendChild(user);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      try (OutputStream out = getOutputStream()) {
        t.transform(new DOMSource(doc), new StreamResult(out));
      }
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }
}
