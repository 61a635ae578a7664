// Stand-in for the FadingTextView library: a TextView that shows its texts in turn, the next one
// every TIMEOUT_MS.
package com.tomer.fadingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FadingTextView extends TextView
{
	private static final int TIMEOUT_MS = 8000;
	private final Runnable m_ShowNext = this::showNext;
	private String[] m_Texts;
	private int m_nIndex;

	public FadingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTexts(String[] texts)
	{
		m_Texts = texts;
		m_nIndex = -1;
		removeCallbacks(m_ShowNext);
		showNext();
	}

	private void showNext()
	{
		m_nIndex = (m_nIndex + 1) % m_Texts.length;
		setText(m_Texts[m_nIndex]);
		postDelayed(m_ShowNext, TIMEOUT_MS);
	}
}
