/*
 * Static helpers that each forward their arguments, unchanged, to a single platform or ViewPager2
 * constructor, field write or method, and return whatever that call yields.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RenderNode;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final class PlatformApiCalls {
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static RenderNode newRenderNode(String name) {
        return new RenderNode(name);
    }

    /**
     * The Map is raw, so the compiler checks no key or value types at this call.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    // Intentionally empty.
    public static void noOp() {
    }

    /**
     * Java array assignment stores the reference, so later edits to the caller's array show
     * through editorInfo.contentMimeTypes.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Passes all six remaining arguments through in their declared order.
     */
    public static void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
