/*
 * A ListView subclass with only the Context constructor, so it can be built in code but not
 * inflated from a layout file.
 */
package widget;

import android.content.Context;
import android.widget.ListView;

/** The ListView of a popup, scrolled by app.scroll.DragAutoScrollListener. */
public class PopupListView extends ListView {
    public PopupListView(Context context) {
        super(context);
    }
}
