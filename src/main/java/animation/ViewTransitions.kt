package animation

import android.app.Activity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Slides of the quiz's panels, named by their kind ([PUSH_FROM_RIGHT], else a fade). */
object ViewTransitions {
    const val PUSH_FROM_RIGHT = "PUSH_FROM_RIGHT"

    /**
     * PUSH_FROM_RIGHT starts one full view width to the right and ends in place; any other kind
     * fades in from fully transparent. Both take 300 ms.
     */
    private fun animation(kind: String): Animation =
        (if (kind == PUSH_FROM_RIGHT) TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f) else AlphaAnimation(0f, 1f))
            .apply { duration = 300 }

    /** The view's old content is pushed out by its new content. */
    @JvmStatic
    fun slideOut(activity: Activity?, view: View, kind: String) {
        // Without an activity, nothing animates.
        if (activity != null) view.startAnimation(animation(kind))
    }

    /** The first view slides in, in place of the second. */
    @JvmStatic
    fun slideIn(activity: Activity?, viewIn: View, viewOut: View, kind: String) {
        if (activity == null) return
        // The old view is gone before the new one starts, so the two never show together and the
        // new view takes the old one's space.
        viewOut.visibility = View.GONE
        viewIn.visibility = View.VISIBLE
        viewIn.startAnimation(animation(kind))
    }
}
