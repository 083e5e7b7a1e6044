package listener;

import com.branelor.modules.scalarm.model.RepeatCustomData;

/** Told by RepeatOptionsFragment when its repeat days are saved (data) or cancelled (nulls). */
public interface RepeatListener {
    /**
     * Boxed Booleans let a cancel pass null; check saved before unboxing them.
     */
    void onRepeatChanged(RepeatCustomData repeatData, Boolean useDefaultRepeat, Boolean defaultRepeatMode, boolean saved);
}
