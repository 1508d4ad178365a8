package oracle.jdevimpl.ejb.panels;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;

/**
 * Wizard page with the session facade options: the entities the facade will serve (those of the
 * chosen persistence unit), whether the entity manager is injected into a field (else looked up
 * through getEntityManager()), and whether collections get generic type arguments. Reads and writes
 * SessionFacade30Options and EntityCodegenOptions; the chosen unit was stored by an earlier page.
 */
public class SessionFacadePanel extends DefaultTraversablePanel {
  private final JLabel unitLabel = new JLabel();
  private final DefaultListModel<String> entities = new DefaultListModel<>();
  private final JList<String> entityList = new JList<>(entities);
  private final JCheckBox fieldInjectCheck = new JCheckBox("Inject the entity manager into a field");
  private final JCheckBox genericTypesCheck = new JCheckBox("Use generic collection types");

  public SessionFacadePanel() {
    setLayout(new BorderLayout(0, 8));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    add(unitLabel, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(entityList);
    scroll.setBorder(BorderFactory.createTitledBorder("Entities"));
    add(scroll, BorderLayout.CENTER);
    JPanel options = new JPanel(new GridLayout(0, 1));
    options.add(fieldInjectCheck);
    options.add(genericTypesCheck);
    add(options, BorderLayout.SOUTH);
  }

  @Override
  public void onEntry(TraversableContext tc) {
    PersistenceUnitWrapper unit = SessionFacade30Options.getPersistenceUnitWrapper(tc);
    unitLabel.setText("Persistence unit: " + (unit != null ? unit.getName() : "(none)"));
    entities.clear();
    for (String entity : getEntityClasses(unit)) {
      entities.addElement(entity);
    }
    fieldInjectCheck.setSelected(SessionFacade30Options.getFieldInjectEntityManager(tc));
    genericTypesCheck.setSelected(EntityCodegenOptions.getUseGenericCollectionTypes(tc));
    if (tc.getWizardCallbacks() != null) {
      tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
      tc.getWizardCallbacks().wizardSetInitialFocus(fieldInjectCheck);
    }
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    SessionFacade30Options.setFieldInjectEntityManager(tc, fieldInjectCheck.isSelected());
    EntityCodegenOptions.setUseGenericCollectionTypes(tc, genericTypesCheck.isSelected());
  }

  @Override
  public String getHelpID() {
    return "f1_ejb_sessionfacadeoptions_html";
  }

  /** The entity classes the page lists (those of the unit, in its order). */
  public List<String> getEntities() {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < entities.size(); i++) {
      list.add(entities.get(i));
    }
    return list;
  }

  private static Collection<String> getEntityClasses(PersistenceUnitWrapper unit) {
    Collection<String> classes = unit != null ? unit.getClasses() : null;
    return classes != null ? classes : new ArrayList<String>();
  }
}
