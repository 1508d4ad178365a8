// Stand-in for the IDE's WeblogicEjbJar: the <weblogic-ejb-jar> root of weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class WeblogicEjbJar extends BoundElement {
  private static final String[] ORDER = {
    "description", "weblogic-version", "weblogic-enterprise-bean", "run-as-role-assignment", "security-role-assignment",
    "transaction-isolation", "message-destination-descriptor", "idempotent-methods", "retry-methods-on-rollback",
    "enable-bean-class-redeploy", "timer-implementation", "disable-warning", "work-manager", "component-factory-class-name",
    "weblogic-compatibility"
  };

  public WeblogicEjbJar(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<WeblogicEnterpriseBean> getWeblogicEnterpriseBeans() {
    return new ElementList<>(this, WeblogicEnterpriseBean::new, "weblogic-enterprise-bean");
  }

  public WeblogicEnterpriseBean createWeblogicEnterpriseBean() {
    return new WeblogicEnterpriseBean(createElement("weblogic-enterprise-bean"));
  }

  /** The bean entry of the ejb-name, or null. */
  public WeblogicEnterpriseBean findWeblogicEnterpriseBean(String ejbName) {
    if (ejbName == null) {
      return null;
    }
    for (WeblogicEnterpriseBean bean : getWeblogicEnterpriseBeans()) {
      if (ejbName.equals(bean.getEjbName())) {
        return bean;
      }
    }
    return null;
  }
}
