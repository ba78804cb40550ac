/*
 * Stand-in for the Bmob push SDK's constants: the broadcast a push arrives as, and its extra.
 */
package cn.bmob.push;

public class PushConstants {
	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}
