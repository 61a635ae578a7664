// Stand-in for the Zendesk Messaging SDK: the messaging screen, a plain activity naming its bot
// and engines.
package zendesk.messaging;

import android.content.Context;

import java.util.ArrayList;

import zendesk.core.ScreenActivity;

public class MessagingActivity extends ScreenActivity
{
	public static Builder builder()
	{
		return new Builder();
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
			context.startActivity(new ScreenActivity.Builder(MessagingActivity.class, m_BotLabel + " " + m_Engines).intent(context));
		}
	}
}
