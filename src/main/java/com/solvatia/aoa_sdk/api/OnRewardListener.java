package com.solvatia.aoa_sdk.api;

import com.solvatia.aoa_sdk.construct.RewardInfo;

import java.util.ArrayList;

/**
 * Receives the results of GetRewardList and SetReward. Failures still call back, with result
 * false.
 */
public interface OnRewardListener {
	/**
	 * 리워드 리스트 정보 이벤트
	 * @param result 연동 결과
	 * @param list 리워드 정보
	 */
	void onRewardList(boolean result, ArrayList<RewardInfo> list);
	/**
	 * 리워드 Commit 결과 이벤트
	 * @param result 연동 결과
	 * @param rewardQty 리워드 지급 금액
	 */
	void onRewardComplete(boolean result, String rewardQty);
}
