/*
 * Adds only a constructor that accepts a LoginInfoTask and hands it to LoginCancelListener.
 */
package cn.draritro.sdk;

/** LoginCancelListener for the LoginInfoTask's progress dialog. */
final class LoginInfoCancelListener extends LoginCancelListener {
    LoginInfoCancelListener(LoginInfoTask task) { super(task); }
}
