package support.common.callback;

/**
 * Stand-in for the helper SDK's status callback; the helper stand-in reports nothing through it.
 */
public interface SdkStatusCallback {
}
