/*
 * Inserts received content, such as a paste or a drop, into an editable TextView. Each clip item
 * is turned into plain or styled text, the first text replaces the current selection, and each
 * later one is appended at the selection end after a newline. The method returns null to report
 * that the payload was consumed, even when no item produced text. Input-method content is handed
 * back unhandled.
 */
package app.scroll;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;

public final class TextViewContentReceiver {
    public static ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        // Content from this source is returned unhandled.
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        TextView textView = (TextView) view;
        // The text must be Editable, as in an EditText, or the cast throws.
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean inserted = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            // Flag bit 1 asks for plain text without styling.
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                // Spans are dropped by converting Spanned text to a String.
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            // Items with no text are skipped and leave inserted unchanged, so the first item that
            // does produce text is the one that replaces the selection.
            if (itemText != null) {
                if (!inserted) {
                    // The first item replaces the current selection.
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // min and max handle a selection made backwards. The floor of 0 covers a
                    // missing selection, reported as -1, which turns into an insert at position 0.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // The selection collapses to a cursor at end before the replace. Later items
                    // are inserted wherever the selection end then lies.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, itemText);
                    inserted = true;
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }
}
