// Stand-in for the TopLink workbench's NodeModel: a workbench model object that is a node of a model tree.
package oracle.toplink.workbench.utility.node;

public interface NodeModel extends Node {
}
