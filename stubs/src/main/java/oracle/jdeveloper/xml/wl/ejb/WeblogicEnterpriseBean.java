// Stand-in for the IDE's WeblogicEnterpriseBean: a <weblogic-enterprise-bean> of weblogic-ejb-jar.xml (the
// WebLogic settings of one bean: its descriptor, JNDI names, ...).
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class WeblogicEnterpriseBean extends BoundElement {
  private static final String[] ORDER = {
    "ejb-name", "entity-descriptor", "stateless-session-descriptor", "stateful-session-descriptor",
    "message-driven-descriptor", "transaction-descriptor", "iiop-security-descriptor", "resource-description",
    "resource-env-description", "ejb-reference-description", "service-reference-description",
    "enable-call-by-reference", "network-access-point", "clients-on-same-server", "run-as-principal-name",
    "create-as-principal-name", "remove-as-principal-name", "passivate-as-principal-name", "jndi-name",
    "local-jndi-name", "dispatch-policy", "remote-client-timeout", "stick-to-first-server"
  };

  public WeblogicEnterpriseBean(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getEjbName() {
    return getChildText("ejb-name");
  }

  public void setEjbName(String value) {
    setChildText("ejb-name", value);
  }

  public String getJndiName() {
    return getChildText("jndi-name");
  }

  public void setJndiName(String value) {
    setChildText("jndi-name", value);
  }

  public void setLocalJndiName(String value) {
    setChildText("local-jndi-name", value);
  }

  public EntityDescriptor getEntityDescriptor() {
    Element e = child("entity-descriptor");
    return e == null ? null : new EntityDescriptor(e);
  }

  public void setEntityDescriptor(EntityDescriptor value) {
    setChild("entity-descriptor", value);
  }

  public EntityDescriptor createEntityDescriptor() {
    return new EntityDescriptor(createElement("entity-descriptor"));
  }

  public void setStatelessSessionDescriptor(StatelessSessionDescriptor value) {
    setChild("stateless-session-descriptor", value);
  }

  public StatelessSessionDescriptor createStatelessSessionDescriptor() {
    return new StatelessSessionDescriptor(createElement("stateless-session-descriptor"));
  }
}
