/*
 * Swing DocumentFilter that refuses, whole, any insert or replace that would make the document
 * longer than maxLength; accepted edits pass through unchanged.
 */
package ogranicenja;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a text field's content at no more than maxLength characters; longer input is refused.
 */
public class LimitOib extends DocumentFilter {

	private final int maxLength;

	public LimitOib(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		// With maxLength 11 and 9 characters present, a 3-character paste is dropped entirely, not
		// cut to 2.
		if (text != null && fb.getDocument().getLength() + text.length() <= maxLength) {
			super.insertString(fb, offset, text, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// Length after the edit: with 11 present, replacing 2 characters with 3 gives 12, which is
		// refused.
		int novaDuljina = fb.getDocument().getLength() - length + (text == null ? 0 : text.length());
		if (novaDuljina <= maxLength) {
			super.replace(fb, offset, length, text, attrs);
		}
	}
}
