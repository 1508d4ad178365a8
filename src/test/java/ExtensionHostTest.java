import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The start: the example reads the manifest, opens the project folder and reports each add-in. */
public class ExtensionHostTest {
  @Test
  public void startsEachAddinOfTheManifest() throws Exception {
    Path folder = Files.createTempDirectory("host");
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      ExtensionHost.run(new String[] { folder.toString() });
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    assertTrue(text, text.contains("opened project file:" + folder.resolve("project.jpr")));
    for (String addin : new String[] { "EjbAddin", "Ejb30Addin", "SessionBeanFlatEditorAddin", "EjbAuditAddin", "EJBWebServiceDeployAddin" }) {
      assertTrue(text, text.matches("(?s).*initialized \\S*\\." + addin + "\\b.*"));
    }
  }
}
