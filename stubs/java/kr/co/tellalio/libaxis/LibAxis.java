// Stand-in for the LibAxis media engine instance: the engine's native library is not available
// here, so this only marks the engine that Media and MediaPlayer belong to.
package kr.co.tellalio.libaxis;

public class LibAxis {

    public LibAxis() {
    }
}
