package oracle.jdevimpl.ejb.cmpwiz;

/**
 * The offline database part of CmpOfflineDBImportPanel (the JPA entity wizard's offline database
 * step): the project's offline database chooser that stores the chosen database with
 * CmpProperties.setOfflineDBObjectProvider (which Entity30InheritancePanel reads), making a
 * default one when none can be chosen. That is what CmpOfflineImportPanel does, the panel this
 * name stands for.
 */
public class OfflineDBPanel extends CmpOfflineImportPanel
{
  /**
   * Adds nothing of its own. All behaviour comes from CmpOfflineImportPanel.
   */
  public OfflineDBPanel()
  {
  }
}
