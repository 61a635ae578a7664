// Stand-in for the Zendesk Support SDK: the help centre screen, a plain activity.
package zendesk.support.guide;

import zendesk.core.ScreenActivity;

public class HelpCenterActivity extends ScreenActivity
{
	public static Builder builder()
	{
		return new Builder(HelpCenterActivity.class, "Help centre");
	}
}
