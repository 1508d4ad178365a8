package oracle.jdevimpl.ejb.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import oracle.ide.model.Node;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbContainer;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * The editor of an EJB module, shown as a modal dialog: the module's beans on the left and, for
 * the selected bean, its type, classes, fields and methods on the right. The bean named by the
 * caller is selected when the dialog opens.
 */
public final class EjbModuleEditor
{
  private EjbModuleEditor()
  {
  }

  /**
   * Shows the editor for the module, with the given bean selected (the first bean when the name is
   * null or unknown).
   *
   * @param selectedObject the part of the bean to show first (a field or method); shown in the
   *   title of the details
   * @return true when the dialog was closed with OK
   */
  public static boolean showDialog(Component parent, EjbModuleEngine ejbModuleEngine, String ejbName,
                                   Object selectedObject)
  {
    if (ejbModuleEngine == null || GraphicsEnvironment.isHeadless())
    {
      return false;
    }
    final List<EjbEngine> engines = new ArrayList<EjbEngine>();
    Collection<EjbEngine> all = ejbModuleEngine.getEjbEngines();
    if (all != null)
    {
      for (EjbEngine engine : all)
      {
        if (engine != null)
        {
          engines.add(engine);
        }
      }
    }
    DefaultListModel<String> names = new DefaultListModel<String>();
    int selected = engines.isEmpty() ? -1 : 0;
    for (int i = 0; i < engines.size(); i++)
    {
      String name = engines.get(i).getEjbName();
      names.addElement(name);
      if (name != null && name.equals(ejbName))
      {
        selected = i;
      }
    }
    final JList<String> beanList = new JList<String>(names);
    beanList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    final JTextArea details = new JTextArea();
    details.setEditable(false);
    beanList.addListSelectionListener(e -> {
      int index = beanList.getSelectedIndex();
      details.setText(index >= 0 ? describe(engines.get(index)) : "");
      details.setCaretPosition(0);
    });
    if (selected >= 0)
    {
      beanList.setSelectedIndex(selected);
    }
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(beanList),
                                      new JScrollPane(details));
    split.setDividerLocation(180);
    JPanel panel = new JPanel(new BorderLayout(0, 6));
    String header = ejbModuleEngine.getEjbVersion();
    if (selectedObject != null)
    {
      header = (header != null ? header + " - " : "") + selectedObject;
    }
    panel.add(new JLabel(header != null ? header : ""), BorderLayout.NORTH);
    panel.add(split, BorderLayout.CENTER);
    panel.setPreferredSize(new Dimension(640, 420));
    int result = JOptionPane.showConfirmDialog(parent, panel, "EJB Module", JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE);
    return result == JOptionPane.OK_OPTION;
  }

  /**
   * Shows the editor for the module with the bean of the node selected: the bean of an EJB node of
   * ejb-jar.xml, or the bean whose class the source node holds; the first bean otherwise.
   */
  public static boolean showDialog(Frame parent, EjbModuleEngine ejbModuleEngine, Node node)
  {
    String ejbName = null;
    if (node instanceof EjbContainer)
    {
      ejbName = ((EjbContainer) node).getEjbName();
    }
    else if (ejbModuleEngine != null && node != null)
    {
      EjbEngine engine = node instanceof JavaSourceNode
        ? ejbModuleEngine.getEjb30Engine((JavaSourceNode) node) : null;
      if (engine == null)
      {
        engine = ejbModuleEngine.getEjbEngine(node);
      }
      ejbName = engine != null ? engine.getEjbName() : null;
    }
    return showDialog(parent, ejbModuleEngine, ejbName, null);
  }

  private static String describe(EjbEngine engine)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("EJB name: ").append(engine.getEjbName()).append('\n');
    sb.append("Type: ").append(typeName(engine.getEjbType())).append('\n');
    line(sb, "Bean class", engine.getEjbClass());
    line(sb, "Remote", engine.getRemote());
    line(sb, "Home", engine.getHome());
    line(sb, "Local", engine.getLocal());
    line(sb, "Local home", engine.getLocalHome());
    line(sb, "Web service", engine.getWebService());
    line(sb, "Mapped name", engine.getEjbMappedName());
    EjbFieldInfo[] fields = engine.getFields();
    if (fields != null && fields.length > 0)
    {
      sb.append("\nFields:\n");
      for (EjbFieldInfo efi : fields)
      {
        sb.append("  ").append(efi.type).append(' ').append(efi.name).append('\n');
      }
    }
    EjbMethodInfo[] methods = engine.getMethods();
    if (methods != null && methods.length > 0)
    {
      sb.append("\nMethods:\n");
      for (EjbMethodInfo emi : methods)
      {
        sb.append("  ").append(emi.render()).append('\n');
      }
    }
    return sb.toString();
  }

  private static void line(StringBuilder sb, String label, String value)
  {
    if (ModelUtil.hasLength(value))
    {
      sb.append(label).append(": ").append(value).append('\n');
    }
  }

  private static String typeName(int ejbType)
  {
    switch (ejbType)
    {
    case EjbConstants.EJB_TYPE_SESSION:
      return "Session";
    case EjbConstants.EJB_TYPE_ENTITY:
      return "Entity";
    case EjbConstants.EJB_TYPE_MESSAGE_DRIVEN:
      return "Message-driven";
    default:
      return String.valueOf(ejbType);
    }
  }
}
