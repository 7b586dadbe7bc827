package com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX event handler that is used to parse the web.xml (deployment descriptor) file. All it's currently
 * doing is trying to find the web app name. There is also some logic that checks to ensure that the name
 * that it returns is for the actual portlet application and not for a portlet in the application. That is,
 * the web.xml may have several display names. The display name for the actual web application must be in
 * the order that it appears in the schema.
 */
class WebXMLHandler extends DefaultHandler
{
	/** This class's fully qualified class name, for use in logging */
private static final String CLASS_NAME = WebXMLHandler.class.getName();
	/** Java 1.4 logger for this class */
	private static Logger logger = Logger.getLogger(CLASS_NAME);

	
	/**
	 * Kept from the constructor but not read by any method shown.
	 */
	private String contextRoot = null;
    private String tempVal;
    private String webAppName = null;
    private int tagLevel = -1;
    
    WebXMLHandler(String contextRoot)
    {
        super();
        this.contextRoot = contextRoot;
    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException
    {
    	String methodName = "startElement( String namespaceURI, String localName, String qName, Attributes atts )";
    	if( logger.isLoggable( Level.FINER ) )
    		logger.entering( CLASS_NAME, methodName, new Object[] { namespaceURI, localName, qName, atts } );
    	
        // null, not "", marks that no text has been seen since the last start tag. An empty
        // display-name therefore yields null.
        tempVal = null;
        if (qName.equalsIgnoreCase("web-app"))
        {
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web-app start tag found." );
        
            tagLevel = 0;
        }
        else
        {
            tagLevel++;
        }
    	if( logger.isLoggable( Level.FINER ) )
    		logger.exiting( CLASS_NAME, methodName );
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // the parser may deliver the text of one element in several chunks
        String chunk = new String(ch, start, length);
        // For example, chunks "My " and "App" give "My App".
        tempVal = (tempVal == null) ? chunk : tempVal + chunk;
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
    	String methodName = "endElement( String namespaceURI, String localName, String qName )";
    	if( logger.isLoggable( Level.FINER ) )
    		logger.entering( CLASS_NAME, methodName, new Object[] { namespaceURI, localName, qName } );
    	
        // Decrementing first brings the closing tag's depth back to its parent's level, so 0 here
        // means a direct child of web-app.
        tagLevel--;
        if (qName.equalsIgnoreCase("display-name"))
        {
            if (tagLevel == 0) // web app
            {
    	    	if( logger.isLoggable( Level.FINE ) )
    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web-app display-name found: " + tempVal );
                // Unlike the handler in the mbr package, this one does not trim, so surrounding
                // whitespace is kept. The last direct display-name wins.
                webAppName = tempVal;
            }
            else
            {
    	    	if( logger.isLoggable( Level.FINE ) )
    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "non-web-app display-name found: " + tempVal );
            }
        }
    	if( logger.isLoggable( Level.FINER ) )
    		logger.exiting( CLASS_NAME, methodName );
    }
    
    /**
     * Returns null when web-app has no direct display-name or it is empty.
     */
    public String getWebAppName()
    {
        return webAppName;
    }
}
