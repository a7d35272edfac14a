package fly.fish.aidl;

/**
 * A single callback that receives a store result as a code and message.
 */
public interface StoreCallBack {
    void callback(int code,String message);
}
