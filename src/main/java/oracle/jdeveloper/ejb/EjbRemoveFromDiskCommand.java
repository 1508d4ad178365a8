package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * Removes EJB 2.x beans, or a whole 2.x module, from disk: the command EjbController runs (by class
 * name, through the CommandProcessor) for Remove on an ejb-jar.xml or on bean containers.
 * <p>
 * For each selected EjbContainer the bean is taken out of ejb-jar.xml (saved once at the end) and
 * the bean's source files (bean class, interfaces, primary key class) are deleted. For a selected
 * ejb-jar.xml the descriptor file itself is deleted and the module forgets it. The user confirms the
 * list of files first; nothing changes when the answer is no.
 */
public final class EjbRemoveFromDiskCommand extends Command
{
  public EjbRemoveFromDiskCommand()
  {
    super();
  }

  public int doit() throws Exception
  {
    Context context = getContext();
    Project project = context == null ? null : context.getProject();
    if (project == null)
      return CANCEL;

    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    Element[] selection = context.getSelection();
    if (emc == null || selection == null || selection.length == 0)
      return CANCEL;

    List<EjbContainer> beans = new ArrayList<EjbContainer>();
    EjbJarNode ejbJarNode = null;
    // Keeps selection order for the message and lists a source shared by several beans only once.
    Set<URL> files = new LinkedHashSet<URL>();
    for (Element e : selection)
    {
      if (e instanceof EjbContainer)
      {
        EjbContainer c = (EjbContainer) e;
        beans.add(c);
        for (Iterator it = c.getSources(); it.hasNext(); )
        {
          Node n = (Node) it.next();
          // Only bean sources that exist are listed; the descriptor is listed without that check.
          if (n.getURL() != null && URLFileSystem.exists(n.getURL()))
            files.add(n.getURL());
        }
      }
      else if (e instanceof EjbJarNode)
      {
        ejbJarNode = (EjbJarNode) e;
        if (ejbJarNode.getURL() != null)
          files.add(ejbJarNode.getURL());
      }
    }
    // A selection with neither a bean nor a descriptor does nothing.
    if (beans.isEmpty() && ejbJarNode == null)
      return CANCEL;

    StringBuilder msg = new StringBuilder("Remove from disk:\n");
    for (EjbContainer c : beans)
      msg.append("  EJB ").append(c.getEjbName()).append('\n');
    for (URL u : files)
      msg.append("  ").append(URLFileSystem.getPlatformPathName(u)).append('\n');
    // No change happens before this confirmation. Answering no leaves descriptor and files
    // untouched.
    if (!MessageDialog.confirm(Ide.getMainWindow(), msg.toString(), "Remove EJB", null))
      return CANCEL;

    if (!beans.isEmpty())
    {
      EjbJarNode moduleNode = emc.getEjbJarNode();
      // All beans are taken out first, then the descriptor is saved once.
      if (moduleNode != null)
      {
        for (EjbContainer c : beans)
          EjbJarHelper.removeEjb(moduleNode, c.getEjbName());
        moduleNode.save();
      }
    }
    for (URL u : files)
    {
      // The descriptor is skipped here and deleted last, after the module has dropped and closed
      // it.
      if (ejbJarNode != null && u.equals(ejbJarNode.getURL()))
        continue;
      delete(u);
    }
    if (ejbJarNode != null)
    {
      URL u = ejbJarNode.getURL();
      // The module forgets the node before it is closed and its file deleted.
      emc.setEjbJarNode(null);
      try
      {
        ejbJarNode.close();
      }
      catch (IOException ioe)
      {
        // the file goes anyway
      }
      delete(u);
    }
    // Rebuilds the bean containers so removed beans leave the navigator.
    emc.refreshChildren();
    return OK;
  }

  private void delete(URL u) throws IOException
  {
    // The cached node for the file is dropped before the file goes.
    NodeFactory.uncache(u);
    if (URLFileSystem.exists(u))
    {
      // A missing file is not an error. A failed delete throws and stops the remaining deletions.
      if (!URLFileSystem.delete(u))
        throw new IOException("cannot delete " + u);
    }
  }
}
