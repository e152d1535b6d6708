/*
 * Keeps the payment answer as one unparsed string.
 */
package cn.draritro.sdk.entry;

/**
 * The raw answer of an Alipay payment, e.g. resultStatus={9000};memo={...};result={...}.
 */
public class AlipayResult {
	public String result;
}
