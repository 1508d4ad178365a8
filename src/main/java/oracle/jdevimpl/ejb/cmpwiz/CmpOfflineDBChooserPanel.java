/*
 * Offline database chooser page that hides project choice and disallows creating a database; on
 * exit it publishes the chosen provider to the wizard context.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.offlinedb.panels.OfflineDBChooserPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;

public class CmpOfflineDBChooserPanel extends OfflineDBChooserPanel
{
  public CmpOfflineDBChooserPanel()
  {
    setAllowOfflineDatabaseCreate(false);
    setShowProjects(false);
  }
  
  @Override
  public void onExit( TraversableContext data ) throws TraversalException
  {
    super.onExit(data);
    // After super.onExit, the provider is read from the context under "DBObjectProvider", and its
    // name becomes the JPA data source.
    OfflineDBObjectProvider pro = (OfflineDBObjectProvider)data.get("DBObjectProvider");
    EjbWizUtils.setOfflineDBObjectProvider(pro,data);
    JpaOptions.setDataSource( data, pro.getName() );
  }
}
