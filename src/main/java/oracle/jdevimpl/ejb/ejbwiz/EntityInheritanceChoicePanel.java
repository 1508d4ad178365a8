package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Support Entity Inheritance - Chooser for the role of Entity (inheritance root or subclass)  
 */
public final class EntityInheritanceChoicePanel extends DefaultTraversablePanel implements ActionListener {
  
  // Widgets
  private boolean _initialized;
  // Text that describe the panel
  private MultiLineLabel descriptionText = new MultiLineLabel();
  // Button that allows the user to choose no inheritance
  private javax.swing.JRadioButton _inheritanceChoiceNone = new javax.swing.JRadioButton();
  // Button that allows the user to choose the role of root entity in an inheritance hierarchy
  private javax.swing.JRadioButton _inheritanceChoiceRoot = new javax.swing.JRadioButton();
  // Button that allows the user to choose the role of subclass entity in an hierarchy
  private javax.swing.JRadioButton _inheritanceChoiceSubclass = new javax.swing.JRadioButton();
  // JPanel container for the last help text
  private JPanel choicePanel = new JPanel(new GridBagLayout());
  // Help text based on the current user selection
  private MultiLineLabel choiceText = new MultiLineLabel();
  // Border around the help text panel
  private TitledBorder choicePanelBorder =
      BorderFactory.createTitledBorder(EJBArb.getString(1399));

  /**
   * Internal helper method that adds all the components to the wizard content panel
   */
  private void initialize() {
    // Components are built lazily on first entry rather than in a constructor, so this runs once,
    // guarded by _initialized in onEntry.
    this.setLayout(new GridBagLayout());
    // Prepare the description text
    descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
    descriptionText.setText(EJBArb.getString(1392));

    // Setup the radio button group and selection
    ButtonGroup inheritanceChoiceBtnGrp = new ButtonGroup();
    // The group makes the three choices mutually exclusive; onExit relies on exactly one being
    // selected, and falls back to "none" otherwise.
    inheritanceChoiceBtnGrp.add(_inheritanceChoiceNone);
    inheritanceChoiceBtnGrp.add(_inheritanceChoiceRoot);
    inheritanceChoiceBtnGrp.add(_inheritanceChoiceSubclass);
    // Default selection; onEntry overrides it from the stored choice each time the panel is shown.
    _inheritanceChoiceNone.setSelected(true);

    // Prepare the help text panel
    choicePanel.setBorder(choicePanelBorder);
    choiceText.setTextWrapper(WordWrapper.getTextWrapper());
    // Starting help text matches the "none" branch of actionPerformed, which is the default
    // selection.
    choiceText.setText(EJBArb.getString(1396));

    // Give translated labels to the radio buttons
    ResourceUtils.resButton(_inheritanceChoiceNone, EJBArb.getString(1393));
    ResourceUtils.resButton(_inheritanceChoiceRoot, EJBArb.getString(1394));
    ResourceUtils.resButton(_inheritanceChoiceSubclass, EJBArb.getString(1395));

    java.awt.Insets insets = new java.awt.Insets(5, 5, 5, 5);

    // Populate the principal wizard content panel
    add(descriptionText,
        gbc(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            insets, 0, 0));
    add(_inheritanceChoiceNone,
        gbc(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0));
    add(_inheritanceChoiceRoot,
        gbc(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0));
    add(_inheritanceChoiceSubclass,
        gbc(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0));
    // The help text gets weighty 1.0 inside choicePanel so it fills the titled box as the panel
    // grows.
    choicePanel.add(choiceText,
                    gbc(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, insets, 0, 0));
    // Only this row has weighty 1.0, so extra vertical space goes to the help box and the radio
    // buttons stay packed at the top.
    add(choicePanel,
        gbc(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            insets, 0, 0));

    // Register listener for choice changes
    _inheritanceChoiceNone.addActionListener(this);
    // Listeners are attached after setSelected calls above, so the initial selection fires no
    // help-text update.
    _inheritanceChoiceRoot.addActionListener(this);
    _inheritanceChoiceSubclass.addActionListener(this);
  }

  /**
   * Returns the title of the panel
   * @return the title of the panel
   */
  public String getTitle() {
    return EJBArb.getString(1379);
  }

  /**
   * Called when the panel is entered
   * @param traversableContext the current wizard context
   */
  public void onEntry(TraversableContext traversableContext) {
    if (!_initialized) {
      // Guard ensures components are added and listeners registered only once; calling initialize
      // twice would duplicate both.
      initialize();
      _initialized = true;
    }

    // The stored value uses the same string tokens written by onExit; any unknown or null value
    // falls back to "none".
    String inheritanceChoice = EjbWizUtils.getInheritanceChoice(traversableContext);
    if ("_inheritanceChoiceRoot".equals(inheritanceChoice)) {
        // setSelected does not fire an ActionEvent, so the help text is not refreshed here and may
        // keep the text of the last clicked choice.
        _inheritanceChoiceRoot.setSelected(true);
    } else if ("_inheritanceChoiceSubclass".equals(inheritanceChoice)) {
        _inheritanceChoiceSubclass.setSelected(true);
    } else {
        _inheritanceChoiceNone.setSelected(true);
    }

    // Back and Next enabled, Finish disabled, so this page cannot end the wizard.
    traversableContext.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
    traversableContext.getWizardCallbacks().wizardSetInitialFocus(getInitialFocus());
  }
  
  /**
   * Called when the panel is exiting
   * @param traversableContext the wizard context
   * @throws TraversalException if any error was encountered
   */
  public void onExit(TraversableContext traversableContext) throws TraversalException {
      String inheritanceChoice;
      if (_inheritanceChoiceRoot.isSelected()) {
          // These tokens must match the strings compared in onEntry; renaming one side breaks
          // restoring the choice.
          inheritanceChoice = "_inheritanceChoiceRoot";
      } else if (_inheritanceChoiceSubclass.isSelected()) {
          inheritanceChoice = "_inheritanceChoiceSubclass";
      } else {
          inheritanceChoice = "_inheritanceChoiceNone";
      }
    EjbWizUtils.setInheritanceChoice(inheritanceChoice, traversableContext);
    // Choice is stored before the superclass exit handling runs.
    super.onExit(traversableContext);
  }    
    
  /**
   * Returns the initial focused component
   * @return the initial focused component
   */
  public Component getInitialFocus() {
    return _inheritanceChoiceNone;
  }
  
  /**
   * Called when any action of the radio buttons is detected.
   * Update the help text panel depending on the currently selected radio button
   * @param e action event
   */
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    // Any source other than the root or subclass button, including the "none" button, resets to
    // the default help text and title.
    if (src.equals(_inheritanceChoiceRoot)) {
      choiceText.setText(EJBArb.getString(1397));
      choicePanelBorder.setTitle(EJBArb.getString(1400));
      // Changing a border title does not repaint by itself; updateUI forces the panel to refresh
      // with the new text and title.
      choicePanel.updateUI();
    } else if (src.equals(_inheritanceChoiceSubclass)) {
      choiceText.setText(EJBArb.getString(1398));
      choicePanelBorder.setTitle(EJBArb.getString(1401));
      choicePanel.updateUI();
    } else {
      choiceText.setText(EJBArb.getString(1396));
      choicePanelBorder.setTitle(EJBArb.getString(1399));
      choicePanel.updateUI();
    }
  }
}
