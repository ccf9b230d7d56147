/*
 * A listener with one method for initialisation and one for release; it holds no state.
 */
package xcrash.obf;

/**
 * Called by CrashConfig once the crash API's configuration is known.
 */
public interface InitCallback {
    void onInit();

    void onRelease();
}
