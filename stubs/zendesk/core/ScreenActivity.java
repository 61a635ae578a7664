// Stand-in for the Zendesk SDKs' screens: a plain activity showing the text its builder gave it.
package zendesk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ScreenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("text"));
		setContentView(text);
	}

	public static class Builder
	{
		private final Class<? extends ScreenActivity> m_Screen;
		private final String m_Text;

		public Builder(Class<? extends ScreenActivity> screen, String text)
		{
			m_Screen = screen;
			m_Text = text;
		}

		public Intent intent(Context context)
		{
			return new Intent(context, m_Screen).putExtra("text", m_Text);
		}
	}
}
