/*
 * Holds the process-wide spk id in a single static field.
 */
package kr.co.tellalio.starplayer.model.network.parser;

public class Drm {

    /**
     * spk id stamped on every download. It stays null until a licence supplies one.
     */
    public static String _spk_id = null;
}
