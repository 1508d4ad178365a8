// Stand-in for the IDE's SourceFormalParameterList: the parameter list of a method.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceFormalParameterList extends SourceElement {
  /** The parameters; a live list. */
  List<SourceFormalParameter> getSourceParameters();
}
