// Stand-in for the Zendesk Messaging SDK: the messaging screen, a plain activity naming its bot
// and engines.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class MessagingActivity extends Activity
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
		text.setText(getIntent().getStringExtra("bot_label") + " " + getIntent().getStringArrayListExtra("engines"));
		setContentView(text);
	}

	public static class Builder
	{
		private final ArrayList<String> m_Engines = new ArrayList<>();
		private String m_BotLabel = "";

		public Builder withEngines(Engine... engines)
		{
			for (Engine engine : engines)
				m_Engines.add(engine.getClass().getSimpleName());
			return this;
		}

		public Builder withBotLabelString(String label)
		{
			m_BotLabel = label;
			return this;
		}

		public void show(Context context)
		{
			context.startActivity(new Intent(context, MessagingActivity.class)
					.putExtra("bot_label", m_BotLabel).putStringArrayListExtra("engines", m_Engines));
		}
	}
}
