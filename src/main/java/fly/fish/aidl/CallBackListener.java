/*
 * Receives a code and a flag through one callback method.
 */
package fly.fish.aidl;

public interface CallBackListener {
	void callback(int code, boolean hasExitBox);
}
