/*
 * Adds descriptor entries for stateless session beans that are also web services when an EJB
 * profile is deployed to WebLogic through ADRS. shouldFire gates the listener. prepared then finds
 * Stateless-annotated web service sources in the profile's project, builds an EjbInfo for each one
 * that models as a Java web service, and passes the list to two writers. One writer links each
 * WSDL port to its bean in webservices.xml. The other gives each port a context path and service
 * URI in weblogic-webservices.xml.
 */
package oracle.jdevimpl.ejb.runner.adrs;

import com.bea.xml.XmlException;
import com.oracle.xmlns.weblogic.weblogicWebservices.WeblogicWebservicesDocument;
import com.oracle.xmlns.weblogic.weblogicWebservices.WeblogicWebservicesType;
import com.oracle.xmlns.weblogic.weblogicWebservices.WebserviceAddressType;
import com.sun.java.xml.ns.j2Ee.EjbLinkType;
import com.sun.java.xml.ns.j2Ee.PortComponentType;
import com.sun.java.xml.ns.j2Ee.WebserviceDescriptionType;
import com.sun.java.xml.ns.j2Ee.WebservicesDocument;
import com.sun.java.xml.ns.j2Ee.WebservicesType;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.namespace.QName;

import oracle.ide.Context;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.deploy.ArchiveEntry;
import oracle.jdeveloper.deploy.DefaultDeployerListener;
import oracle.jdeveloper.deploy.DeployEvent;
import oracle.jdeveloper.deploy.DeployShell;
import oracle.jdeveloper.deploy.DeployUtil;
import oracle.jdeveloper.deploy.Deployer;
import oracle.jdeveloper.deploy.DeploymentConstants;
import oracle.jdeveloper.deploy.DeploymentModule;
import oracle.jdeveloper.deploy.ListenerCondition;
import oracle.jdeveloper.deploy.adrs.AdrsDeployUtil;
import oracle.jdeveloper.deploy.adrs.ZeroCopyDeployment;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.deploy.jar.ArchiveDeployer;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdeveloper.webservices.WebServiceManager;
import oracle.jdeveloper.webservices.model.java.JavaWebService;
import oracle.jdevimpl.adrs.AdrsArb;

public class EJBWebServiceDeployerListener extends DefaultDeployerListener implements ListenerCondition {
    public EJBWebServiceDeployerListener() {
        super();
    }
    
    /**
     * Per-bean values that prepared collects and both descriptor writers read: the description
     * name, the EJB name, the WSDL port QName and the service URI path.
     */
    private static class EjbInfo {
        public String qualifiedName;
        public String ejbName;
        public QName portName;
        public String uri;
        
        public EjbInfo() {
            super();
        }
    }

    @Override
    public void prepared(DeployEvent event) {
        try {
            DeployShell dsh = event.getShell();
            Project prj = (Project)DeployUtil.getProfile(dsh).getDataContainer();
            // If no source carries javax.ejb.Stateless, the method returns before any descriptor
            // is created or touched.
            URL[] ejbWebservices = WebServiceManager.getAnnotatedWebServiceSourceULRs(prj, "javax.ejb.Stateless", null,
                null);
            if (ejbWebservices.length == 0) {
                return;
            }
            // The project's J2EE web app name becomes the context path written for every bean in
            // weblogic-webservices.xml.
            String contextRoot = J2eeSettings.getInstance(prj).getJ2eeWebAppName();
            List<EjbInfo> list = new ArrayList<EjbInfo>();
            for (URL next: ejbWebservices) {
                // Any failing or null lookup below throws inside this try, so only this source is
                // dropped and the loop goes on with the rest.
                try {
                    Context context = Context.newIdeContext(NodeFactory.findOrCreate(next));
                    context.setProject(prj);
                    JavaWebService model = (JavaWebService)WebServiceManager.getServiceFromContext(context);
                    if (model != null) {
                        EjbInfo info = new EjbInfo();
                        // The literal prefix is joined directly to the port type class name, e.g.
                        // class p.Hello gives "adrs.context.rootp.Hello"; this string names the
                        // description in both files.
                        info.qualifiedName = "adrs.context.root" + model.getDefaultPortType().getClassName();
                        info.portName = new QName(model.getTargetNamespace().toString(), model.getDefaultPort().getName());
                        URL endpoint = model.getDefaultEndpointFromDefaultAppServer();
                        // Only the file-name part of the default endpoint is kept, e.g. an
                        // endpoint ending /ctx/HelloService gives uri "/HelloService".
                        info.uri = "/" + URLFileSystem.getFileName(endpoint);
                        EjbEngine ejb = EjbAppManager.findEjbEngine(context);
                        info.ejbName = ejb.getEjbName();
                        list.add(info);
                    }
                } catch (Exception e) {
                    // sources that cannot be modelled as EJB web services are skipped
                }
            }
            ZeroCopyDeployment zerocopy = AdrsDeployUtil.getZeroCopy(dsh);
            Deployer deployer = event.getDeployer();
            // Descriptors are rewritten only for archive deployers, because the module entries are
            // reached through their deployment module; otherwise the collected list is discarded.
            if (deployer instanceof ArchiveDeployer) {
                DeploymentModule module = ((ArchiveDeployer)deployer).getDeploymentModule(event.getShell());
                // This runs even when every source was skipped; in that case a missing entry is
                // still created, but no description is added.
                modifyWebserviceXml(module, zerocopy, contextRoot, list);
                modifyWeblogicWebserviceXml(module, zerocopy, contextRoot, list);        
            }
        } catch (IOException e) {
            // An IOException from either writer is not rethrown; it is logged at INFO with a
            // resource message and prepared returns normally.
            event.getShell().getLogger().log(Level.INFO, AdrsArb.getString(102));
        }
    }
    
