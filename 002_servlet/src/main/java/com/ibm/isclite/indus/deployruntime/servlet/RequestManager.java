package com.ibm.isclite.indus.deployruntime.servlet;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

/**
 * Parses a multipart/form-data body line by line, keeping only the fields myButton, updateSiteUrl,
 * componentUID and Check.
 */
public class RequestManager {
    String FileName = null;
    String Option;
    String myButton;
    String Check;
    String componentUID;
    String Boundary;
    File file;
    int REPLACE = 0;
    String dirPath = null;
    Vector parameters = new Vector();
    Vector files = new Vector();
    ServletInputStream input;
    BufferedServletInputStream bufferedInput;
    String updateSiteUrl;
    
    /* Constructor - creates the Boundary Line and Buffered Stream */
    RequestManager(HttpServletRequest request) throws IOException {
        int pos;

        // get content type
        String type = request.getContentType();
        // 9 is the length of "boundary=". For example, "multipart/form-data; boundary=XYZ" gives
        // "--XYZ".
        pos = type.lastIndexOf("boundary=");
        Boundary = "--" + type.substring(pos + 9);

        // get buffered input stream
        try {
            input = request.getInputStream();
            bufferedInput = new BufferedServletInputStream(input);
            // Consumes the whole body, so the request input stream cannot be read again
            // afterwards.
            String line = bufferedInput.readLine();
            while (line != null) {
                // Any line containing "Content-Disposition" is handled, including one that appears
                // inside a field value.
                if (line.indexOf("Content-Disposition") > -1) {
                    HandleContentDisposition(line);
                }
                line = bufferedInput.readLine();
            }
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * This Function is to get the parameter names and is a substitution for request.getParameterNames()
     */

    Enumeration getParameterNames() {
        // Names appear in the order their parts arrived. A field sent twice is listed twice, and
        // getParameter returns its last value.
        return parameters.elements();
    }

    /**
     * This Function is to get the parameter string and is a substitution for request.getParameter(String name)
     */

    String getParameter(String name) {
        // The value of "myButton" is stored in Option, not in the myButton field.
        if (name.equals("myButton")) {
            return Option;
        }
        if (name.equals("Check")) {
            return Check;
        }
        if (name.equals("componentUID")) {
            return componentUID;
        }
        if (name.equals("updateSiteUrl")) {
            return updateSiteUrl;
        }
        return null;
    }

    /**
     * This Function handles different form inputs passed from the browser.
     * Button action, update site URL, component UID and the check flag
     */

    void HandleContentDisposition(String line) throws IOException {

        /* get Button Action */

        String mykey;

        // Each part must carry only the Content-Disposition header. The next line, the blank
        // separator, is skipped, and the one after is taken as the whole value, so only
        // single-line values are read.
        if (line.indexOf("name=\"myButton\"") > -1) {
            try {
                mykey = bufferedInput.readLine();
                String value; // now holds the input value
                value = bufferedInput.readLine();
                // If the stream ended, value is null and this throws. The name is then not added,
                // so every listed name has a value.
                String output = new String(value);
                this.Option = output;
                parameters.addElement("myButton");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (line.indexOf("name=\"updateSiteUrl\"") > -1) {
            try {
                mykey = bufferedInput.readLine();
                String value; // now holds the input value
                value = bufferedInput.readLine();
                String output = new String(value);
                this.updateSiteUrl = output;
                parameters.addElement("updateSiteUrl");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (line.indexOf("name=\"componentUID\"") > -1) {
            try {
                mykey = bufferedInput.readLine();
                String value; // now holds the input value
                value = bufferedInput.readLine();
                String output = new String(value);
                this.componentUID = output;
                parameters.addElement("componentUID");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (line.indexOf("name=\"Check\"") > -1) {
            try {
                mykey = bufferedInput.readLine();
                String value; // now holds the input value
                value = bufferedInput.readLine();
                String output = new String(value);
                this.Check = output;
                parameters.addElement("Check");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /*
     * Returns true if Line is Boundary Line
     */

    private boolean isBoundaryLine(String line, byte[] b) {
        // True when line is a prefix of b, and an empty line gives true. Each char is compared
        // with the signed value of the byte.
        if (line.length() > b.length)
            return false;

        boolean ret = true;
        for (int i = 0; ret && i < line.length() && i < b.length; i++) {
            if (line.charAt(i) != b[i])
                ret = false;
        }
        return ret;
    }
}
