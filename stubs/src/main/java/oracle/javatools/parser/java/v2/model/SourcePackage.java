// Stand-in for the IDE's SourcePackage: a file's package declaration.
package oracle.javatools.parser.java.v2.model;

public interface SourcePackage extends SourceElement, JavaPackage {
}
