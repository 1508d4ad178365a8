// Stand-in for the IDE's StructureChangeListener: told when values of a HashStructure it listens to change.
package oracle.javatools.data;

import java.util.EventListener;

public interface StructureChangeListener extends EventListener {
  void structureValuesChanged(StructureChangeEvent event);
}
