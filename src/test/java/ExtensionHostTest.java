import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The start (once per JVM, as the IDE): the example reads the manifest, opens the project folder, reports each add-in and fires a gesture. */
public class ExtensionHostTest {
  @Test
  public void startsEachAddinOfTheManifestAndPerformsACommandOnAFile() throws Exception {
    Path folder = Files.createTempDirectory("host");
    // An EJB 3.0 project as the IDE saves it, with a session bean.
    Files.writeString(folder.resolve("project.jpr"), "<project><shared><hash n=\"ejbModuleContainer\"><value n=\"ejbVersion\" v=\"3.0\"/></hash>"
        + "<hash n=\"oracle.jdeveloper.model.JProjectLibraries\"><list n=\"libraryReferences\"><value v=\"EJB 3.0\"/></list></hash></shared></project>");
    Path bean = Files.createDirectories(folder.resolve("src/demo")).resolve("HelloBean.java");
    Files.writeString(bean, "package demo;\n\n@javax.ejb.Stateless\npublic class HelloBean {\n}\n");
    // ExtensionHost reports on System.out. The stream is swapped for a buffer and restored in
    // finally, even when run throws.
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      ExtensionHost.run(new String[] { folder.toString(), "command", "GOTO_BEAN_CLASS_CMD_ID", "src/demo/HelloBean.java" });
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    assertTrue(text, text.contains("opened project file:" + folder.resolve("project.jpr")));
    for (String addin : new String[] { "EjbAddin", "Ejb30Addin", "SessionBeanFlatEditorAddin", "EjbAuditAddin", "EJBWebServiceDeployAddin" }) {
      // (?s) lets .* span lines, \S*\. accepts any package, and \b keeps a name from matching
      // inside a longer one.
      assertTrue(text, text.matches("(?s).*initialized \\S*\\." + addin + "\\b.*"));
    }
    // The command reaches the extension's controller as the IDE's command does: the bean class opens in the editor.
    assertTrue(text, text.contains("GOTO_BEAN_CLASS_CMD_ID performed: true\nopened in editor: file:" + bean + "\n"));
  }
}
