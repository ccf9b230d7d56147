/*
 * Routes every payment request to the M9377SDK singleton and reports no optional methods as
 * supported.
 */
package com.taldalia.sdk;

/**
 * 聚合支付接口实现
 */
public class M9377Pay implements IPay {
	@Override
	public boolean isSupportMethod(String methodName) {

		return false;
	}


	@Override
	public void pay(PayParams payParams) {
		M9377SDK.getInstance().pay(payParams);
	}
}
