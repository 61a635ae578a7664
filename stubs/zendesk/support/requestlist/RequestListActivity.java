// Stand-in for the Zendesk Support SDK: the request list screen, a plain activity.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class RequestListActivity extends Activity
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
		text.setText("Your requests");
		setContentView(text);
	}

	public static class Builder
	{
		public Intent intent(Context context)
		{
			return new Intent(context, RequestListActivity.class);
		}
	}
}
