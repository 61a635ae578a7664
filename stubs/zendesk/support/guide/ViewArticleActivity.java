// Stand-in for the Zendesk Support SDK: the article screen, a plain activity.
package zendesk.support.guide;

import zendesk.core.ScreenActivity;

public class ViewArticleActivity extends ScreenActivity
{
	public static Builder builder()
	{
		return new Builder(ViewArticleActivity.class, "Article");
	}
}
