/*
 * A view's saved state that carries one integer scroll position after the base class's own state.
 * The parcel constructor and writeToParcel must keep the same order, with the super state first.
 * The framework rebuilds instances through CREATOR.
 */
package app.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollPositionSavedState extends View.BaseSavedState {
    /**
     * The framework uses this to recreate saved states from a parcel, and to allocate typed arrays
     * of them.
     */
    public static final Parcelable.Creator<ScrollPositionSavedState> CREATOR = new Parcelable.Creator<ScrollPositionSavedState>() {
        @Override
        public ScrollPositionSavedState createFromParcel(Parcel parcel) {
            return new ScrollPositionSavedState(parcel);
        }

        @Override
        public ScrollPositionSavedState[] newArray(int size) {
            return new ScrollPositionSavedState[size];
        }
    };
    public int scrollPosition;

    /**
     * Reads the superclass state, then scrollPosition, in the order writeToParcel wrote them.
     */
    public ScrollPositionSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    /**
     * Used when saving. scrollPosition stays 0 until the caller sets it.
     */
    public ScrollPositionSavedState(Parcelable superState) {
        super(superState);
    }

    @Override // android.view.View.BaseSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.scrollPosition);
    }

    @Override
    public final String toString() {
        // The label and identity hash in the string are for debugging only and take no part in
        // restoring.
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }
}
