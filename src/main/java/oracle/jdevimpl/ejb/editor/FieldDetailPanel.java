package oracle.jdevimpl.ejb.editor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Modifier;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.engine.EngineException;

/**
 * The dialog panel that edits one field of an enterprise bean: name, type, whether it is persistent
 * (CMP) and part of the primary key, and the views whose interfaces expose its getter and setter.
 * load() fills it from an EjbFieldInfo; commit(old) applies the edited field through the bean's
 * engine: added when old is null, else old is replaced by it (the module transaction is the
 * caller's).
 */
public class FieldDetailPanel extends JPanel implements EjbConstants
{
  private final EjbEngine _ejbEngine;
  private final boolean _annotated;

  private final JTextField _nameField = new JTextField(24);
  private final JTextField _typeField = new JTextField(24);
  private final JCheckBox _persistentCheck = new JCheckBox("Persistent");
  private final JCheckBox _pkCheck = new JCheckBox("Primary Key");
  private final JCheckBox _remoteCheck = new JCheckBox("Expose in Remote Interface");
  private final JCheckBox _localCheck = new JCheckBox("Expose in Local Interface");
  private EjbFieldInfo _loaded;

  public FieldDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    this(ejbEngine, editable, false);
  }

  /**
   * @param annotated true for a bean described by annotations (EJB 3.0): its fields are plain bean
   *   fields, so the CMP and primary key choices are not offered
   */
  public FieldDetailPanel(EjbEngine ejbEngine, boolean editable, boolean annotated)
  {
    super(new GridBagLayout());
    _ejbEngine = ejbEngine;
    _annotated = annotated;
    int row = 0;
    row = addRow(row, "Name:", _nameField);
    row = addRow(row, "Type:", _typeField);
    // Annotated beans skip the CMP and primary-key rows; the row counter keeps the grid
    // contiguous.
    if (!annotated)
    {
      row = addCheck(row, _persistentCheck);
      row = addCheck(row, _pkCheck);
    }
    row = addCheck(row, _remoteCheck);
    row = addCheck(row, _localCheck);
    _nameField.setEditable(editable);
    _typeField.setEditable(editable);
    // A view can be chosen only when the bean has that interface; without an engine both are
    // disabled.
    _remoteCheck.setEnabled(ejbEngine != null && ejbEngine.isRemote());
    _localCheck.setEnabled(ejbEngine != null && ejbEngine.isLocal());
  }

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

  private int addCheck(int row, JCheckBox check)
  {
    add(check, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(2, 5, 2, 5), 0, 0));
    return row + 1;
  }

  /** Fills the panel from the field (null: a new field). */
  public void load(EjbFieldInfo efi)
  {
    // _loaded is what getEjbFieldInfo starts from; null means a new field.
    _loaded = efi != null ? efi.copyTo(null) : null;
    _nameField.setText(efi == null || efi.name == null ? "" : efi.name);
    // A new field defaults to type String and is persistent unless the bean is annotated.
    _typeField.setText(efi == null || efi.type == null ? "String" : efi.type);
    _persistentCheck.setSelected(efi == null ? !_annotated : efi.isCmpField());
    _pkCheck.setSelected(efi != null && efi.isPkField());
    // Getter and setter exposure are merged: a view is checked if either accessor is exposed
    // there. Saving writes the same mask to both, so a getter-only view gains the setter.
    int exposed = efi == null ? 0 : efi.getExposeGetters() | efi.getExposeSetters();
    _remoteCheck.setSelected((exposed & CLASS_TYPE_REMOTE) != 0);
    _localCheck.setSelected((exposed & CLASS_TYPE_LOCAL) != 0);
  }

  public void setFieldName(String name)
  {
    _nameField.setText(name);
  }

  /** The field as edited: the loaded field with the panel's values. */
  public EjbFieldInfo getEjbFieldInfo()
  {
    EjbFieldInfo efi = _loaded != null ? _loaded.copyTo(null) : new EjbFieldInfo();
    efi.name = _nameField.getText().trim();
    efi.type = _typeField.getText().trim();
    // Only a new field gets a private field with public accessors; an existing one keeps its
    // modifiers.
    if (_loaded == null)
    {
      efi.modifiers = Modifier.PRIVATE;
      efi.accessorModifiers = Modifier.PUBLIC;
    }
    // Annotated beans keep the loaded CMP and primary-key flags unchanged.
    if (!_annotated)
    {
      efi.setCmpField(_persistentCheck.isSelected());
      efi.setPkField(_pkCheck.isSelected());
    }
    // The bean class is always in the mask.
    int mask = CLASS_TYPE_BEAN;
    if (_remoteCheck.isSelected())
      mask |= CLASS_TYPE_REMOTE;
    if (_localCheck.isSelected())
      mask |= CLASS_TYPE_LOCAL;
    efi.setExposeGetters(mask);
    efi.setExposeSetters(mask);
    return efi;
  }

  /** The modal dialog around this panel. */
  public JEWTDialog getDialog(Frame parent)
  {
    return new JEWTDialog(parent, "Field Details", this);
  }

  /**
   * Applies the edited field through the engine: added when oldEfi is null, else oldEfi is replaced
   * by it.
   */
  public void commit(EjbFieldInfo oldEfi) throws EngineException
  {
    EjbFieldInfo efi = getEjbFieldInfo();
    // A name or type that is blank after trimming is refused before the engine sees it.
    if (!ModelUtil.hasLength(efi.name))
      throw new EngineException("The field needs a name");
    if (!ModelUtil.hasLength(efi.type))
      throw new EngineException("The field needs a type");
    // _loaded takes the engine's result, so the next edit builds on the field as the engine now
    // holds it.
    if (oldEfi == null)
      _loaded = _ejbEngine.addField(efi);
    else
      _loaded = _ejbEngine.updateField(oldEfi, efi);
  }
}
