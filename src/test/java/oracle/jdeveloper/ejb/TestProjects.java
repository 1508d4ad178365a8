package oracle.jdeveloper.ejb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.model.JavaSourceNode;

/** A project in a fresh folder, opened the way the host opens one, and Java sources written into its src folder. */
final class TestProjects {
  private TestProjects() {
  }

  static Project newProject() throws Exception {
    return open(Files.createTempDirectory("ejbproject").toFile());
  }

  static Project open(File folder) throws Exception {
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "w.jws").getPath()));
    Project project = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "p.jpr").getPath()));
    project.open();
    ws.addProject(project);
    Ide.setActiveWorkspace(ws);
    Ide.setActiveProject(project);
    return project;
  }

  static File folder(Project project) {
    return new File(project.getURL().getPath()).getParentFile();
  }

  static JavaSourceNode writeSource(Project project, String fqcn, String text) throws Exception {
    File file = new File(folder(project), "src/" + fqcn.replace('.', '/') + ".java");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return (JavaSourceNode) NodeFactory.findOrCreate(URLFactory.newFileURL(file.getPath()));
  }

  static String read(Project project, String fqcn) throws IOException {
    Path path = new File(folder(project), "src/" + fqcn.replace('.', '/') + ".java").toPath();
    return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
  }
}
