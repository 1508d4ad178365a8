// The host's part of starting the extension, in place of the IDE: reads the manifest, creates and initializes
// each add-in, and opens the project folder given on the command line as the active workspace and project.
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ExtensionHost {
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: ExtensionHost <project folder>");
      System.exit(2);
    }
    Document manifest;
    try (InputStream in = ExtensionHost.class.getResourceAsStream("/META-INF/extension.xml")) {
      manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    openProject(new File(args[0]));
    for (String name : texts(manifest, "addin")) {
      try {
        Object addin = Class.forName(name).getDeclaredConstructor().newInstance();
        if (addin instanceof Addin) {
          AddinManager.getAddinManager().registerAddin((Addin) addin);
        }
        Method start = findStart(addin.getClass());
        start.invoke(addin);
        System.out.println("initialized " + name);
      } catch (ReflectiveOperationException | LinkageError e) {
        System.out.println("could not load " + name + ": " + e);
      }
    }
  }

  /** An add-in is started through initialize(); a deployment add-in through startup(). */
  private static Method findStart(Class<?> cls) throws NoSuchMethodException {
    try {
      return cls.getMethod("initialize");
    } catch (NoSuchMethodException e) {
      return cls.getMethod("startup");
    }
  }

  /** The folder holds one workspace and one project file; both are created when absent. */
  static Project openProject(File folder) throws Exception {
    folder.mkdirs();
    Workspace workspace = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "workspace.jws").getPath()));
    Project project = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "project.jpr").getPath()));
    project.open();
    workspace.addProject(project);
    workspace.setActiveProject(project);
    Ide.setActiveWorkspace(workspace);
    Ide.setActiveProject(project);
    System.out.println("opened project " + project.getURL());
    return project;
  }

  static List<String> texts(Document doc, String tag) {
    List<String> out = new ArrayList<>();
    NodeList list = doc.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++) {
      out.add(list.item(i).getTextContent().trim());
    }
    return out;
  }
}
