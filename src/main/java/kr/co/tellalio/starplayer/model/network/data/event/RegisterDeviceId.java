/*
 * Device registration event that adds only play_type to BaseData's fields.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class RegisterDeviceId extends BaseData {

    public String play_type;
}
