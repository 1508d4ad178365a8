package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.Traversable;
import oracle.ide.wizard.WizardDialog;

/** Fresh projects, a driver that walks a wizard as a user would, and the page controls it fills. */
final class Wizards {
  private Wizards() {
  }

  /** Fills a page before the driver moves on; the page is passed whatever its class. */
  interface Filler {
    void fill(Traversable page) throws Exception;
  }

  /** Projects in one new workspace, each in a folder of its own, the first one active. */
  static Project[] newProjects(String... names) throws Exception {
    // Every call gets a new temporary folder, so projects and files from earlier calls are never
    // shared.
    File folder = Files.createTempDirectory("ejbwiz").toFile();
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "w.jws").getPath()));
    Project[] projects = new Project[names.length];
    for (int i = 0; i < names.length; i++) {
      // Each project sits in a folder named after it: the name "a" gives <folder>/a/a.jpr.
      File file = new File(folder, names[i] + "/" + names[i] + ".jpr");
      projects[i] = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(file.getPath()));
      projects[i].open();
      ws.addProject(projects[i]);
    }
    // The first name's project becomes active. With no names, projects[0] throws
    // ArrayIndexOutOfBoundsException after the workspace has already been made.
    ws.setActiveProject(projects[0]);
    Ide.setActiveWorkspace(ws);
    Ide.setActiveProject(projects[0]);
    return projects;
  }

  /** Next through every page (after the filler has filled it), then Finish on the final page. */
  static void drive(Filler filler) {
    WizardDialog.setDriver(w -> {
      Traversable page = w.start();
      while (true) {
        filler.fill(page);
        // Finality is tested after the filler runs, so the final page is filled too before Finish.
        if (w.getCurrentState().isFinal()) {
          w.finish();
          return;
        }
        page = w.next();
      }
    });
  }

  static boolean is(Traversable page, String simpleName) {
    return page.getClass().getSimpleName().equals(simpleName);
  }

  @SuppressWarnings("unchecked")
  static <T> T control(Object page, String name) throws Exception {
    // Walks up from the page's own class, so a control declared in a base panel is found. The most
    // derived declaration of the name wins.
    for (Class<?> c = page.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(page);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** Fills the name on the page that asks for it (a bean's EJB name, an entity's name). */
  static Filler named(String name) {
    return page -> {
      if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", name);
      } else if (is(page, "Entity30ClassPanel")) {
        type(page, "entityNameField", name);
      }
    };
  }

  /** Types the text into a field: its key listeners hear a key typed, as from the keyboard. */
  static void type(Object page, String field, String text) throws Exception {
    JTextComponent c = control(page, field);
    c.setText(text);
    for (KeyListener l : c.getKeyListeners()) {
      // setText sends no key events, so listeners that react only to typing hear this one
      // KEY_TYPED of 'x', whatever the text was.
      l.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
    }
  }

  static void click(Object page, String button) throws Exception {
    ((AbstractButton) control(page, button)).doClick();
  }

  /** A file of the project, by its path in the project's folder. */
  static File file(Project project, String path) {
    // The path is relative to the folder that holds the .jpr, not to the workspace.
    return new File(new File(project.getURL().getPath()).getParentFile(), path);
  }

  static String read(Project project, String path) throws Exception {
    File f = file(project, path);
    // A missing file gives null rather than an exception.
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
  }

  static void write(Project project, String path, String text) throws Exception {
    File f = file(project, path);
    // Missing parent folders are created, so a path such as "src/hr/X.java" works in a fresh
    // project.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }
}
