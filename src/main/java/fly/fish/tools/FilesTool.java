/*
 * Returns the publisher name from the first line of the AsdkPublisher.txt asset, or an empty
 * string.
 */
package fly.fish.tools;

import fly.fish.privacy.DialogTool;

/**
 * 文件工具类
 */
public class FilesTool {

	/**
	 * 读取assets中AsdkPublisher.txt配置的渠道名
	 */
	public static String getPublisherStringContent() {
		return DialogTool.getpub("AsdkPublisher.txt");
	}
}
