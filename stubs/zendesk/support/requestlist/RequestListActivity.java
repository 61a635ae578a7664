// Stand-in for the Zendesk Support SDK: the request list screen, a plain activity.
package zendesk.support.requestlist;

import zendesk.core.ScreenActivity;

public class RequestListActivity extends ScreenActivity
{
	public static Builder builder()
	{
		return new Builder(RequestListActivity.class, "Your requests");
	}
}
