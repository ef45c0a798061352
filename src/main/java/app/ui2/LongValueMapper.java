package app.ui2;

import com.example.jaitsign.ui.activity.SettingActivity;

import java.util.function.ToLongFunction;

/**
 * Unboxes each sample for the mean. A null element would throw NullPointerException.
 */
public final class LongValueMapper implements ToLongFunction<Long> {
    @Override
    public final long applyAsLong(Long obj) {
        long l = obj;
        int f = SettingActivity.flags;
        return l;
    }
}
