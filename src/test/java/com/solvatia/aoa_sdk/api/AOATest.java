/*
 * Drives the reward API against the test server and records each OnRewardListener callback as a
 * line of text. A list request, two completions of the same transaction and a second list run in
 * turn. Each is awaited before the next starts, so the lines stay in call order. The assertions
 * show that a transaction pays only on its first completion and drops out of the list afterwards.
 */
package com.solvatia.aoa_sdk.api;

import static com.solvatia.aoa_sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solvatia.aoa_sdk.TestSupport;
import com.solvatia.aoa_sdk.construct.RewardInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AOATest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener, whose methods are synchronized on the listener, and polled by the
     * awaits.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void rewardListAndWithdrawReachTheListenerWithTheServersValues() throws Exception {
        TestSupport.newProcess();
        TestSupport.startServer(TestSupport.DATA);
        AOA.SetUserId(context, "user1");
        AOA.SetOnRewardListener(new OnRewardListener() {
            @Override
            public synchronized void onRewardList(boolean result, ArrayList<RewardInfo> list) {
                String call = "list " + result;
                for (RewardInfo info : list) {
                    call += " " + info.getTransactionId() + ":" + info.getTitle() + ":" + info.getRewardQty();
                }
                calls.add(call);
            }

            @Override
            public synchronized void onRewardComplete(boolean result, String rewardQty) {
                calls.add("complete " + result + " " + rewardQty);
            }
        });

        AOA.GetRewardList(context);
        await(() -> calls.size() == 1);
        AOA.SetReward(context, "tx-1001");
        await(() -> calls.size() == 2);
        // A transaction is paid once.
        AOA.SetReward(context, "tx-1001");
        await(() -> calls.size() == 3);
        AOA.GetRewardList(context);
        await(() -> calls.size() == 4);

        assertEquals("list true tx-1001:퍼즐 게임 설치 보상:500 tx-1002:회원가입 보상:300", calls.get(0));
        assertEquals("complete true 500", calls.get(1));
        // The repeat completion reports false with a quantity of 0, and the final list keeps only
        // tx-1002.
        assertEquals("complete false 0", calls.get(2));
        assertEquals("list true tx-1002:회원가입 보상:300", calls.get(3));
    }
}
