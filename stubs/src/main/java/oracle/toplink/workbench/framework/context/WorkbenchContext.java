// Stand-in for the TopLink workbench's WorkbenchContext: what a workbench dialog is given: its application context
// and the resource bundles it reads.
package oracle.toplink.workbench.framework.context;

import java.util.List;

public interface WorkbenchContext {
  ApplicationContext getApplicationContext();

  /** The resource bundle classes the context reads, first to last. */
  List<Class<?>> getResourceBundleClasses();

  /** A context like this one that also reads the resource bundle class. */
  WorkbenchContext buildExpandedResourceRepositoryContext(Class<?> resourceBundleClass);
}
