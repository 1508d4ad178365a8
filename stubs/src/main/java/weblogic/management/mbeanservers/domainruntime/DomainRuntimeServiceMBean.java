// Stand-in for WebLogic's DomainRuntimeServiceMBean: the domain's configuration as a running server reports it.
package weblogic.management.mbeanservers.domainruntime;

import weblogic.management.configuration.DomainMBean;

public interface DomainRuntimeServiceMBean {
  DomainMBean getDomainConfiguration();
}
