/*
 * Stand-in for JPush's CmdMessage (the SDK is not served): the result of an SDK command.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
