// Stand-in for the IDE's JavaElement: the root of the Java model (source-backed or class-file/reflection-backed).
package oracle.javatools.parser.java.v2.model;

public interface JavaElement {
  /** The source element behind this element, or null when it does not come from source. */
  SourceElement getSourceElement();
}
