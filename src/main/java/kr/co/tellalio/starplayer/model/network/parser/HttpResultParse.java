/*
 * Converts licence and URL-action response bodies into JSONObject values. Both XML paths share
 * xmlToJson, which parses through a fresh XmlCtrl and flattens the root's direct child elements
 * into string keys.
 */
package kr.co.tellalio.starplayer.model.network.parser;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import player.sdk.core.lib.common.download.DownloadEvents;

/**
 * Turns licence and URL replies into JSON objects.
 */
public class HttpResultParse {

    /**
     * Licence reply: an XML root (e.g. &lt;auth&gt;) whose child elements (result, message, ...)
     * become keys. Returns null when the reply is not XML.
     */
    public Object parseAuthXml(String license, String body) {
        JSONObject json = xmlToJson(body);
        if (json != null) {
            try {
                // Put after the element keys, so a child element named license is replaced by the
                // licence argument.
                json.put("license", license);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * A json or xml reply becomes a JSONObject (null when it does not parse); any other content
     * type is returned as text.
     */
    public Object procUrlAction(String body, DownloadEvents events, String subtype) {
        // Matching ignores case, so "JSON" also parses; a null subtype matches neither branch and
        // the raw body comes back.
        if ("json".equalsIgnoreCase(subtype)) {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }
        if ("xml".equalsIgnoreCase(subtype)) {
            return xmlToJson(body);
        }
        return body;
    }

    private JSONObject xmlToJson(String body) {
        Document doc = new XmlCtrl().getParseResultWithStringXml(body);
        if (doc == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            // Only direct children of the root are read, and getTextContent joins all text below
            // each one. So <a><b>1</b><c>2</c></a> under the root gives "12" for a, and a repeated
            // name keeps its last value.
            for (Node node = doc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    json.put(node.getNodeName(), node.getTextContent());
                }
            }
        } catch (JSONException e) {
            // A failed put drops the whole result instead of returning a partial object.
            return null;
        }
        return json;
    }
}
