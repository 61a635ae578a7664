// Stand-in for the Zendesk Support SDK: the new-request screen, a plain activity showing the
// subject, custom field values and attached files it was given (the files also in extra "files").
package zendesk.support.request;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zendesk.core.ScreenActivity;
import zendesk.support.CustomField;

public class RequestActivity extends ScreenActivity
{
	public static Builder builder()
	{
		return new Builder();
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
			return new ScreenActivity.Builder(RequestActivity.class, m_Subject + "\n" + m_Fields + "\n" + m_Files)
					.intent(context).putStringArrayListExtra("files", m_Files);
		}
	}
}
