/*
 * Turns an XML reply whose root element is session into a JSONObject with id, status and message
 * texts, or returns null and records the reason in errCode. Each parseXml call first stores its
 * input in xml, then parses it through XmlCtrl and checks the result in order: input, parser
 * error, document, root name.
 */
package com.obbevio.starplayer.log

import kr.co.tellalio.starplayer.model.network.parser.XmlCtrl
import org.json.JSONObject

/**
 * Parses SCMS session XML responses into JSON
 */
class SessionXmlParser {

    val ERR_NONE = 0
    val ERR_XML_PARSER_CONFIG = 1
    val ERR_SAX = 2
    val ERR_IO = 3
    /**
     * These codes come to 4, 5 and 6, following ERR_IO at 3.
     */
    val ERR_STR_XML = ERR_IO + 1
    val ERR_NO_DOM = ERR_IO + 2
    val ERR_NO_ROOT = ERR_IO + 3

    var errCode = ERR_NONE
        private set

    var xml: String? = null
        private set

    /**
     * Parses an XML string response and converts it to JSON
     * @param xml XML string response to convert
     * @return JSONObject representing the converted XML data
     */
    fun parseXml(xml: String?): JSONObject? {
        this.xml = xml

        // A null or empty string returns null with errCode 4 before any parsing.
        if (xml == null || xml.isEmpty())
            return (null.also { errCode = ERR_STR_XML })

        val ctrl = XmlCtrl()
        val doc = ctrl.getParseResultWithStringXml(xml)

        if (ctrl.getErrCode() != XmlCtrl.ERR_NONE) {
            // XmlCtrl's own error code is copied unchanged.
            errCode = ctrl.getErrCode()
            return null
        }

        if (doc == null) {
            errCode = ERR_NO_DOM
            return null
        }

        val root = doc.documentElement
        // The name check ignores case, so a Session or SESSION root is accepted.
        if (!root.nodeName.equals("session", ignoreCase = true)) {
            errCode = ERR_NO_ROOT
            return null
        }
        val json = JSONObject()

        // getElementsByTagName matches at any depth, and a tag found zero times or more than once
        // is left out; two status elements give no status key.
        val nl_id = root.getElementsByTagName("id")
        if (nl_id.length == 1) {
            val e_id = nl_id.item(0)
            json.put("id", e_id.textContent)
        }

        val nl_status = root.getElementsByTagName("status")
        if (nl_status.length == 1) {
            val e_status = nl_status.item(0)
            json.put("status", e_status.textContent)
        }

        val nl_message = root.getElementsByTagName("message")
        if (nl_message.length == 1) {
            val e_message = nl_message.item(0)
            json.put("message", e_message.textContent)
        }

        return json
    }
}
