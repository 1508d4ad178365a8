/*
 * Options page of the CMP entity wizard, where the user chooses a base package, sub-package use,
 * local and remote interfaces, default relationships, data transfer objects and version-specific
 * entity options. onEntry reads the EJB version from the wizard context. It swaps the layout
 * between the 3.0 nested option panels and the checkbox set used for other versions, then seeds
 * the widgets from CmpProperties. onExit validates the package and writes the choices back.
 * itemStateChanged keeps the interface checkboxes consistent while the user edits them, and
 * maybeInitialize fills the package combo once per panel instance.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.controls.GridBagConstants;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.builder.cls.ClassBuilderModel;
import oracle.jdeveloper.builder.resource.BuilderArb;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.java.legacy.JotNames;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.ejbwiz.Ejb30EntityOptionsPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.jdevimpl.ejb.panels.EntityOptions30Panel;
import oracle.jdevimpl.ejb.panels.EntityOptionsPanel;

public class CmpOptionsPanel extends DefaultTraversablePanel
  implements GridBagConstants, ActionListener, ItemListener, EjbConstants
{
  final JPanel basicPanel = new JPanel();

  final JWrappedLabel descriptionText = new JWrappedLabel();

  final DefaultComboBoxModel basePackageModel = new DefaultComboBoxModel();
  final JComboBox basePackageCombo = new JComboBox(basePackageModel);
  final JButton basePackageButton = new JButton();
  final JCheckBox subPackageCheck = new JCheckBox();
  final JPanel classesPanel = new JPanel();
  final JCheckBox localCheck = new JCheckBox();
  final JCheckBox remoteCheck = new JCheckBox();
  final JCheckBox cmrCheck = new JCheckBox();
  final JCheckBox dtoCheck = new JCheckBox();
  final EntityOptionsPanel entityOptionsPanel = new EntityOptionsPanel();
  final Ejb30EntityOptionsPanel ejb30EntityOptionsPanel = new Ejb30EntityOptionsPanel();
  final EntityOptions30Panel entityOptions30Panel = new EntityOptions30Panel();

  /**
   * Set by the first maybeInitialize call, so the package list and defaults are loaded only once
   * per panel instance.
   */
  private boolean _initialized;
  private Project _project;

  /**
   * Raw version string, refreshed on each entry with direction 1 and read by itemStateChanged;
   * _ejbVersionId is its numeric id, used by onEntry, onExit and itemStateChanged.
   */
  private String _ejbVersion;
  private int _ejbVersionId;
  /**
   * True while the 3.0 layout is installed, that is, the checkboxes and entityOptionsPanel have
   * been taken out and the two 3.0 panels added. onEntry swaps layouts only when this flag
   * disagrees with the current version.
   */
  private boolean _ejb30CompsRemoved;

  public CmpOptionsPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure while building the layout is only printed, leaving whatever part of the panel
      // was built.
      e.printStackTrace();
    }
    setHelpID(getHelpID());
  } // ctor

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    basicPanel.setLayout(new GridBagLayout());
    classesPanel.setLayout(new GridBagLayout());
    classesPanel.setBorder(BorderFactory.createTitledBorder(EJBArb.getString(738)));

    //
    // Fill in basicPanel
    //
    basePackageCombo.setEditable(true);
    JLabel basePackageLabel = new JLabel();
    basicPanel.add(basePackageLabel,
                   gbc(0, 0, 1, 1, 0.0, 0.0,
                       WEST, HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    basicPanel.add(basePackageCombo,
                   gbc(1, 0, 1, 1, 1.0, 0.0,
                       CENTER, HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    basicPanel.add(basePackageButton,
                   gbc(2, 0, 1, 1, 0.0, 0.0,
                       NORTH, HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    basicPanel.add(subPackageCheck,
                   gbc(0, 1, 3, 1, 1.0, 0.0,
                       WEST, HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    //
    // Fill in classesPanel
    //
    Insets insets = new Insets(5, 5, 5, 5);
    classesPanel.add(localCheck,
                     gbc(0, 0, 1, 1, 1.0, 0.0,
                         WEST, NONE, insets, 0, 0));
    classesPanel.add(remoteCheck,
                     gbc(0, 1, 1, 1, 1.0, 0.0,
                         WEST, NONE, insets, 0, 0));
    classesPanel.add(cmrCheck,
                     gbc(0, 2, 1, 1, 1.0, 0.0,
                         WEST, NONE, insets, 0, 0));
    classesPanel.add(dtoCheck,
                     gbc(0, 3, 1, 1, 1.0, 0.0,
                         WEST, NONE, insets, 0, 0));
    // During construction _ejbVersionId has not yet been read from the context, so this uses the
    // field's initial value; onEntry adds or removes entityOptionsPanel again once the real
    // version is known.
    if (_ejbVersionId != EJB_VERSION_ID_EJB11)
    {
      classesPanel.add(entityOptionsPanel,
                       gbc(0, 4, 1, 1, 1.0, 0.0,
                           WEST, NONE, new Insets(0, 0, 5, 5), 0, 0));
    } // end if(_ejbVersion...

    add(basicPanel,
        gbc(0, 0, 1, 1, 1.0, 0.0,
            CENTER, BOTH, new Insets(0, 0, 5, 0), 0, 0));
    // Only classesPanel has vertical weight, so extra height goes to the row holding it.
    add(classesPanel,
        gbc(0, 1, 1, 1, 1.0, 1.0,
            NORTH, HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    //
    // Locale, labels
    //
    ResourceUtils.resLabel(basePackageLabel,
                           basePackageCombo.getEditor().getEditorComponent(),
                           EJBArb.getString(739));
    ResourceUtils.resButton(basePackageButton, EJBArb.getString(740));
    ResourceUtils.resButton(subPackageCheck, EJBArb.getString(741));
    ResourceUtils.resButton(localCheck, EJBArb.getString(743));
    ResourceUtils.resButton(remoteCheck, EJBArb.getString(744));
    ResourceUtils.resButton(cmrCheck, EJBArb.getString(745));
    ResourceUtils.resButton(dtoCheck, EJBArb.getString(746));
    //
    // Actions
    //
    basePackageButton.addActionListener(this);
    // Only the local and remote boxes are listened to; cmrCheck and dtoCheck have no live rules of
    // their own and are simply read in onExit.
    remoteCheck.addItemListener(this);
    localCheck.addItemListener(this);

  } // jbInit

  @Override
  public void onEntry(TraversableContext tc)
  {
    tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);

    // Only entries with direction 1 reload the page; for other directions the widgets keep their
    // current state.
    if (tc.getDirection() != 1)
    {
      return;
    }
    maybeInitialize(tc);

    _ejbVersion = CmpProperties.getEjbVersion(tc);
    _ejbVersionId = EjbUtils.getEjbVersionId(_ejbVersion);

    Insets insets = new Insets(5, 5, 5, 5);

    if (_ejbVersionId == EJB_VERSION_ID_EJB30)
    {
      // The swap happens on the first 3.0 entry only; later 3.0 entries find the flag set and
      // leave the layout alone.
      if (!_ejb30CompsRemoved)
      {
        basicPanel.remove(subPackageCheck);
        classesPanel.remove(remoteCheck);
        classesPanel.remove(localCheck);
        classesPanel.remove(cmrCheck);
        classesPanel.remove(dtoCheck);
        classesPanel.remove(entityOptionsPanel);

        classesPanel.add(ejb30EntityOptionsPanel,
                         gbc(0, 4, 1, 1, 1.0, 0.0, WEST, BOTH, new Insets(0, 0, 5, 0), 0, 0));
        classesPanel.add(entityOptions30Panel,
                         gbc(0, 5, 1, 1, 1.0, 0.0, WEST, BOTH, new Insets(0, 0, 5, 0), 0, 0));
        _ejb30CompsRemoved = true;
      }
    }
    else
    {
      // Coming back from the 3.0 layout restores the checkbox rows in their original grid cells
      // and removes the two 3.0 panels.
      if (_ejb30CompsRemoved)
      {
        basicPanel.add(subPackageCheck,
                       gbc(0, 1, 3, 1, 1.0, 0.0, WEST, HORIZONTAL, insets, 0, 0));
        classesPanel.add(localCheck,
                         gbc(0, 0, 1, 1, 1.0, 0.0, WEST, NONE, insets, 0, 0));
        classesPanel.add(remoteCheck,
                         gbc(0, 1, 1, 1, 1.0, 0.0, WEST, NONE, insets, 0, 0));
        classesPanel.add(cmrCheck,
                         gbc(0, 2, 1, 1, 1.0, 0.0, WEST, NONE, insets, 0, 0));
        classesPanel.add(dtoCheck,
                         gbc(0, 3, 1, 1, 1.0, 0.0, WEST, NONE, insets, 0, 0));
        if (_ejbVersionId != EJB_VERSION_ID_EJB11)
        {
          classesPanel.add(entityOptionsPanel,
                           gbc(0, 4, 1, 1, 1.0, 0.0, WEST, NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        classesPanel.remove(ejb30EntityOptionsPanel);
        classesPanel.remove(entityOptions30Panel);
        _ejb30CompsRemoved = false;
      }
      else
      {
        // The layout was already non-3.0, but the version may have moved between 1.1 and another
        // version since the last entry. Swing's add first detaches a component from its current
        // parent, so re-adding entityOptionsPanel does not duplicate it.
        if (_ejbVersionId == EJB_VERSION_ID_EJB11)
        {
          classesPanel.remove(entityOptionsPanel);
        }
        else
        {
          classesPanel.add(entityOptionsPanel,
                           gbc(0, 4, 1, 1, 1.0, 0.0, WEST, NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
      }
    }

    boolean isCmp20 = EjbUtils.isEjb2x(_ejbVersion);

    // Make sure we have one interface type for all but 3.0.
    boolean generateRemoteInterfaces =
      (_ejbVersionId != EJB_VERSION_ID_EJB30) && (!isCmp20 || CmpProperties.getGenerateRemoteInterfaces(tc));

    boolean generateLocalInterfaces =
      (_ejbVersionId != EJB_VERSION_ID_EJB30) && (!generateRemoteInterfaces || isCmp20 &&
      CmpProperties.getGenerateLocalInterfaces(tc));

    // Make sure local is selected when CMR is selected.
    boolean generateDefaultRelationships = generateLocalInterfaces &&
      CmpProperties.getGenerateDefaultRelationships(tc);

    // Only 2.x lets the user change the interface and CMR choices; other versions show the
    // computed values disabled.
    remoteCheck.setEnabled(isCmp20);
    localCheck.setEnabled(isCmp20);
    cmrCheck.setEnabled(isCmp20);

    // When a box's state changes, these calls fire itemStateChanged with _ejbVersion already
    // updated, so the consistency rules also apply to the seeded values.
    remoteCheck.setSelected(generateRemoteInterfaces);
    localCheck.setSelected(generateLocalInterfaces);
    cmrCheck.setSelected(generateDefaultRelationships);

    // Nested panels are entered with the same version branching used for the layout, so only the
    // panels currently shown are seeded.
    if (_ejbVersionId == EJB_VERSION_ID_EJB30)
    {
      ejb30EntityOptionsPanel.onEntry(tc);
      entityOptions30Panel.onEntry(tc);
    }
    else
    {
      if (_ejbVersionId != EJB_VERSION_ID_EJB11)
      {
        entityOptionsPanel.onEntry(tc);
      }
    }

    boolean generateDtos = EjbWizUtils.getGenerateDataTransferObjects(tc);
    dtoCheck.setSelected(generateDtos);

    tc.getWizardCallbacks().wizardSetInitialFocus(basePackageCombo.getEditor().getEditorComponent());

  } // onEntry

  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    String basePackage = getBasePackage();
    // An empty package is accepted; a non-empty one must pass the class-name check, otherwise
    // focus returns to the combo and the exit is refused with a help topic attached.
    if (ModelUtil.hasLength(basePackage) && !JotNames.isValidClassName(basePackage))
    {
      basePackageCombo.requestFocus();
      throw new TraversalException(BuilderArb.format(30,
                                                     basePackage, BuilderArb.getString(32)),
                                   BuilderArb.getString(29),
                                   "f1_idedclassnameinvalid_html");
    }

    // getBasePackage is read again here and yields the same trimmed text that was just validated.
    CmpProperties.setBasePackage(tc, getBasePackage());
    CmpProperties.setUseSubPackage(tc, subPackageCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE);
    CmpProperties.setGenerateRemoteInterfaces(tc, remoteCheck.isSelected());
    CmpProperties.setGenerateLocalInterfaces(tc, localCheck.isSelected());
    // CMR is not written for 3.0, whose layout has no CMR checkbox, so any value stored earlier is
    // kept.
    if (_ejbVersionId != EJB_VERSION_ID_EJB30)
    {
      CmpProperties.setGenerateDefaultRelationships(tc, cmrCheck.isSelected());
    }
    EjbWizUtils.putGenerateDataTransferObjects(dtoCheck.isSelected(), tc);

    if (_ejbVersionId == EJB_VERSION_ID_EJB30)
    {
      ejb30EntityOptionsPanel.onExit(tc);
      entityOptions30Panel.onExit(tc);
    }
    else
    {
      if (_ejbVersionId != EJB_VERSION_ID_EJB11)
      {
        entityOptionsPanel.onExit(tc);
      }
    }

  } // onExit

  public String getHelpID()
  {
    return "f1_ejb_cmpwiz_options_html";
  } // getHelpID

  public void setDescriptionText(String desc)
  {
    descriptionText.setText(desc);
  } // setDescriptionText

  private void setBasePackage(String basePackage)
  {
    // Null is ignored and leaves the combo unchanged; otherwise the package is added to the list
    // if new and then selected.
    if (basePackage != null)
    {
      addBasePackage(basePackage);
      basePackageCombo.setSelectedItem(basePackage);
    }
  } // setBasePackage

  private String getBasePackage()
  {
    // The editor's current item is preferred because the combo is editable and typed text may not
    // yet be the selected item. The text is trimmed, so "  a.b " yields "a.b".
    ComboBoxEditor ce = basePackageCombo.getEditor();
    if (ce != null)
    {
      return ((String)ce.getItem()).trim();
    }
    return (String)basePackageCombo.getSelectedItem();
  } // getBasePackage

  protected void maybeInitialize(TraversableContext tc)
  {
    // Runs its body once per panel; later entries keep whatever the user typed or picked.
    if (!_initialized)
    {
      _initialized = true;
      _project = CmpProperties.getProject(tc);

      if (_project != null)
      {
        List basePackages = JavaProject.getInstance(_project).getRecentPackages();
        if (basePackages != null)
        {
          Iterator iter = basePackages.iterator();
          while (iter.hasNext())
          {
            addBasePackage((String)iter.next());
          }
        }
      }

      // Initial package fallback order: the value already stored in the context, then the package
      // of a ClassBuilderModel built on the wizard's IDE context if it is a valid package
      // identifier, then the project's default package.
      String basePackage = CmpProperties.getBasePackage(tc);

      if (!ModelUtil.hasLength(basePackage))
      {
        Context context = CmpProperties.getContext(tc);
        if (context != null)
        {
          ClassBuilderModel model = new ClassBuilderModel(context);
          basePackage = model.getPackage();
          if (!ModelUtil.hasLength(basePackage) || !IdeUtil.isPackageIdentifier(basePackage))
          {
            basePackage = null;
          }
        }

        if (!ModelUtil.hasLength(basePackage))
        {
          if (_project != null)
          {
            basePackage = JavaProject.getInstance(_project).getDefaultPackage();
          }
        }
      }
      setBasePackage(basePackage);
      // The box is checked only when the stored value is exactly Boolean.TRUE; null or FALSE
      // leaves it unchecked.
      subPackageCheck.setSelected(Boolean.TRUE.equals(CmpProperties.getUseSubPackage(tc)));
    }
  } // maybeInitialize

  private void addBasePackage(String basePackage)
  {
    // getIndexOf compares with equals, so a package already in the list, such as one from the
    // recent list, is not added twice.
    if (basePackageModel.getIndexOf(basePackage) == -1)
    {
      basePackageModel.addElement(basePackage);
    }
  } // addBasePackage

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src.equals(basePackageButton))
    {
      JavaManager mgr = JavaManager.getJavaManager(_project);
      ClassPackageBrowserV2 pkgPanel = new ClassPackageBrowserV2();
      pkgPanel.setHostParent(this);
      // Mode 1 browses packages only
      String[] names = pkgPanel.browseClassOrPackage(mgr, 1, false,
                                                     null);
      // Only a non-null, non-empty first name is used; a null or empty browse result leaves the
      // combo unchanged.
      if (names != null && names.length > 0 && names[0] != null && names[0].length() > 0)
      {
        setBasePackage(names[0]);
      }
    }
  } // actionPerformed

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Outside 2.x only the 1.1 rule applies, and boxes for other versions are left as they are.
    if (!EjbUtils.isEjb2x(_ejbVersion))
    {
      // The rule "remote stays checked" is for EJB 1.1,
      // whose beans have remote interfaces only; applied to every version other than 2.x it
      // re-checked remote when onEntry cleared it for 3.0, so JPA entities were generated (and
      // shown on the details and summary pages) with remote and home interfaces.
      if (_ejbVersionId == EJB_VERSION_ID_EJB11 && !remoteCheck.isSelected())
      {
        remoteCheck.setSelected(true);
      }
    }
    else
    {
      // For 2.x, at least one of local and remote stays selected, and CMR is allowed only with
      // local. A setSelected call here that changes a box fires this listener again. For example,
      // unchecking local checks remote, whose event then sees remote selected and does nothing.
      Object source = e.getSource();

      if (source.equals(localCheck))
      {
        // If the user unchecked local, they must have
        // a remote in case the caller is not co-located.
        if (!localCheck.isSelected())
        {
          remoteCheck.setSelected(true);
          cmrCheck.setSelected(false);
          cmrCheck.setEnabled(false);
        }
        else
        {
          cmrCheck.setEnabled(true);
        }
      }
      else if (source.equals(remoteCheck))
      {
        // Unchecking remote forces local on; if that changes local, its event re-enables cmrCheck
        // through the local branch.
        if (!remoteCheck.isSelected())
        {
          localCheck.setSelected(true);
        }
      }
    }
  } // itemStateChanged

}
