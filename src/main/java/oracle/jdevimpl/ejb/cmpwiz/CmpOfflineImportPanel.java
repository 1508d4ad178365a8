/*
 * Wizard page that picks an offline database for the CMP wizard and stores the chosen provider in
 * the wizard's CMP properties when the user leaves the page. If the inherited chooser refuses the
 * exit, onExit falls back to the project's first offline database provider. When the project has
 * none, it creates and saves a new one, so navigation continues instead of stopping.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.net.URL;
import java.util.List;

import oracle.ide.model.ContentSet;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProviderFactory;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.offlinedb.OfflineDBUtil;
import oracle.jdeveloper.offlinedb.browser.ProviderNode;
import oracle.jdeveloper.offlinedb.model.OfflineDBProjectSettings;
import oracle.jdeveloper.offlinedb.panels.OfflineDBChooserPanel;
import oracle.jdeveloper.resource.EJBArb;

public class CmpOfflineImportPanel extends OfflineDBChooserPanel
{

  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    OfflineDBObjectProvider pro = null;
    try
    {
      super.onExit(tc);
      pro = (OfflineDBObjectProvider)tc.get("DBObjectProvider");
    }
    catch(TraversalException t)
    {
      Project p = (Project)tc.get("PROJECT");
      try
      {
        pro = createDefaultOfflineDatabase(p);
      }
      catch(Exception e)
      {
        throw new TraversalException(EJBArb.getString(1391));
      }
    }
    finally
    {
      // Runs on every path, including when the fallback itself fails. In that case pro is still
      // null, and null is stored before the TraversalException propagates.
      CmpProperties.setOfflineDBObjectProvider(tc, pro);
    }
  }
  
  private OfflineDBObjectProvider createDefaultOfflineDatabase(Project p) throws Exception
  {
    List<OfflineDBObjectProvider> dbProviders = OfflineDBObjectProvider.listDBObjectProviders(p);
    // A new provider is created only when the project lists none; otherwise the first listed
    // provider is returned.
    if(dbProviders.isEmpty())
    {
      OfflineDBProjectSettings projSettings = OfflineDBProjectSettings.getDatabaseSettings(p);
      ContentSet cs = projSettings.getContentSet();
      // The new provider is placed under the first root directory of the project's offline
      // database content set, with a name made unique from DATABASE1.
      URL baseURL = cs.getAllRootDirs().getFirstEntry();
      URL url = OfflineDBUtil.getProviderURL(baseURL,
                                             OfflineDBObjectProvider.getUniqueProviderName(p, "DATABASE1"));
      ProviderNode node = (ProviderNode)NodeFactory.findOrCreate(ProviderNode.class, url);
      OfflineDBObjectProvider pro = (OfflineDBObjectProvider)DBObjectProviderFactory.findOrCreateProvider(url);
      // Persists the newly created provider node before the provider is returned.
      node.save();
      return pro;
    }
    
    return dbProviders.get(0);
  }
}
