/*
 * Device unregistration event carrying nothing beyond BaseData's fields.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class UnRegisterDeviceId extends BaseData {
}
