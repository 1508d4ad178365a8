/*
 * Lets the user choose the primary key class of an EJB 2.1 container-managed entity, either a
 * standard type from a combo or a custom class typed in or browsed for. onEntry reacts only to
 * forward moves; it builds the components once and skips the step for any other version or
 * persistence type. onExit copies the radio choice and any changed values into the shared
 * NewEjbState and rejects an invalid custom class name with a TraversalException. Modification
 * flags decide which values are written back and keep user edits from being replaced on a later
 * forward entry.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.jdeveloper.dialogs.ClassPackageBrowserV2;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Wizard page for choosing the primary key class of a container-managed entity bean.
 */
public class PrimaryKeyPanel
  extends DefaultTraversablePanel
  implements ActionListener, ItemListener
{
  /**
   * Set by the first initComponents call, so repeated forward entries never add the components or
   * listeners a second time.
   */
  private boolean _initialized;
  private NewEjbState newEjbState;
  /**
   * Once set, these flags are never cleared for the life of the panel, so a value the user touched
   * is always written on every later exit.
   */
  private boolean basicPKModified;
  private boolean customPKModified;

  private MultiLineLabel             descriptionText  = new MultiLineLabel();
  private JRadioButton             basicPKRadio  = new JRadioButton();
  private JLabel                   basicPKLabel = new JLabel();
  private JComboBox                basicPKCombo = new JComboBox();
  private JRadioButton             customPKRadio = new JRadioButton();
  private JLabel                   customPKLabel = new JLabel();
  private JTextField               customPKField = new JTextField();
  private JButton                  customPKButton   = new JButton();
  private ButtonGroup                pkRadioGroup = new ButtonGroup();

  /**
     * Constructor.
     */
    public PrimaryKeyPanel()
    {
    }

    /*
      * Initialize GUI components.
      */
     private void initComponents()
     {
       if (_initialized)
       {
         return;
       }

       _initialized = true;

       setLayout(new GridBagLayout());
       // The description wraps at word boundaries, and its GridBag cell below takes all spare
       // space in both directions.
       descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
       descriptionText.setText(EJBArb.getString(278));

       ResourceUtils.resButton(basicPKRadio, EJBArb.getString(28));
       basicPKRadio.addItemListener(this);
       ResourceUtils.resLabel(basicPKLabel, basicPKCombo, EJBArb.getString(53));

       ResourceUtils.resButton(customPKRadio, EJBArb.getString(63));
       customPKRadio.addItemListener(this);

       ResourceUtils.resLabel(customPKLabel, customPKField, EJBArb.getString(55));
       customPKField.addKeyListener(new KeyAdapter()
       {
         public void keyTyped( KeyEvent e )
         {
           customPKModified = true;
         }
       });

       // Grouped radio buttons work together
       pkRadioGroup.add(basicPKRadio);
       pkRadioGroup.add(customPKRadio);

       ResourceUtils.resButton(customPKButton, EJBArb.getString(22));
       // Three grid columns: label, field and browse button share row 2, and the basic label and
       // combo share row 4, with the combo spanning the last two columns.
       add(descriptionText, new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.NORTH,
                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
       add(customPKRadio, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.SOUTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       add(customPKLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       add(customPKField, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTH,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       add(customPKButton, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
       add(basicPKRadio, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST,
                             GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       add(basicPKLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTH,
                           GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       add(basicPKCombo, new GridBagConstraints(1, 4, 2, 1, 1, 0, GridBagConstraints.NORTH,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

       // Initialize Basic Primary Key Combo
       DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
       comboModel.addElement("java.lang.Boolean");
       comboModel.addElement("java.lang.Character");
       comboModel.addElement("java.lang.Double");
       comboModel.addElement("java.lang.Float");
       comboModel.addElement("java.lang.Integer");
       comboModel.addElement("java.lang.Long");
       comboModel.addElement("java.lang.Object");
       comboModel.addElement("java.lang.Short");
       comboModel.addElement("java.lang.String");
       basicPKCombo.setModel(comboModel);
       // Because the item listener was added above, selecting the basic radio here fires
       // itemStateChanged, which sets basicPKModified; the default java.lang.Long is therefore
       // stored on the first exit even if the user never opens the combo.
       basicPKCombo.setSelectedItem("java.lang.Long");
       basicPKRadio.setSelected(true);
       customPKButton.addActionListener(this);

     }
     public void actionPerformed(ActionEvent e)
     {
       String name;
       // A null or empty result, such as a cancelled browse, leaves both the field text and
       // customPKModified unchanged.
       name = ClassPackageBrowserV2.browseClassOrPackage(this, newEjbState.getProject(), 2 );
       if (name!=null && name.length()>0) {
         customPKField.setText(name);
         customPKModified = true;
       }
     }


     public String getTitle()
     {
       return EJBArb.getString(279);
     }

     public void itemStateChanged(ItemEvent e)
     {
       // Switching radios enables only the controls of the chosen option; only the basic branch
       // marks its value as modified.
       if (e.getSource().equals(basicPKRadio))
       {
         basicPKCombo.setEnabled(true);
         customPKField.setEnabled(false);
         customPKButton.setEnabled(false);
         basicPKModified = true;
       }
       else
         if (e.getSource().equals(customPKRadio))
         {
           basicPKCombo.setEnabled(false);
           customPKField.setEnabled(true);
           customPKButton.setEnabled(true);
         }
     }

     /**
      * Invoked when PrimaryKeyPanel becomes active.
      *
      * @param wizardContext gives information about how the panel is used
      */
     public void onEntry( TraversableContext wizardContext )
     {
       // Don't override user changes in "back" direction.
       if (wizardContext.getDirection() != 1)
       {
         return;
       }

       // The state is fetched again on each forward entry, so onExit always writes into the state
       // of the current wizard run.
       newEjbState = EjbWizUtils.getNewEjbState(wizardContext);
       WizardCallbacks wizardCallbacks = wizardContext.getWizardCallbacks();

       // The page applies only to EJB 2.1 beans with container persistence; for EJB 3.0 or
       // bean-managed persistence the step is skipped.
       if (EjbUtils.isEjb21(EjbWizUtils.getEjbVersion(wizardContext)) &&
         "Container".equals(newEjbState.getEntityPersistenceType()))
       {
         initComponents();

         // Text the user typed or browsed survives re-entry; otherwise the field is refreshed from
         // whatever custom key the state now holds.
         if (!customPKModified)
         {
           customPKField.setText(newEjbState.getCustomPrimaryKey());
         }

         wizardCallbacks.wizardSetInitialFocus(getInitialFocus());
       }
       else
       {
         wizardCallbacks.wizardSkipCurrentStep();
       }
     }

     /**
      * Invoked when the panel becomes inactive to collect information
      * entered by the user.
      *
      * @param wizardContext gives information about how the panel is used
      */
     public void onExit( TraversableContext wizardContext ) throws TraversalException
     {
       // The radio choice and basic key are stored before validation, so they stay in the state
       // even when the custom name is rejected below.
       newEjbState.setUseBasicPrimaryKey(basicPKRadio.isSelected());

       if (basicPKModified)
       {
         newEjbState.setBasicPrimaryKey((String)basicPKCombo.getSelectedItem());
       }

       String msg = null;

       if (customPKModified)
       {
         // The custom name is checked whenever it was edited, even if the basic radio is selected;
         // surrounding spaces are trimmed first.
         String newVal = customPKField.getText().trim();

         if (!EngineUtils.isValidClassName(newVal))
         {
           // On a bad name the field is reset to the key already in the state, which stays
           // unchanged, and the error text names the rejected input.
           customPKField.setText(newEjbState.getCustomPrimaryKey());
           msg = EJBArb.format(243, EJBArb.getString(625), newVal);
         }
         else
         {
           newEjbState.setCustomPrimaryKey(newVal);
         }

       }

       if (msg != null)
       {
         // Throwing keeps the wizard on this page and shows the message.
         throw new TraversalException(msg);
       }
     }

  public Component getInitialFocus()
    {
      return customPKField;
    }
}
