package oracle.jdevimpl.ejb.editor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.panels.TraversalException;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.FieldInfo;

/**
 * The dialog panel that edits one method of an enterprise bean: its name, return type, parameters
 * ("Type name, Type name"), exceptions and the bean views (remote, local, home, ...) it appears in.
 * load() fills the panel from an EjbMethodInfo; commit(old) applies the edited method through the
 * bean's engine: added when old is null, else old is replaced by it. The module transaction is left
 * to the caller. Each subclass is one kind of method (EjbMethodInfo.getEjbMethodType()).
 */
public abstract class MethodDetailPanel extends JPanel implements EjbConstants
{
  protected final EjbEngine _ejbEngine;
  protected final boolean _editable;

  private final JTextField _nameField = new JTextField(24);
  private final JTextField _returnTypeField = new JTextField(24);
  private final JTextField _parametersField = new JTextField(24);
  private final JTextField _exceptionsField = new JTextField(24);
  private final JCheckBox[] _viewChecks;
  private final int[] _views;
  private EjbMethodInfo _loaded;

  protected MethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(new GridBagLayout());
    _ejbEngine = ejbEngine;
    _editable = editable;
    // This runs from the constructor, before subclass fields are set, so overrides must not need
    // instance state. _views[i] is the bit of _viewChecks[i], and the boxes follow this order.
    _views = getOfferedViews();
    _viewChecks = new JCheckBox[_views.length];
    int row = 0;
    row = addRow(row, "Name:", _nameField);
    row = addRow(row, "Return Type:", _returnTypeField);
    row = addRow(row, "Parameters:", _parametersField);
    row = addRow(row, "Exceptions:", _exceptionsField);
    for (int i = 0; i < _views.length; i++)
    {
      _viewChecks[i] = new JCheckBox(viewLabel(_views[i]));
      GridBagConstraints gbc = new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
      add(_viewChecks[i], gbc);
    }
    _nameField.setEditable(editable);
    _returnTypeField.setEditable(editable);
    _parametersField.setEditable(editable);
    _exceptionsField.setEditable(editable);
  }

  /**
   * Puts a label and its field on one grid row and returns the next free row.
   */
  private int addRow(int row, String label, JTextField field)
  {
    JLabel l = new JLabel(label);
    l.setLabelFor(field);
    add(l, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                  new Insets(2, 5, 2, 5), 0, 0));
    add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
    return row + 1;
  }

  private static String viewLabel(int view)
  {
    switch (view)
    {
    case CLASS_TYPE_REMOTE: return "Remote";
    case CLASS_TYPE_LOCAL: return "Local";
    case CLASS_TYPE_HOME: return "Home";
    case CLASS_TYPE_LOCAL_HOME: return "Local Home";
    case CLASS_TYPE_WEBSERVICE: return "Web Service";
    default: return "Bean";
    }
  }

  /** The kind of method (EjbMethodInfo.METHOD_TYPE_*). */
  protected abstract int getMethodType();

  /** The bean views (CLASS_TYPE_*) the user may put the method in. */
  protected int[] getOfferedViews()
  {
    return new int[0];
  }

  /** The views a new method starts in. */
  protected int getDefaultClassMask()
  {
    return CLASS_TYPE_BEAN;
  }

  /** The name a new method starts with. */
  protected String getDefaultName()
  {
    return "";
  }

  /** The return type a new method starts with. */
  protected String getDefaultReturnType()
  {
    return "void";
  }

  /** Checks the edited method; throws with the message to show when it is not acceptable. */
  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
  }

  protected String getTitle()
  {
    return "Method Details";
  }

  /** Fills the panel from the method (a new method: its empty fields get this kind's defaults). */
  public void load(EjbMethodInfo emi)
  {
    // _loaded is never null after load. A null method loads as an empty one and counts as new.
    _loaded = emi != null ? emi.copyTo(null) : new EjbMethodInfo();
    boolean isNew = !ModelUtil.hasLength(_loaded.name);
    _nameField.setText(isNew ? getDefaultName() : _loaded.name);
    _returnTypeField.setText(ModelUtil.hasLength(_loaded.type) ? _loaded.type : getDefaultReturnType());
    setParameters(_loaded.parameters);
    _exceptionsField.setText(_loaded.thrown == null ? "" : String.join(", ", _loaded.thrown));
    // A new method with no views yet starts in this kind's default views. A loaded method keeps
    // its own mask, even 0.
    int mask = isNew && _loaded.getClassMask() == 0 ? getDefaultClassMask() : _loaded.getClassMask();
    setClassMask(mask);
  }

  /**
   * Writes the "Type name, Type name" form that getEjbMethodInfo parses back, for example "int a,
   * String b".
   */
  private void setParameters(List<FieldInfo> params)
  {
    StringBuilder sb = new StringBuilder();
    if (params != null)
    {
      for (FieldInfo p : params)
      {
        if (sb.length() > 0)
          sb.append(", ");
        sb.append(p.type).append(' ').append(p.name);
      }
    }
    _parametersField.setText(sb.toString());
  }

  // The values of the panel, also set by code (the dialog's fields)

  public void setMethodName(String name)
  {
    _nameField.setText(name);
  }

  public String getMethodName()
  {
    return _nameField.getText().trim();
  }

  /** Exceptions as "A, B". */
  public void setExceptionsText(String text)
  {
    _exceptionsField.setText(text);
  }

  /** Checks the offered views that are in the mask. */
  public void setClassMask(int mask)
  {
    // Bits of views this panel does not offer are dropped. So a load followed by getClassMask
    // keeps only the bean bit and the offered ones.
    for (int i = 0; i < _views.length; i++)
      _viewChecks[i].setSelected((mask & _views[i]) != 0);
  }

  public int getClassMask()
  {
    // The bean bit is always set, even with no box checked.
    int mask = CLASS_TYPE_BEAN;
    for (int i = 0; i < _views.length; i++)
      if (_viewChecks[i].isSelected())
        mask |= _views[i];
    return mask;
  }

  /** The method as edited: the loaded method with the panel's values. */
  public EjbMethodInfo getEjbMethodInfo() throws TraversalException
  {
    EjbMethodInfo emi = (_loaded != null ? _loaded : new EjbMethodInfo()).copyTo(null);
    emi.name = getMethodName();
    emi.type = _returnTypeField.getText().trim();
    // A method with no modifiers becomes public. Any other modifiers are kept as loaded.
    if (emi.modifiers == 0)
      emi.modifiers = Modifier.PUBLIC;
    emi.parameters = new ArrayList<FieldInfo>();
    for (String p : split(_parametersField.getText()))
    {
      // The last space separates type from name, so "java.util.Map<K, V> m" gives type
      // java.util.Map<K, V> and name m. Pieces are already trimmed, so only a piece with no space
      // fails, such as "int".
      int sp = p.lastIndexOf(' ');
      if (sp <= 0)
        throw new TraversalException("Parameter \"" + p + "\" is not \"Type name\"", getTitle());
      emi.parameters.add(new FieldInfo(p.substring(0, sp).trim(), p.substring(sp + 1).trim(), 0));
    }
    // This uses the same split as the parameters, so an empty field gives an empty list, not null.
    emi.thrown = new ArrayList<String>(split(_exceptionsField.getText()));
    emi.setClassMask(getClassMask());
    emi.setEjbMethodType(getMethodType());
    return emi;
  }

  /** Splits "a, b" at the commas outside angle brackets. */
  private static List<String> split(String text)
  {
    List<String> out = new ArrayList<String>();
    // depth counts open angle brackets, so the comma inside "Map<K, V> m, int n" does not split
    // it: the result is [Map<K, V> m, int n].
    int depth = 0, start = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (c == ',' && depth == 0)
      {
        // Empty pieces are dropped: "a,,b" gives [a, b], and "" gives [].
        if (text.substring(start, i).trim().length() > 0)
          out.add(text.substring(start, i).trim());
        start = i + 1;
      }
    }
    if (text.substring(start).trim().length() > 0)
      out.add(text.substring(start).trim());
    return out;
  }

  /** The modal dialog around this panel. */
  public JEWTDialog getDialog(Frame parent)
  {
    return new JEWTDialog(parent, getTitle(), this);
  }

  /**
   * Applies the edited method through the engine: added when oldEmi is null, else oldEmi is replaced
   * by it. Engine refusals come back as a TraversalException with the engine's message.
   */
  public void commit(EjbMethodInfo oldEmi) throws TraversalException
  {
    // The method is built first, so a malformed parameter is reported before a missing name.
    EjbMethodInfo emi = getEjbMethodInfo();
    // This check comes before validateMethod, so an empty name gets this message instead of a
    // kind-specific prefix rule.
    if (!ModelUtil.hasLength(emi.name))
      throw new TraversalException("The method needs a name", getTitle());
    validateMethod(emi);
    try
    {
      if (oldEmi == null)
        _ejbEngine.addEjbMethod(emi);
      else
        _ejbEngine.updateEjbMethod(oldEmi, emi);
    }
    catch (EngineException e)
    {
      throw new TraversalException(e.getMessage(), getTitle());
    }
    // This is reached only when the engine accepted the method. After a refusal, the panel keeps
    // its earlier base for the next getEjbMethodInfo.
    _loaded = emi;
  }
}
