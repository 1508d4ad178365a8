package oracle.jdevimpl.ejb.panels;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.ide.util.Namespace;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;

/**
 * The options dialog of a JPA (EJB 3.0) session facade, opened from the bean type page: whether
 * the entity manager is injected into a field and whether collections get generic type arguments.
 * OK stores the choices in the namespace; Cancel leaves it as it was.
 */
public class SessionFacade30Panel extends JPanel {
  private final JCheckBox fieldInjectCheck = new JCheckBox("Inject the entity manager into a field");
  private final JCheckBox genericTypesCheck = new JCheckBox("Use generic collection types");

  public SessionFacade30Panel() {
    // Zero rows means one column with as many rows as there are check boxes.
    super(new GridLayout(0, 1));
    add(fieldInjectCheck);
    add(genericTypesCheck);
  }

  /** Loads the choices from the namespace. */
  public void load(Namespace ns) {
    fieldInjectCheck.setSelected(SessionFacade30Options.getFieldInjectEntityManager(ns));
    genericTypesCheck.setSelected(EntityCodegenOptions.getUseGenericCollectionTypes(ns));
  }

  /** Stores the choices in the namespace. */
  public void save(Namespace ns) {
    SessionFacade30Options.setFieldInjectEntityManager(ns, fieldInjectCheck.isSelected());
    EntityCodegenOptions.setUseGenericCollectionTypes(ns, genericTypesCheck.isSelected());
  }

  /** Shows the dialog; true when OK stored the choices. Without a display nothing is shown. */
  public boolean invoke(Namespace ns) {
    // Loaded before the headless check, so the panel holds the namespace's values even when no
    // dialog appears. In that case nothing is stored.
    load(ns);
    if (GraphicsEnvironment.isHeadless()) {
      return false;
    }
    int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), this, "Session Facade Options",
                                               JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog stores nothing.
    if (answer == JOptionPane.OK_OPTION) {
      save(ns);
      return true;
    }
    return false;
  }
}