    /**
     * Appends one webservice-description per bean to META-INF/webservices.xml and keeps existing
     * descriptions; it does not check whether a matching description already exists.
     */
    private void modifyWebserviceXml(DeploymentModule module, ZeroCopyDeployment zerocopy, String contextRoot, List<EjbInfo> infos) throws IOException {
        ArchiveEntry entry = module.getEntryByName("META-INF/webservices.xml");
        WebservicesDocument wd;
        // A missing entry is added with no source and gets an empty document; an existing one is
        // parsed, and XML errors are rethrown as IOException so that prepared logs them.
        if (entry == null) {
            entry = new ArchiveEntry("META-INF/webservices.xml", null);
            module.addContents(entry);
            wd = WebservicesDocument.Factory.newInstance();          
        } else {
            try {
                wd = WebservicesDocument.Factory.parse(module.openInputStream(entry));
            } catch (XmlException e) {
                throw new IOException(e);
            }
        }
        WebservicesType wst = wd.getWebservices();
        if (wst == null) {
            wst = wd.addNewWebservices();
        }
        for (EjbInfo info: infos) {
            WebserviceDescriptionType description = wst.addNewWebserviceDescription();
            description.addNewWebserviceDescriptionName().setStringValue(info.qualifiedName);
            PortComponentType portComponent = description.addNewPortComponent();
            portComponent.addNewPortComponentName().setStringValue(info.portName.getLocalPart());
            portComponent.addNewWsdlPort().setQNameValue(info.portName);
            EjbLinkType ejbLink = portComponent.addNewServiceImplBean().addNewEjbLink();    
            ejbLink.setStringValue(info.ejbName);
        }
        // The whole document is written back over the entry after all additions; closing in
        // finally releases the stream even if save or flush throws.
        OutputStream openOutputStream = module.openOutputStream(entry);
        try {
            wd.save(openOutputStream);
            openOutputStream.flush();
        } finally {
            openOutputStream.close();
        }
    }
    
    /**
     * Follows modifyWebserviceXml for META-INF/weblogic-webservices.xml, but marks each
     * description JAX-WS and gives its port an endpoint address of contextRoot plus the bean's uri
     * instead of an EJB link.
     */
    private void modifyWeblogicWebserviceXml(DeploymentModule module, ZeroCopyDeployment zerocopy, String contextRoot, List<EjbInfo> infos) throws IOException {
        ArchiveEntry entry = module.getEntryByName("META-INF/weblogic-webservices.xml");
        WeblogicWebservicesDocument wd;
        if (entry == null) {
            entry = new ArchiveEntry("META-INF/weblogic-webservices.xml", null);
            module.addContents(entry);
            wd = WeblogicWebservicesDocument.Factory.newInstance();          
        } else {
            try {
                wd = WeblogicWebservicesDocument.Factory.parse(module.openInputStream(entry));
            } catch (XmlException e) {
                throw new IOException(e);
            }
        }
        WeblogicWebservicesType wst = wd.getWeblogicWebservices();
        if (wst == null) {
            wst = wd.addNewWeblogicWebservices();
        }
        for (EjbInfo info: infos) {
            com.oracle.xmlns.weblogic.weblogicWebservices.WebserviceDescriptionType description = wst.addNewWebserviceDescription();
            description.addNewWebserviceDescriptionName().setStringValue(info.qualifiedName);
            description.setWebserviceType(com.oracle.xmlns.weblogic.weblogicWebservices.WebserviceDescriptionType.WebserviceType.JAXWS);
            com.oracle.xmlns.weblogic.weblogicWebservices.PortComponentType portComponent = description.addNewPortComponent();
            portComponent.addNewPortComponentName().setStringValue(info.portName.getLocalPart());
            WebserviceAddressType address = portComponent.addNewServiceEndpointAddress();
            address.addNewWebserviceContextpath().setStringValue(contextRoot);
            address.addNewWebserviceServiceuri().setStringValue(info.uri);
        }
        OutputStream openOutputStream = module.openOutputStream(entry);
        try {
            wd.save(openOutputStream);
            openOutputStream.flush();
        } finally {
            openOutputStream.close();
        }
    }

    /**
     * Returns true only when all four conditions hold: the shell deploys through ADRS, the event
     * is in the default sequence, the profile is an EjbProfile and the platform is WebLogic.
     */
    @Override
    public boolean shouldFire(DeployEvent event) {
        DeployShell deployShell = event.getShell();
        if (
            AdrsDeployUtil.isAdrs(deployShell) && 
            event.getCurrentSequence() == DeploymentConstants.DEFAULT_SEQUENCE &&
            DeployUtil.getProfile(deployShell) instanceof EjbProfile &&
            DeployUtil.getPlatform(deployShell.getContext()).getType() == PlatformType.WEBLOGIC
        ) {
            return true;
        }
        return false;
    }
}
