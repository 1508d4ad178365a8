package oracle.jdevimpl.ejb.facade;

import static oracle.jdevimpl.ejb.facade.Facades.addProject;
import static oracle.jdevimpl.ejb.facade.Facades.assertContains;
import static oracle.jdevimpl.ejb.facade.Facades.control;
import static oracle.jdevimpl.ejb.facade.Facades.hrProject;
import static oracle.jdevimpl.ejb.facade.Facades.on;
import static oracle.jdevimpl.ejb.facade.Facades.read;
import static oracle.jdevimpl.ejb.facade.Facades.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.ide.model.Project;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.Traversable;
import oracle.ide.wizard.WizardDialog;
import oracle.jdevimpl.ejb.ejbwiz.EntityServiceWizard;

import org.junit.After;
import org.junit.Test;

/** Faults mended in the facade pages that the jobs' own tests do not show. */
public class FacadePagesTest {
  @After
  public void resetDrivers() {
    WizardDialog.setDriver(null);
    TDialogLauncher.setDriver(null);
  }

  /**
   * The Java service facade's first page on a client project with no unit of its own: it lists the unit with
   * JDBC properties of the entities' project (N7) without writing a persistence.xml into the client, shows the
   * new-unit button (S4), and that button's dialog names the new unit after a project label without '.' (S3).
   */
  @Test
  public void serviceFacadeFirstPageListsUnitsOfOtherProjectsAndMakesNewOnes() throws Exception {
    Project hr = hrProject();
    // Two units list Dept, and only hrdb has JDBC properties; the expected listing below holds
    // hrdb alone.
    write(hr, "src/META-INF/persistence.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n"
        + "  <persistence-unit name=\"hr\"><class>hr.Dept</class></persistence-unit>\n"
        + "  <persistence-unit name=\"hrdb\"><class>hr.Dept</class><properties>\n"
        + "    <property name=\"eclipselink.jdbc.url\" value=\"jdbc:h2:mem:hr\"/><property name=\"eclipselink.jdbc.driver\" value=\"org.h2.Driver\"/>\n"
        + "    <property name=\"eclipselink.jdbc.user\" value=\"sa\"/><property name=\"eclipselink.jdbc.password\" value=\"x\"/>\n"
        + "  </properties></persistence-unit>\n</persistence>\n");
    Project client = addProject("Client/Client");
    List<String> listed = new ArrayList<>();
    List<String> dialogs = new ArrayList<>();
    // A one-element array, so the wizard driver's lambda can set the flag.
    boolean[] buttonShown = new boolean[1];
    TDialogLauncher.setDriver(dialog -> {
      dialogs.add(dialog.getPage().getClass().getSimpleName());
      dialog.enter();
      dialog.ok();
    });
    WizardDialog.setDriver(w -> {
      Traversable page = w.start();
      JComboBox<?> units = control(page, "_persistenceProviderCombo");
      // Item 0 of the combo is left out of what is compared.
      for (int i = 1; i < units.getItemCount(); i++) {
        listed.add(String.valueOf(units.getItemAt(i)));
      }
      // While the page is open the client has no persistence.xml, so String.valueOf(null) records
      // "null" as the second entry.
      listed.add(String.valueOf(read(client, "src/META-INF/persistence.xml")));
      JButton newUnit = control(page, "_persistenceUnitButton");
      // Visibility alone is not enough: the button must also lie inside the page's own component
      // tree.
      buttonShown[0] = SwingUtilities.isDescendingFrom(newUnit, (JComponent) page) && newUnit.isVisible();
      newUnit.doClick();
      // The wizard is cancelled, so invoke returns false; only the new-unit dialog's OK writes a
      // file.
      w.cancel();
    });
    assertFalse(new EntityServiceWizard().invoke(on(client)));
    assertEquals(List.of("hrdb (Hr)", "null"), listed);
    assertTrue("new-unit button not on the page", buttonShown[0]);
    assertEquals(List.of("PersistenceUnitPanel"), dialogs);
    // The unit is named after the client project's label, Client.
    assertContains(read(client, "src/META-INF/persistence.xml"), "<persistence-unit name=\"Client\"");
  }
}
