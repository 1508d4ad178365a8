// Stand-in for the IDE's JdbcDriverParams: the <jdbc-driver-params> of a WebLogic JDBC descriptor (URL,
// driver class, properties, encrypted password).
package oracle.jdeveloper.xml.wl.jdbc;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class JdbcDriverParams extends BoundElement {
  private static final String[] ORDER = {
    "url", "driver-name", "properties", "password-encrypted", "use-xa-data-source-interface", "use-password-indirection"
  };

  public JdbcDriverParams(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getUrl() {
    return getChildText("url");
  }

  public void setUrl(String value) {
    setChildText("url", value);
  }

  public String getDriverName() {
    return getChildText("driver-name");
  }

  public void setDriverName(String value) {
    setChildText("driver-name", value);
  }

  public Properties getProperties() {
    Element e = child("properties");
    return e == null ? null : new Properties(e);
  }

  public Properties getOrCreateProperties() {
    return new Properties(getOrCreateChild("properties"));
  }

  public String getPasswordEncrypted() {
    return getChildText("password-encrypted");
  }

  public void setPasswordEncrypted(String value) {
    setChildText("password-encrypted", value);
  }

  /** Null removes the setting. */
  public void setUsePasswordIndirection(Boolean value) {
    setChildText("use-password-indirection", value == null ? null : value.toString());
  }
}
