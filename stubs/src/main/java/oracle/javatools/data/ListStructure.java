// Stand-in for the IDE's ListStructure: a list of setting values inside a HashStructure.
package oracle.javatools.data;

import java.util.ArrayList;

public class ListStructure extends ArrayList<Object> {
  private static final long serialVersionUID = 1L;
}
