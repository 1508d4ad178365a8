// Stand-in for the IDE's SourceFormalParameter: a method parameter.
package oracle.javatools.parser.java.v2.model;

public interface SourceFormalParameter extends SourceVariable {
}
