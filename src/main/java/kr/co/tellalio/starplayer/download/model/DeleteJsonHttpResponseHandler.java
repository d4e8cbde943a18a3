/*
 * Wraps the loopj JSON handler around one deletion request, keeping the removal type and the items
 * sent. Every outcome of the request is reduced to two callbacks. A JSON object reply goes to
 * onSuccess with the items, whatever it contains. A JSON array, a plain string or any failure goes
 * to onFailure with only the status code. The listener decides from the reply body whether the
 * deletion was accepted; ScmsItemRemove checks its "result".
 */
package kr.co.tellalio.starplayer.download.model;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * The reply to a deletion request: hands the JSON answer, with the items to delete, to
 * onDeleteJsonHttpResponse.
 */
public class DeleteJsonHttpResponseHandler extends JsonHttpResponseHandler {

    public interface OnDeleteJsonHttpResponse {
        void onSuccess(ScmsItemRemove.eREMOVE_TYPE type, JSONObject response, ArrayList<MediaWrapper> deleteData);

        void onFailure(ScmsItemRemove.eREMOVE_TYPE type, int statusCode);
    }

    public final ScmsItemRemove.eREMOVE_TYPE deleteJsonType;
    public final OnDeleteJsonHttpResponse onDeleteJsonHttpResponse;
    /**
     * This is the same list the request was built from, so the listener deletes exactly the items
     * the server was asked about.
     */
    private final ArrayList<MediaWrapper> mDeleteData;

    public DeleteJsonHttpResponseHandler(ScmsItemRemove.eREMOVE_TYPE type, ArrayList<MediaWrapper> deleteData, OnDeleteJsonHttpResponse listener) {
        deleteJsonType = type;
        mDeleteData = deleteData;
        onDeleteJsonHttpResponse = listener;
    }

    public ArrayList<MediaWrapper> getmDeleteData() {
        return mDeleteData;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onDeleteJsonHttpResponse.onSuccess(deleteJsonType, response, mDeleteData);
    }

    /** A reply that is not a JSON object is no answer. */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A reply that is not JSON at all counts as a failure even when its status was a success.
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onDeleteJsonHttpResponse.onFailure(deleteJsonType, statusCode);
    }
}
