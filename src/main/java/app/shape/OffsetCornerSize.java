/*
 * Wraps a CornerSize and shifts its result by a fixed offset without going below zero; equality
 * and hashing use the inner size and the offset.
 */
package app.shape;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final CornerSize inner;
    public final float offset;

    public OffsetCornerSize(float offset, CornerSize inner) {
        // Unwrap nested offsets and add them up
        while (inner instanceof OffsetCornerSize) {
            OffsetCornerSize wrapped = (OffsetCornerSize) inner;
            inner = wrapped.inner;
            offset += wrapped.offset;
        }
        this.inner = inner;
        this.offset = offset;
    }

    @Override
    public float getCornerSize(RectF rect) {
        // An inner size of 4 with offset -6 gives 0, not -2.
        return Math.max(0.0F, this.inner.getCornerSize(rect) + this.offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof OffsetCornerSize)) {
            return false;
        } else {
            OffsetCornerSize other = (OffsetCornerSize) o;
            return this.inner.equals(other.inner) && this.offset == other.offset;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.inner, Float.valueOf(this.offset)});
    }
}
