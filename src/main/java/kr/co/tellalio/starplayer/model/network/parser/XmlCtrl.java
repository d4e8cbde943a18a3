/*
 * Parses an XML string into a DOM Document with the default DocumentBuilder. On failure it returns
 * null and records which of three exception kinds occurred in a per-instance code read through
 * getErrCode.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Parses an XML string into a DOM document and keeps the error of the last parse.
 */
public class XmlCtrl {

    public static final int ERR_NONE = 0;
    public static final int ERR_XML_PARSER_CONFIG = 1;
    public static final int ERR_SAX = 2;
    public static final int ERR_IO = 3;

    private int errCode = ERR_NONE;

    public Document getParseResultWithStringXml(String xml) {
        // Reset first, so a successful parse after a failed one reports ERR_NONE.
        errCode = ERR_NONE;
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException e) {
            errCode = ERR_XML_PARSER_CONFIG;
        } catch (SAXException e) {
            errCode = ERR_SAX;
        } catch (IOException e) {
            errCode = ERR_IO;
        }
        // Reached only from a catch, so errCode is then 1, 2 or 3.
        return null;
    }

    public int getErrCode() {
        return errCode;
    }
}
