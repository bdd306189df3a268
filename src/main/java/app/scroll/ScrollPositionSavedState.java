package app.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * View saved state that carries a single scroll position across save and restore.
 */
public final class ScrollPositionSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollPositionSavedState> CREATOR = new androidx.fragment.app.b_2(7);
    public int scrollPosition;

    /**
     * Reads only the superclass state here, so scrollPosition stays 0 unless it is set afterward.
     */
    public ScrollPositionSavedState(Parcel parcel) {
        super(parcel);
    }

    public ScrollPositionSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override // android.view.View.BaseSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the superclass data, so any reader must read it in that same order.
        parcel.writeInt(this.scrollPosition);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }
}
