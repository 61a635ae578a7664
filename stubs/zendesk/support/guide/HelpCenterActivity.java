// Stand-in for the Zendesk Support SDK: the help centre screen, a plain activity.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class HelpCenterActivity extends Activity
{
	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Help centre");
		setContentView(text);
	}

	public static class Builder
	{
		public Intent intent(Context context)
		{
			return new Intent(context, HelpCenterActivity.class);
		}
	}
}
