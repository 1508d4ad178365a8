// Stand-in for the IDE's WeblogicServerMBeanModel: a WebLogic server's MBeans, reached through its domain runtime service.
package oracle.rc.asadapter.weblogic.mbean;

import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public interface WeblogicServerMBeanModel {
  DomainRuntimeServiceMBean getDomainRuntimeService();
}
