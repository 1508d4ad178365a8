// Stand-in for the TopLink workbench's WorkbenchContextWrapper: a workbench context that answers as another one
// does; subclasses change single answers.
package oracle.toplink.workbench.framework.context;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchContextWrapper implements WorkbenchContext {
  private final WorkbenchContext delegate;

  public WorkbenchContextWrapper(WorkbenchContext delegate) {
    this.delegate = delegate;
  }

  @Override
  public ApplicationContext getApplicationContext() {
    return delegate.getApplicationContext();
  }

  @Override
  public List<Class<?>> getResourceBundleClasses() {
    return delegate.getResourceBundleClasses();
  }

  @Override
  public WorkbenchContext buildExpandedResourceRepositoryContext(Class<?> resourceBundleClass) {
    final WorkbenchContext self = this;
    final List<Class<?>> bundles = new ArrayList<>(getResourceBundleClasses());
    bundles.add(resourceBundleClass);
    return new WorkbenchContextWrapper(this) {
      @Override
      public ApplicationContext getApplicationContext() {
        return self.getApplicationContext();
      }

      @Override
      public List<Class<?>> getResourceBundleClasses() {
        return bundles;
      }
    };
  }
}
