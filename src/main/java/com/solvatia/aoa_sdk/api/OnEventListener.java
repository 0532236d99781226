package com.solvatia.aoa_sdk.api;

/**
 * Registered through AOA.SetOnEventListener and read back with GetOnEventListener.
 */
public interface OnEventListener {
	/**
	 * 오퍼월 닫힘 이벤트
	 */
	public void onClose();
}
