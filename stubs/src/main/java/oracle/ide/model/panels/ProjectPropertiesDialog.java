// Stand-in for the IDE's ProjectPropertiesDialog: the project settings dialog. Pages are registered as Navigables;
// a dialog instance makes one page per Navigable over one TraversableContext holding the project ("Project"),
// calls onEntry when a page is first shown, and on OK calls onExit on the shown pages (a TraversalException keeps
// the dialog open), then apply on those that are ApplyListeners, then saves the project. Cancel calls cancel.
// The same steps can be driven without a display (enter, ok, cancel).
package oracle.ide.model.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

public class ProjectPropertiesDialog {
  private static final List<Navigable> NAVIGABLES = new CopyOnWriteArrayList<>();

  private final Project project;
  private final TraversableContext tc = new TraversableContext(new Namespace());
  private final List<Traversable> pages = new ArrayList<>();
  private final List<String> labels = new ArrayList<>();
  private final Set<Traversable> entered = new LinkedHashSet<>();
  private boolean accepted;

  public static void addPanel(Navigable navigable) {
    NAVIGABLES.add(navigable);
  }

  /** Shows the settings of the project; true when closed with OK. */
  public static boolean showDialog(Project project) {
    return new ProjectPropertiesDialog(project).runDialog();
  }

  public ProjectPropertiesDialog(Project project) {
    this.project = project;
    tc.put(ProjectSettingsTraversablePanel.PROJECT_KEY, project);
    for (Navigable n : NAVIGABLES) {
      pages.add(n.newTraversable());
      labels.add(n.getLabel());
    }
  }

  public List<Traversable> getPages() {
    return Collections.unmodifiableList(pages);
  }

  /** Shows page i: its onEntry runs the first time. */
  public Traversable enter(int i) {
    Traversable page = pages.get(i);
    if (entered.add(page)) {
      tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
      page.onEntry(tc);
    }
    return page;
  }

  /** OK: onExit on each shown page, then apply, then the project is saved. */
  public void ok() throws TraversalException {
    tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    for (Traversable page : entered) {
      page.onExit(tc);
    }
    ApplyEvent event = new ApplyEvent(this, tc);
    for (Traversable page : entered) {
      if (page instanceof ApplyListener) {
        ((ApplyListener) page).apply(event);
      }
    }
    try {
      project.save();
    } catch (IOException e) {
      throw new TraversalException(e);
    }
    accepted = true;
  }

  public void cancel() {
    ApplyEvent event = new ApplyEvent(this, tc);
    for (Traversable page : entered) {
      if (page instanceof ApplyListener) {
        ((ApplyListener) page).cancel(event);
      }
    }
  }

  /** Shows the pages as tabs in a modal dialog; headless, nothing is shown and false is returned. */
  public boolean runDialog() {
    if (GraphicsEnvironment.isHeadless() || pages.isEmpty()) {
      return false;
    }
    JDialog dialog = new JDialog(Ide.getMainWindow(), "Project Properties", true);
    dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent e) {
        cancel();
        dialog.dispose();
      }
    });
    JTabbedPane tabs = new JTabbedPane();
    for (int i = 0; i < pages.size(); i++) {
      tabs.addTab(labels.get(i), pages.get(i).getComponent());
    }
    tabs.addChangeListener(e -> enter(tabs.getSelectedIndex()));
    enter(0);
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    okButton.addActionListener(e -> {
      try {
        ok();
        dialog.dispose();
      } catch (TraversalException ex) {
        ex.showMessageDialog(dialog);
      }
    });
    cancelButton.addActionListener(e -> {
      cancel();
      dialog.dispose();
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    dialog.getContentPane().add(tabs, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    return accepted;
  }
}
