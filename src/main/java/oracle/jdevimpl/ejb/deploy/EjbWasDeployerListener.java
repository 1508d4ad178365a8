/*
 * After an archive deployment is prepared, this listener loads the deployment module and finds
 * META-INF/ejb-jar.xml. If the descriptor declares xsi:schemaLocation, the listener rewrites that
 * attribute and saves the document back into the same entry. A reference to the EJB 2.1 schema is
 * kept; any other value is replaced by the EJB 3.0 schema pair. IOExceptions while loading,
 * reading or writing are swallowed, and deployers other than ArchiveDeployer are ignored.
 */
package oracle.jdevimpl.ejb.deploy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import oracle.jdeveloper.deploy.ArchiveEntry;
import oracle.jdeveloper.deploy.DefaultDeployerListener;
import oracle.jdeveloper.deploy.DeployEvent;
import oracle.jdeveloper.deploy.Deployer;
import oracle.jdeveloper.deploy.DeploymentModule;
import oracle.jdeveloper.deploy.jar.ArchiveDeployer;
import oracle.jdeveloper.xml.StreamDomIO;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class EjbWasDeployerListener extends DefaultDeployerListener
{
    public EjbWasDeployerListener()
    {
    }

    public void prepared(DeployEvent event)
    {
        Deployer deployer = event.getDeployer();
        if (deployer instanceof ArchiveDeployer)
        {
            ArchiveDeployer archiveDeployer = (ArchiveDeployer)deployer;
            DeploymentModule jm =
              archiveDeployer.getDeploymentModule(event.getShell());

            try
            {
                // A failed load is ignored; the containsEntry check that follows decides whether
                // there is anything to rewrite.
                jm.load();
            }
            catch (IOException ioe)
            {
                // Ignore this exception
            }

            String ejbJarXmlFile = "META-INF/ejb-jar.xml";
            if (!jm.containsEntry(ejbJarXmlFile))
            {
                // No ejb-jar.xml in the archive
                return;
            }

            ArchiveEntry ejbJarXmlEntry = null;
            // containsEntry gives no ArchiveEntry, but openInputStream and openOutputStream need
            // one, so the entries are scanned for an exact name match; if none matches,
            // ejbJarXmlEntry stays null and the rewrite is skipped.
            Iterator<ArchiveEntry> archiveIter = jm.getArchiveEntries();
            while (archiveIter.hasNext())
            {
                ArchiveEntry entry = archiveIter.next();
                if (ejbJarXmlFile.equals(entry.getName()))
                {
                    ejbJarXmlEntry = entry;
                    break;
                }
            }

            if (ejbJarXmlEntry != null)
            {
                try
                {
                    InputStream stream = jm.openInputStream(ejbJarXmlEntry);
                    StreamDomIO dio = new StreamDomIO(stream, null);
                    XMLDocument ejbJarXml = (XMLDocument)dio.load();
                    stream.close();

                    Element docElem = ejbJarXml.getDocumentElement();
                    Attr schemaLocationAttr = docElem.getAttributeNode("xsi:schemaLocation");
                    // A descriptor without a schemaLocation attribute is neither changed nor
                    // saved.
                    if (schemaLocationAttr != null)
                    {
                        // Keep the EJB 2.1 schema location, otherwise point to the EJB 3.0 schema
                        String schemaLocation = schemaLocationAttr.getTextContent();

                        boolean isEjb21 = schemaLocation.indexOf("http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd") >= 0;

                        // Each value is a namespace URI, a space, then the schema URL, which is
                        // the pair form schemaLocation expects.
                        docElem.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance",
                                               "xsi:schemaLocation",
                                               isEjb21 ?
                                                   "http://java.sun.com/xml/ns/j2ee " +
                                                   "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd" :
                                                   "http://java.sun.com/xml/ns/javaee " +
                                                   "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd");

                        OutputStream stream2 = null;
                        try
                        {
                            // The edited document overwrites the entry it was read from; finally
                            // closes the stream even if save throws, and that IOException then
                            // reaches the outer catch.
                            stream2 = jm.openOutputStream(ejbJarXmlEntry);
                            dio = new StreamDomIO(null, stream2);
                            dio.save(ejbJarXml);
                        }
                        finally
                        {
                            if (stream2 != null)
                            {
                                stream2.close();
                            }
                        }
                    }
                }
                catch (IOException ioe)
                {
                    // Ignore this exception
                }
            }
        }
    }
}
