// Stand-in for the Zendesk Support SDK: the new-request screen, a plain activity showing the
// subject, custom field values and attached files it was given.
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zendesk.support.CustomField;

public class RequestActivity extends Activity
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
		text.setText(getIntent().getStringExtra("subject") + "\n" + getIntent().getStringArrayListExtra("fields")
				+ "\n" + getIntent().getStringArrayListExtra("files"));
		setContentView(text);
	}

	public static class Builder
	{
		private final ArrayList<String> m_Files = new ArrayList<>();
		private final ArrayList<String> m_Fields = new ArrayList<>();
		private String m_Subject = "";

		public Builder withFiles(File... files)
		{
			for (File file : files)
				m_Files.add(file.getPath());
			return this;
		}

		public Builder withCustomFields(List<CustomField> fields)
		{
			for (CustomField field : fields)
				m_Fields.add(field.m_Id + "=" + field.m_Value);
			return this;
		}

		public Builder withRequestSubject(String subject)
		{
			m_Subject = subject;
			return this;
		}

		public Intent intent(Context context)
		{
			return new Intent(context, RequestActivity.class).putExtra("subject", m_Subject)
					.putStringArrayListExtra("fields", m_Fields).putStringArrayListExtra("files", m_Files);
		}
	}
}
