package fly.fish.aidl;

/**
 * A single callback that receives a splash result as a code and message.
 */
public interface SplashCallBack {
	void callback(int code, String message);
}
