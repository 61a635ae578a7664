package com.quanevo.bfg.placeholder.support.Zendesk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.quanevo.bfg.placeholder.support.Zendesk.ZendeskManager;
import com.quanevo.cc5.R;

/**
 * The support screen (GameActivity.showZendesk): help centre, messaging, a new request with the
 * info.json that ZendeskManager.show wrote, the request list and an article.
 */
public class ZendeskActivity extends Activity
{
	//---------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	//---------------------------------------------------
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zendesk);
		final ZendeskManager manager = ZendeskManager.getInstance();
		findViewById(R.id.helpCenterBtn).setOnClickListener(v -> manager.showHelperCenter());
		findViewById(R.id.messagingBtn).setOnClickListener(v -> manager.showMessaging());
		findViewById(R.id.requestBtn).setOnClickListener(v -> manager.showRequest("", manager.jsonParamsPath));
		findViewById(R.id.requestListBtn).setOnClickListener(v -> manager.showRequestList());
		findViewById(R.id.articleBtn).setOnClickListener(v -> manager.showViewArticle());
	}
}
