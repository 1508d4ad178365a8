// Stand-in for the TopLink workbench's MappingsPlugin: the workbench plug-in of the mapping models; wraps a
// workbench context for its JPA dialogs (it adds nothing the stand-in dialogs read).
package oracle.toplink.workbench.mappingsplugin;

import oracle.toplink.workbench.framework.context.WorkbenchContext;
import oracle.toplink.workbench.framework.context.WorkbenchContextWrapper;

public class MappingsPlugin {
  public MappingsPlugin() {
  }

  public WorkbenchContext wrapForJPA(WorkbenchContext context) {
    return new WorkbenchContextWrapper(context);
  }
}
