// Stand-in for the TopLink workbench's PostExecution: what runs after a workbench dialog closes.
package oracle.toplink.workbench.uitools;

public interface PostExecution<T> {
  void execute(T dialog);
}
