/*
 * Both callbacks get back the object that made the request, and success also gets a result of that
 * same type.
 */
package kr.co.tellalio.starplayer.model.network;

/**
 * Receives the outcome of a server request together with the object that started it.
 */
public interface ReceiveAPI {

    public <T> void failRestAPI(T sendData, String message);

    public <T> void successRestAPI(T sendData, T resultData);
}
