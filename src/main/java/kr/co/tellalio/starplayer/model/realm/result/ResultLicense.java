/*
 * A single mutable flag of a licence result, false by default.
 */
package kr.co.tellalio.starplayer.model.realm.result;

/**
 * The licence answer; isJsonfFormat asks for JSON replies from the event URLs.
 */
public class ResultLicense {
    public boolean isJsonfFormat = false;
}
