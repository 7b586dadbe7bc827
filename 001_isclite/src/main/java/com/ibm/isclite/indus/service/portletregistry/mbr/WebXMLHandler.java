package com.ibm.isclite.indus.service.portletregistry.mbr;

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
     * Text gathered since the most recent start tag; each start tag resets it, so text after a
     * child's end tag is added to that child's text.
     */
    private String tempVal;
    private String webAppName = null;
    /**
     * Nesting depth below web-app: 0 inside web-app itself, 1 for its direct children. Before any
     * web-app tag it starts at -1.
     */
    private int tagLevel = -1;
    
    /**
     * A web-app tag resets the depth to 0 wherever it appears; every other tag goes one level
     * deeper.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException
    {
    	String methodName = "startElement( String namespaceURI, String localName, String qName, Attributes atts )";
    	if( logger.isLoggable( Level.FINER ) )
    		logger.entering( CLASS_NAME, methodName, new Object[] { namespaceURI, localName, qName, atts } );
    	
        tempVal = "";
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
        // The parser may deliver one element's text in several chunks, so chunks are appended
        // rather than replaced.
        tempVal += (new String(ch, start, length));
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
    	String methodName = "endElement( String namespaceURI, String localName, String qName )";
    	if( logger.isLoggable( Level.FINER ) )
    		logger.entering( CLASS_NAME, methodName, new Object[] { namespaceURI, localName, qName } );
    	
        // Decrementing first turns the closing tag's depth back into its parent's depth, so a
        // display-name directly under web-app is seen here at 0.
        tagLevel--;
        if (qName.equalsIgnoreCase("display-name"))
        {
            if (tagLevel == 0) // web app
            {
    	    	if( logger.isLoggable( Level.FINE ) )
    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web-app display-name found: " + tempVal );
                
                // Only a display-name whose parent is web-app is kept. If several appear there,
                // the last one wins, and surrounding whitespace is trimmed.
                webAppName = tempVal.trim();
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
     * Returns null when no display-name sits directly under web-app.
     */
    public String getWebAppName()
    {
        return webAppName;
    }
}
