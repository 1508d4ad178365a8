/*
 * Wizard page showing EJB project setup options for either EJB 2.1 or EJB 3.0, chosen from the
 * "EJBVERSION" value in the traversable context. Each onEntry rebuilds the page from scratch.
 * init21Panel or init30Panel fills _ejbSetupPanel and either restores earlier choices from the
 * context keys "EJBJARXML", "CREATEJNDIPROP" and "METADATAPREFS" on backward traversal or applies
 * defaults. onExit reads the same version key and writes those keys back through save21Panel or
 * save30Panel. In the 3.0 layout, actionPerformed keeps the ejb-jar.xml checkbox and the
 * metadata-preference radio buttons in step with each other.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.resource.EJBArb;

public class EjbProjectConfigBranchPanel extends DefaultTraversablePanel implements ActionListener, EjbConstants
{
  /**
   * Kept from onEntry so the init methods can read the traversal direction and the previously
   * saved choices.
   */
  private TraversableContext _tc;
  private WizardCallbacks  _wizardCallbacks;

  /**
   * Holds only the version-specific controls; it is emptied and refilled on every entry, and its
   * border is replaced by the init method.
   */
  private final JPanel _ejbSetupPanel = new JPanel(new GridBagLayout());

  private JCheckBox _createEjbJarXml21     = new JCheckBox();
  private JCheckBox _createEjbJarXml30     = new JCheckBox();
  /**
   * Belongs to the metadata radio group and is read by getMetaDataPref and restored on backward
   * traversal.
   */
  private JRadioButton _prefAsXml           = new JRadioButton();
  private JRadioButton _prefAsAnnon         = new JRadioButton();
  private JRadioButton _prefAsXmlAnnon      = new JRadioButton();
  private JCheckBox _createJndiProp        = new JCheckBox();

  /**
   * Both texts are reloaded from resources by whichever init method runs.
   */
  private String      _borderText;
  private String      _descriptionText;

  public EjbProjectConfigBranchPanel() {
  }


  /* ------------------------------------------------------
         Traversable Panel methods
    **--------------------------------------------------- */

  public void onEntry(TraversableContext tc)
  {
    // onEntry runs on every visit to the page, so all state here is recomputed each time rather
    // than built once.
    _tc = tc;
    setLayout(new GridBagLayout());
    _wizardCallbacks = _tc.getWizardCallbacks();

    // Without clearing both containers first, each revisit would add a second copy of every
    // component.
    removeAll();
    _ejbSetupPanel.removeAll();

    String ejbVersion = (String) _tc.get("EJBVERSION");

    // Only the exact string "2.1" selects the 2.1 layout; any other version value gets the 3.0
    // layout.
    if("2.1".compareTo(ejbVersion) == 0)
      init21Panel();
    else // EJB 3.0
      init30Panel();

    add(_ejbSetupPanel, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /** Over-ride to save the choices for the current EJB version.
   *  @param tc The TraversableContext of the panel.
   */
  public void onExit(TraversableContext tc)
           throws TraversalException
  {

    // The version is re-read at exit so the saved keys match the layout that onEntry built.
    String ejbVersion = (String) tc.get("EJBVERSION");

    if("2.1".compareTo(ejbVersion) == 0)
      save21Panel(tc);
    else // EJB 3.0
      save30Panel(tc);
  }

  /**
   * Example: ticking the ejb-jar.xml checkbox selects "XML and annotations", unticking it selects
   * annotations only. Picking annotations only unticks the checkbox, and picking XML and
   * annotations ticks it. Calls to setSelected do not fire action events, so these updates do not
   * re-enter this method.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();

    if(obj.equals(_createEjbJarXml30)){
      if(_createEjbJarXml30.isSelected()){
        _prefAsXmlAnnon.setSelected(true);
      }else{
        _prefAsAnnon.setSelected(true);
      }
    }else if (obj.equals(_prefAsAnnon)){
      if(_prefAsAnnon.isSelected()){
        _createEjbJarXml30.setSelected(false);
      }
    }else if (obj.equals(_prefAsXmlAnnon)){
      if(_prefAsXmlAnnon.isSelected()){
        _createEjbJarXml30.setSelected(true);
      }
    }
  }

  /* ------------------------------------------------------
         Private Methods
    **--------------------------------------------------- */

  /**
   * Initialize the UI not to include EJB 3.0 radio buttons.
   */
  private void init21Panel()
  {
    _borderText   =  EJBArb.getString(452);
    _ejbSetupPanel.setBorder(BorderFactory.createTitledBorder(_borderText));
    _descriptionText  = EJBArb.getString(453);

    // update description on current panel
    MultiLineLabel ejbVersionDescription = new MultiLineLabel();

    ejbVersionDescription.setTextWrapper(WordWrapper.getTextWrapper());
    ejbVersionDescription.setText(_descriptionText);

    // add auto deployment descriptor option
    ResourceUtils.resButton(_createEjbJarXml21, EJBArb.getString(454));
    // Row counter, pre-incremented before each add: description in row 0, checkbox in row 1.
    int y = 0;

    _ejbSetupPanel.add(ejbVersionDescription, new GridBagConstraints(
         0, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbSetupPanel.add(_createEjbJarXml21, new GridBagConstraints(
         0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0)); // top, left, bottom, right


    // backward traversal
    if (_tc.getDirection() == 2)
    {
      // honor user's choice of createing/not creating ejb-jar.xml
      if ((Boolean)_tc.get("EJBJARXML")) // TRUE
      {
        // Restores the value stored under "EJBJARXML" by save21Panel on an earlier exit.
        _createEjbJarXml21.setSelected(true);
      }
      else // FALSE
      {
        _createEjbJarXml21.setSelected(false);
      }
    }
    else
    {
      // default is deployment descriptor will be created
      _createEjbJarXml21.setSelected(true);
    }

    // Focus goes to the ejb-jar.xml checkbox, the only control on the 2.1 page.
    _wizardCallbacks.wizardSetInitialFocus(getInitialFocus21());
  }


  /**
   * Initialize the UI to include EJB 3.0 radio buttons.
   */
  private void init30Panel()
  {
    // ejb setup
    _borderText   =  EJBArb.getString(459);
    _ejbSetupPanel.setBorder(BorderFactory.createTitledBorder(_borderText));
    _descriptionText  = EJBArb.getString(460);

    // update description on current panel
    MultiLineLabel ejbVersionDescription = new MultiLineLabel();

    ejbVersionDescription.setTextWrapper(WordWrapper.getTextWrapper());
    ejbVersionDescription.setText(_descriptionText);

    // add auto config create jndi.properties option
    ResourceUtils.resButton(_createJndiProp, EJBArb.getString(462));

    // add auto deployment descriptor option
    ResourceUtils.resButton(_createEjbJarXml30, EJBArb.getString(454));


    // set up meta-data preference radio button group
    ButtonGroup metaDataPrefGroup = new ButtonGroup();

    // The group makes the metadata preference choices mutually exclusive.
    metaDataPrefGroup.add(_prefAsXml);
    metaDataPrefGroup.add(_prefAsAnnon);
    metaDataPrefGroup.add(_prefAsXmlAnnon);

    JLabel metaDataLabel = new JLabel (EJBArb.getString(455));

    ResourceUtils.resButton(_prefAsXml,  EJBArb.getString(456));
    ResourceUtils.resButton(_prefAsAnnon,  EJBArb.getString(457));
    ResourceUtils.resButton(_prefAsXmlAnnon,  EJBArb.getString(458));


    int y = 0;

    _ejbSetupPanel.add(ejbVersionDescription, new GridBagConstraints(
        0, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));

    // Rows run from 0 to 5: description, jndi.properties, ejb-jar.xml, metadata label, annotations
    // only, then XML and annotations.
    _ejbSetupPanel.add(_createJndiProp, new GridBagConstraints(
         0, ++y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH,
         new Insets(5, 5, 5, 5), 0, 0)); // top, left, bottom, right

    _ejbSetupPanel.add(_createEjbJarXml30, new GridBagConstraints(
         0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0)); // top, left, bottom, right

    //Meta-data preference choice

    _ejbSetupPanel.add(metaDataLabel, new GridBagConstraints(
         0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbSetupPanel.add(_prefAsAnnon, new GridBagConstraints(
         0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbSetupPanel.add(_prefAsXmlAnnon, new GridBagConstraints(
         0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));
    // These listeners route user clicks to actionPerformed; the three components are fields, so
    // they keep listeners across visits.
    _createEjbJarXml30.addActionListener(this);
    _prefAsAnnon.addActionListener(this);
    _prefAsXmlAnnon.addActionListener(this);

    // backward traversal
    if (_tc.getDirection() == 2)
    {
      // honor user's choice of creating/not creating jndi.properties
      if ((Boolean) _tc.get("CREATEJNDIPROP")) // TRUE
      {
        _createJndiProp.setSelected(true);
      }
      else // FALSE
      {
        _createJndiProp.setSelected(false);
      }

      // honor user's choice of createing/not creating ejb-jar.xml
      if ((Boolean) _tc.get("EJBJARXML")) // TRUE
      {
        _createEjbJarXml30.setSelected(true);
      }
      else // FALSE
      {
        _createEjbJarXml30.setSelected(false);
      }

      // The value comes from getMetaDataPref. Any value other than the two tested strings,
      // including "PREFASXML", selects the XML-only button.
      if("PREFASXMLANNON".compareTo(
            (String) _tc.get("METADATAPREFS")) == 0){
        _prefAsXmlAnnon.setSelected(true);
      }else if ("PREFASANNON".compareTo(
            (String) _tc.get("METADATAPREFS")) == 0){
        _prefAsAnnon.setSelected(true);
      }else{
        _prefAsXml.setSelected(true);
      }
    }
    // forward traversal
    else if (_tc.getDirection() == 1)
    {
      // Forward defaults pair "no ejb-jar.xml" with "annotations only", the same pairing
      // actionPerformed enforces.
      _createEjbJarXml30.setSelected(false);
      _prefAsAnnon.setSelected(true);
    }

    _wizardCallbacks.wizardSetInitialFocus(getInitialFocus30());
  }

  private Component getInitialFocus21()
  {
    return _createEjbJarXml21;
  }

  private Component getInitialFocus30()
  {
    return _createJndiProp;
  }

  private void save21Panel(TraversableContext tc)
  {

    // Saved as a Boolean so init21Panel can unbox it when the user comes back.
    tc.put("EJBJARXML", createEjbJarXml21());
  }

  private void save30Panel(TraversableContext tc)
  {

    // All three keys are written together; init30Panel reads all three on backward traversal.
    tc.put("CREATEJNDIPROP", createJndiPropFile());
    tc.put("EJBJARXML", createEjbJarXml30());
    tc.put("METADATAPREFS", getMetaDataPref());
  }

  private Boolean createJndiPropFile()
  {
    // Maps the checkbox state to the Boolean constants TRUE or FALSE.
    return _createJndiProp.isSelected() ? TRUE : FALSE;
  }

  private Boolean createEjbJarXml21()
  {
    return _createEjbJarXml21.isSelected() ? TRUE : FALSE;
  }

  private Boolean createEjbJarXml30()
  {
    return _createEjbJarXml30.isSelected() ? TRUE : FALSE;
  }

  /**
   * Checked in order. If neither of the first two buttons is selected, including when none is, the
   * result is "PREFASXMLANNON".
   */
  private String getMetaDataPref()
  {
    if(_prefAsXml.isSelected())
      return "PREFASXML";

    if(_prefAsAnnon.isSelected())
      return "PREFASANNON";

    return "PREFASXMLANNON";
  }



}
