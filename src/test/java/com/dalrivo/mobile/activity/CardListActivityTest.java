/*
 * Covers the card list: paging and grade filtering of card types, a card's web page and how it
 * handles links, and the page bridge's buy call for a visitor and for a student. It also checks
 * the adapter's fee text and image reuse. The screen checks borrow helpers from
 * CourseListActivityTest and CourseActivityTest to page the list, read the page URL and call the
 * JavaScript bridge.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.adapter.CardListAdapter;
import com.dalrivo.mobile.entity.CardClanType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CardListActivityTest extends AppTest {

	@Test
	public void listPagesFiltersAndOpensACardWhoseBuyButtonOpensTheBill() throws Exception {
		final CardListActivity a = open(CardListActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.courseListView);
		// 36 card types: a first page of 30, then the rest (CardAction sends beginIndex 30 as 4)
		waitFor(() -> rows(lv) == 30);
		CourseListActivityTest.loadMore(lv);
		waitFor(() -> rows(lv) == 36);

		((ViewGroup) a.findViewById(R.id.coursepay_list_cardgrade)).getChildAt(2).performClick(); // 高二
		waitFor(() -> rows(lv) == 6);
		View row = row(lv, 0);
		assertEquals("高二全科卡（1个月）", text(row, R.id.courseListItemCourseName));
		assertEquals(" 语文 数学 英语 物理 化学 生物 政治 历史 地理",
				text(row, R.id.courseListItemTeacher));

		// Clicking the first card starts the card page, whose URL carries the card id 401.
		lv.performItemClick(row, 1, 1);
		CardClanTypeActivity c = open(CardClanTypeActivity.class, started(a));
		assertEquals("https://www.school-site.example/mobile/w/pay/cardandroid/ykt_401.shtml",
				CourseActivityTest.url(c, R.id.second_webviewid));
		// the site's own links open in the page, others in the browser, away from the bridge
		WebView w = c.findViewById(R.id.second_webviewid);
		// shouldOverrideUrlLoading is called directly, as the WebView would call it when a link is
		// followed. A link on the site replaces the loaded URL and stays in the page.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://www.school-site.example/mobile/w/pay/cardandroid/ykt_402.shtml");
		assertEquals("https://www.school-site.example/mobile/w/pay/cardandroid/ykt_402.shtml",
				CourseActivityTest.url(c, R.id.second_webviewid));
		// A link to another site starts a VIEW intent and leaves the loaded URL as it was.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.other.example/pay.html");
		assertEquals(Intent.ACTION_VIEW, started(c).getAction());
		assertEquals("https://www.school-site.example/mobile/w/pay/cardandroid/ykt_402.shtml",
				CourseActivityTest.url(c, R.id.second_webviewid));
		assertEquals("高二全科卡（1个月）", text(c, R.id.currentTextId));

		// The buy call passes the card id, the sub-card ids with a leading comma, an empty value,
		// the name and the period. A visitor is sent to login first.
		CourseActivityTest.js(c, R.id.second_webviewid, "jstoclass", "buy", "401", ",402", "", "高二全科卡", "1个月");
		assertEquals(LoginActivity.class.getName(), started(c).getComponent().getClassName());
		login(c, "13900000001", "123456");
		CourseActivityTest.js(c, R.id.second_webviewid, "jstoclass", "buy", "401", ",402", "", "高二全科卡", "1个月");
		// After login, the same call starts the card bill with prodID 401, subCardId 402 without
		// its leading comma, and prodType 1.
		Intent bill = started(c);
		assertEquals(BillConfirmForCardActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("401", bill.getStringExtra("prodID"));
		assertEquals("402", bill.getStringExtra("subCardId"));
		assertEquals("1", bill.getStringExtra("prodType"));
	}

	@Test
	public void adapterShowsAFeeInBeansAsYuanAndARecycledRowDropsTheOldImage() {
		CardClanType t = new CardClanType();
		t.setCardImgForPad("");
		// The fee is given in beans, and the adapter shows the same number in yuan.
		t.setFee("30精币");
		CardClanType pic = new CardClanType();
		pic.setCardImgForPad("/files/img/card.png");
		ListView lv = new ListView(org.robolectric.RuntimeEnvironment.getApplication());
		CardListAdapter ad = new CardListAdapter(lv.getContext(), 0, new ArrayList<>(Arrays.asList(t, pic)), lv);
		// The row for card 1, which has an image path, is built first and then reused for card 0,
		// which has none. The reused row's image tag must then be null.
		View row = ad.getView(0, ad.getView(1, null, lv), lv);
		assertEquals("30元", text(row, R.id.courseListItemPrice));
		assertNull(row.findViewById(R.id.courseListItemImage).getTag());
	}
}
