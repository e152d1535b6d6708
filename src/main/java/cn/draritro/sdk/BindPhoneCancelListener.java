/*
 * Adds only a constructor that accepts a BindPhoneTask and hands it to LoginCancelListener.
 */
package cn.draritro.sdk;

/** LoginCancelListener for the BindPhoneTask's progress dialog. */
final class BindPhoneCancelListener extends LoginCancelListener {
    BindPhoneCancelListener(BindPhoneTask task) { super(task); }
}
