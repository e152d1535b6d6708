/*
 * Adds only a constructor that accepts a FetchUserInfoTask and hands it to LoginCancelListener.
 */
package cn.draritro.sdk;

/** LoginCancelListener for the FetchUserInfoTask's progress dialog. */
final class FetchUserInfoCancelListener extends LoginCancelListener {
    FetchUserInfoCancelListener(FetchUserInfoTask task) { super(task); }
}
