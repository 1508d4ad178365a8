// Stand-in for the IDE's SourceImport: an import declaration.
package oracle.javatools.parser.java.v2.model;

public interface SourceImport extends SourceElement {
  /** The imported name, without ".*" for an on-demand import. */
  String getName();

  boolean isOnDemand();

  boolean isStatic();
}
