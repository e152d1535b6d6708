/*
 * Adds only a constructor that accepts a ChangePasswordTask and hands it to LoginCancelListener.
 */
package cn.draritro.sdk;

/** LoginCancelListener for the ChangePasswordTask's progress dialog. */
final class ChangePasswordCancelListener extends LoginCancelListener {
    ChangePasswordCancelListener(ChangePasswordTask task) { super(task); }
}
