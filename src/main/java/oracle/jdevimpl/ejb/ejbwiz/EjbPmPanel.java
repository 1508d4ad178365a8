package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBAddinArb;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;

/**
 * This is a required panel to select the persistence manager specific to
 * container managed persistence.
 */
public class EjbPmPanel
    extends DefaultTraversablePanel
{
  private final DefaultComboBoxModel persistenceManagerModel = new DefaultComboBoxModel();
  private final JComboBox persistenceManagerCombo = new JComboBox(persistenceManagerModel);
  private final JLabel persistenceManagerLabel = new JLabel();
  private final JWrappedLabel pmDescription = new JWrappedLabel();

  public EjbPmPanel()
  {
    // Any exception from layout is swallowed, leaving the panel partly built.
    try
    {
      layoutComponents();
    }
    catch (Exception ex)
    {
    }
  }

  public void setEnabled(boolean flag)
  {
    super.setEnabled(flag);

    pmDescription.setEnabled(flag);
    persistenceManagerLabel.setEnabled(flag);
    persistenceManagerCombo.setEnabled(flag);
  }

  /**
   * Returns the persistence manager key used by this page.
   *
   * @return The persistence manager key, always the WebLogic key
   */
  public String getPersistenceManager()
  {
    return EjbAddin.WEBLOGIC_PM_KEY;
  }

  private void layoutComponents()
  {
    setLayout(new GridBagLayout());
    Insets insets = new Insets(0, 0, 0, 0);

    pmDescription.setText(EJBArb.getString(706));
    pmDescription.setBorder(BorderFactory.createEmptyBorder(30, 0, 15, 0));
    add(pmDescription, new GridBagConstraints(
        0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));

    add(persistenceManagerLabel, new GridBagConstraints(
        0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

    add(persistenceManagerCombo, new GridBagConstraints(
        1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));

    ResourceUtils.resLabel(
        persistenceManagerLabel,
        persistenceManagerCombo,
        EJBArb.getString(742));
  }

  /**
   * Only forward traversal (direction 1) repopulates the combo; going back keeps the current
   * contents and selection.
   */
  public void onEntry(TraversableContext tc)
  {
    super.onEntry(tc);

    // forward traversal
    if(tc.getDirection() == 1)
    {
      // Check if a persistence manager has already been specified
      // in the orion-ejb-jar.xml
      String defaultPmName = null;

      Project project = CmpProperties.getProject(tc);

      // populate default PM names and set default PM
      if(project != null)
      {
        defaultPmName = OrionEjbJarHelper.getPersistenceManagerName(
            OrionEjbJarHelper.findOrionEjbJar(project));
      }

      if (!ModelUtil.hasLength(defaultPmName))
      {

        String ejbVersion = CmpProperties.getEjbVersion(tc);

        // add the pm's
        persistenceManagerModel.removeAllElements();
        Iterator pmNamesIter = EjbAppManager.getPmNames(ejbVersion);

        if(pmNamesIter != null)
        {
          while(pmNamesIter.hasNext())
          {
            String pmName = (String) pmNamesIter.next();

            addPersistenceManager(pmName);

            // The first registered name becomes the default; an empty or null iterator leaves the
            // default null and nothing selected.
            if (defaultPmName == null)
              defaultPmName = pmName;
          }
        }
      }
      else
      {
        // A descriptor value of "toplink" maps to its display string and "orion" to another one;
        // any unrecognised name becomes null, which is then added to the model as a null entry.
        defaultPmName = translatePersistenceManager(defaultPmName);
        addPersistenceManager(defaultPmName);
      }

      if (ModelUtil.hasLength(defaultPmName))
        persistenceManagerCombo.setSelectedItem(defaultPmName);

      // If the PM name has been set previously in the wizard
      // then use that value to initialize the combo box

      String pmName = CmpProperties.getPersistenceManagerName(tc);

      if (ModelUtil.hasLength(pmName))
        persistenceManagerCombo.setSelectedItem(pmName);
    }
  }

  /** Over-ride to set the persistence manager.
   *  @param tc The TraversableContext of the panel.
   */
  public void onExit(TraversableContext tc)
      throws TraversalException
  {
    // The stored name is always the WebLogic key, whatever the combo shows.
    CmpProperties.setPersistenceManagerName(tc, getPersistenceManager());
    super.onExit(tc);
  }

  /**
   * Duplicates are skipped, so repeated forward entries do not grow the list.
   */
  private void addPersistenceManager(String pmName)
  {
    if (persistenceManagerModel.getIndexOf(pmName) == -1)
    {
      persistenceManagerModel.addElement(pmName);
    }
  }

  /** This method will switch a pm key back and forth between the name
   *  that appears in the UI and the persistence manager key.
   *
   *  @param pm the persistence manager to translate
   *
   *  @return the translated String persistence manager
   */
  private String translatePersistenceManager(String pm)
  {
    // Translation runs both ways between keys and display strings, so an already translated value
    // maps back to its key.
    if (!ModelUtil.hasLength(pm))
      return EJBAddinArb.getString(0);

    else if ("toplink".equals(pm))
      return EJBAddinArb.getString(1);

    else if (EJBAddinArb.getString(1).equals(pm))
      return "toplink";

    else if ("orion".equals(pm))
      return EJBAddinArb.getString(0);

    else if (EJBAddinArb.getString(0).equals(pm))
      return null;

    // unknown persistence manager
    return null;

  }

}
