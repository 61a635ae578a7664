/*
 * Drives the game's billing layer through JProxy and BillingAmazon, then checks what reaches the
 * engine's message queue, the shared preferences, and the store-side lists BillingClient.s_Owned
 * and PurchasingService.s_Receipts. Before each test the paid flags are off, those lists are
 * empty, and GameActivity has been freshly launched with its launch messages drained. That way,
 * every messages() call in a test sees only what the test itself caused. The paid flags decide the
 * outcome: a refused purchase comes back as message 6000 with "11" and an empty id, and a paid one
 * comes back as 6000 with "0" and the item id.
 */
package com.quanevo.bfg.placeholder.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;
import com.quanevo.bfg.placeholder.JProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * First parameter of a 6000 message for a purchase that went through; refused purchases carry
	 * "11" here instead.
	 */
	private static final String PAID = "0";
	private static final String COINS = "coins";
	/**
	 * Full-unlock product id, built from the package name in startGame, so it is only set once the
	 * activity exists.
	 */
	private String m_Unlock;

	@Before
	public void startGame()
	{
		// The store flags and lists are static and outlive a test. They are reset before the
		// activity is built, because a paid flag or owned item left from an earlier test would
		// change what launch reports.
		BillingClient.s_PaidForTests = false;
		BillingClient.s_Owned.clear();
		PurchasingService.s_PaidForTests = false;
		PurchasingService.s_Receipts.clear();
		launch();
		// Drains what launch queued, such as an unlock-state 1000, so each test's first messages()
		// call starts from nothing.
		messages();
		m_Unlock = GameActivity.getGameActivity().getPackageName() + ".unlock";
	}

	private static void launch()
	{
		Robolectric.buildActivity(GameActivity.class).setup();
		// Runs the main-looper tasks posted during setup, so their messages are already queued
		// when the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String msg(int nID, String... params)
	{
		// Renders a message as its id followed by the bracketed parameters. For example, msg(6000,
		// "0", "coins") gives "6000[0, coins]"; the tests compare these strings.
		return nID + Arrays.toString(params);
	}

	/** The unlock (1000), purchase (6000) and details (6001) messages the game got since last asked. */
	private static List<String> messages()
	{
		List<String> got = new ArrayList<>();
		// Pops until the queue is empty, so every waiting message is consumed, including the ones
		// the filter drops.
		for (GameNativeMsgProcessor.Message m; (m = GameActivity.getGameActivity().m_GameNativeMsgProcessor.popMessage()) != null; )
			if (m.m_nID == 1000 || m.m_nID == 6000 || m.m_nID == Billing.MSG_PRODUCT_DETAILS)
				got.add(msg(m.m_nID, m.m_Params));
		return got;
	}

	private static int purchaseCount()
	{
		// Purchase counter the game keeps in shared preferences; 0 when nothing has been counted
		// yet.
		return GameActivity.m_SharedPreferences.getInt(GameActivity.m_PurchaseCount, 0);
	}

	@Test
	public void unpaidStoreFailsEveryPurchaseAndTheGameStaysLocked()
	{
		JProxy.unlockGame(m_Unlock);
		JProxy.startPurchaseItem(COINS, "inapp", "", "");
		// With the store unpaid, both the unlock and the coin purchase are refused the same way,
		// giving two identical messages; nothing is unlocked or counted.
		assertEquals(Collections.nCopies(2, msg(6000, "11", "")), messages());
		assertEquals(0, JProxy.getGameUnlockState());
		assertEquals(0, purchaseCount());
	}

	@Test
	public void paidPurchasesUnlockOrReportAndCount()
	{
		BillingClient.s_PaidForTests = true;
		JProxy.unlockGame(m_Unlock);
		// A paid unlock sends unlock state 2 before the purchase report, stores 2 under the unlock
		// id, and is acknowledged straight away.
		assertEquals(Arrays.asList(msg(1000, "2"), msg(6000, PAID, m_Unlock)), messages());
		assertEquals(2, GameActivity.m_SharedPreferences.getInt(m_Unlock, 0));
		assertTrue(BillingClient.s_Owned.get(0).isAcknowledged());

		JProxy.startPurchaseItem(COINS, "inapp", "", "");
		assertEquals(Arrays.asList(msg(6000, PAID, COINS)), messages());
		// Unlike the unlock, the coin purchase is left unacknowledged; after both purchases the
		// counter reads 2.
		assertFalse(BillingClient.s_Owned.get(1).isAcknowledged());
		assertEquals(2, purchaseCount());

		// A purchase check with code 0 and no data is reported like a refused purchase.
		GameActivity.getGameActivity().nativeCheckPurchase(0, null);
		assertEquals(Arrays.asList(msg(6000, "11", "")), messages());
	}

	@Test
	public void itemInfoComesFromTheStore()
	{
		JProxy.requestPurchaseItemInfo("a;;" + m_Unlock + ";");
		// Empty entries between the ';' separators are skipped, so "a;;id;" yields details for
		// just "a" and the unlock id, in request order.
		assertEquals(Arrays.asList(msg(6001, "a", "$0.99"), msg(6001, m_Unlock, "$6.99")), messages());
		// The store refuses an empty query: an empty id list asks nothing.
		JProxy.requestPurchaseItemInfo("");
		assertTrue(messages().isEmpty());
	}

	@Test
	public void acknowledgeConsumeAndUnlockStateReachStoreAndStorage()
	{
		BillingClient.s_PaidForTests = true;
		JProxy.startPurchaseItem(COINS, "inapp", "", "");
		// Acknowledging reaches the store's record of the owned item, and consuming then removes
		// that item from the owned list.
		JProxy.acknowledgePurchaseItem(COINS);
		assertTrue(BillingClient.s_Owned.get(0).isAcknowledged());
		JProxy.consumePurchaseItem(COINS);
		assertTrue(BillingClient.s_Owned.isEmpty());

		JProxy.unlockGame(m_Unlock);
		// Dropping the unlock zeroes both the in-memory state and the stored value, and does not
		// put anything back in the owned list.
		JProxy.deUnlockGame();
		assertEquals(0, JProxy.getGameUnlockState());
		assertEquals(0, GameActivity.m_SharedPreferences.getInt(m_Unlock, -1));
		assertTrue(BillingClient.s_Owned.isEmpty());

		// A saved state survives a relaunch: the new activity reports it as a 1000 message and
		// returns it from getGameUnlockState.
		JProxy.saveUnlockState(3);
		launch();
		assertTrue(messages().contains(msg(1000, "3")));
		assertEquals(3, JProxy.getGameUnlockState());
	}

	@Test
	public void amazonStoreDoesTheSameJobs()
	{
		// Runs the Amazon store directly. The unpaid purchase is refused, the paid one is reported
		// with the item id and leaves exactly one receipt, and consume removes that receipt.
		BillingAmazon amazon = new BillingAmazon();
		amazon.onCreate();
		amazon.purchase(COINS, "");
		PurchasingService.s_PaidForTests = true;
		amazon.purchase(COINS, "");
		amazon.requestDetails(new String[] {"a"});
		assertEquals(Arrays.asList(msg(6000, "11", ""), msg(6000, PAID, COINS), msg(6001, "a", "$0.99")), messages());
		assertEquals(1, PurchasingService.s_Receipts.size());
		amazon.consume(COINS);
		assertTrue(PurchasingService.s_Receipts.isEmpty());
	}
}
