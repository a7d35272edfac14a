/*
 * Prints messages to standard output with a fixed MLog prefix.
 */
package fly.fish.tools;

/**
 * 日志工具类
 */
public class MLog {

	public static void log(String msg) {
		System.out.println("MLog--->" + msg);
	}
}
