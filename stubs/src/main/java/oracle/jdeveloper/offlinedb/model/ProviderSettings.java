// Stand-in for the IDE's ProviderSettings: the settings of one offline database (its name and data type
// source), as kept in its provider file (a properties file).
package oracle.jdeveloper.offlinedb.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ProviderSettings {
  private String name;
  private final DataTypeSettings dataTypeSettings = new DataTypeSettings();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public DataTypeSettings getDataTypeSettings() {
    return dataTypeSettings;
  }

  /** Copies these settings into target. */
  public void copyTo(ProviderSettings target) {
    target.setName(name);
    target.getDataTypeSettings().setSource(dataTypeSettings.getSource());
  }

  public void read(InputStream in) throws IOException {
    Properties p = new Properties();
    p.load(in);
    name = p.getProperty("name");
    dataTypeSettings.setSource(p.getProperty("datatypes.source"));
  }

  public void write(OutputStream out) throws IOException {
    Properties p = new Properties();
    if (name != null) {
      p.setProperty("name", name);
    }
    if (dataTypeSettings.getSource() != null) {
      p.setProperty("datatypes.source", dataTypeSettings.getSource());
    }
    p.store(out, "Offline database");
  }
}
