// Stand-in for the IDE's ProjectLocationPanel: the project wizard page that asks for the new project's name and
// folder; it stores them in the wizard's namespace under NAME_KEY and FOLDER_KEY.
package oracle.jdevimpl.wizard.project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.Context;
import oracle.ide.model.Workspace;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ProjectLocationPanel extends DefaultTraversablePanel {
  private static final long serialVersionUID = 1L;
  public static final String NAME_KEY = "oracle.jdevimpl.wizard.project.name";
  public static final String FOLDER_KEY = "oracle.jdevimpl.wizard.project.folder";

  private final JTextField name = new JTextField(24);
  private final JTextField folder = new JTextField(32);

  public ProjectLocationPanel() {
    setLayout(new GridBagLayout());
    add(new JLabel("Project Name:"), gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4)));
    add(name, gbc(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4)));
    add(new JLabel("Directory:"), gbc(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4)));
    add(folder, gbc(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4)));
  }

  @Override
  public void onEntry(TraversableContext tc) {
    String n = (String) tc.get(NAME_KEY);
    String f = (String) tc.get(FOLDER_KEY);
    if (n == null) {
      n = ProjectWizardLauncher.freeProjectName(workspaceOf(tc));
    }
    if (f == null) {
      f = ProjectWizardLauncher.defaultFolder(workspaceOf(tc), n).getPath();
    }
    name.setText(n);
    folder.setText(f);
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    if (name.getText().trim().isEmpty()) {
      throw new TraversalException("A project name is needed.");
    }
    tc.put(NAME_KEY, name.getText().trim());
    tc.put(FOLDER_KEY, folder.getText().trim());
  }

  private static Workspace workspaceOf(TraversableContext tc) {
    Object c = tc.get(ProjectWizardLauncher.CONTEXT_KEY);
    return c instanceof Context ? ((Context) c).getWorkspace() : null;
  }
}
