/*
 * The nested Builder holds every setting, and show() and attach() read its fields directly. show()
 * waits until the target has a width. attach() then measures the target's window rectangle and
 * adds a full-window overlay to the decor view; the overlay dims around that rectangle, holds the
 * text box and listens for touches. dismisses() uses the AnchorMode to decide whether a press
 * removes the overlay from the decor.
 */
package tutorial.guide.popup.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.popup.position.AlignMode;
import app.popup.position.AnchorMode;

/**
 * A guide shown over an activity: the screen is dimmed except the target view, and a box with a
 * title and a text stands below or above the target (AlignMode.auto, where there is more room) or
 * in the middle of the screen (center). The AnchorMode says which touch dismisses it.
 */
public class GuidePopup {
    private final Builder builder;

    private GuidePopup(Builder builder) {
        this.builder = builder;
    }

    /**
     * Shows the guide at once if the target is laid out, else as soon as it is.
     */
    public void show() {
        final View target = builder.targetView;
        // A width above zero means the target is laid out, so its position can be read now. The
        // Builder must have a target set, because the target is used here without a check.
        if (target.getWidth() > 0) {
            attach();
            return;
        }
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (target.getWidth() > 0) {
                    // The listener removes itself before attaching, so later layout passes cannot
                    // add a second overlay.
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    attach();
                }
            }
        });
    }

    private void attach() {
        Activity activity = builder.activity;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] at = new int[2];
        builder.targetView.getLocationInWindow(at);
        // The target's bounds in window coordinates, which are also the coordinates of the overlay
        // because it fills the decor view. For example, a 200 by 80 view at (40, 300) gives the
        // hole (40, 300, 240, 380).
        final Rect hole = new Rect(at[0], at[1], at[0] + builder.targetView.getWidth(), at[1] + builder.targetView.getHeight());
        // Twelve density-independent pixels converted to pixels and truncated, so density 2.0
        // gives 24. This value is both the box padding and its gap from the hole.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        final FrameLayout overlay = new FrameLayout(activity) {
            private final Paint dim = new Paint();

            @Override
            protected void dispatchDraw(Canvas canvas) {
                dim.setColor(0xB3000000);
                // Four rectangles cover everything but the hole: full-width strips above and below
                // it, and side strips between its top and bottom. The hole is left undimmed.
                canvas.drawRect(0, 0, getWidth(), hole.top, dim);
                canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), dim);
                canvas.drawRect(0, hole.top, hole.left, hole.bottom, dim);
                canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, dim);
                // The children draw after the dim, so the box is never covered by it.
                super.dispatchDraw(canvas);
            }
        };

        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextSize(builder.titleTextSize);
        title.setTextColor(0xFFC2185B);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        TextView content = new TextView(activity);
        content.setText(builder.contentText);
        content.setTextSize(builder.contentTextSize);
        content.setTextColor(0xFF212121);
        box.addView(content);

        // The box is centered by default and only AlignMode.auto replaces this, so any other mode
        // leaves it in the middle of the overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (builder.gravity == AlignMode.auto) {
            // Compares the room below the hole with the room above it. With a 1920-pixel decor and
            // pad 24, a hole from 300 to 500 has 1420 below against 300 above, so the box goes
            // below with topMargin 524. A hole from 1500 to 1700 has only 220 below, so the box
            // goes above with bottomMargin 1920 - 1500 + 24 = 444, leaving a 24-pixel gap.
            if (decor.getHeight() - hole.bottom >= hole.top) {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = hole.bottom + pad;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = decor.getHeight() - hole.top + pad;
            }
        }
        overlay.addView(box, params);

        // The overlay takes every touch while it shows; only the one its AnchorMode names ends it.
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press can dismiss. Moves and lifts are still consumed by returning true,
                // so views underneath never receive them.
                if (event.getAction() == MotionEvent.ACTION_DOWN && dismisses((int) event.getX(), (int) event.getY(), box, hole)) {
                    decor.removeView(overlay);
                }
                return true;
            }
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean dismisses(int x, int y, View box, Rect hole) {
        if (builder.dismissMode == AnchorMode.outside) {
            // In the outside mode, a press beyond the box's laid-out edges dismisses the guide
            // (right and bottom edges exclusive), and a press on the box itself is ignored.
            return x < box.getLeft() || x >= box.getRight() || y < box.getTop() || y >= box.getBottom();
        }
        // The anywhere mode dismisses on every press; any other mode dismisses only on a press
        // inside the target's rectangle.
        return builder.dismissMode == AnchorMode.anywhere || hole.contains(x, y);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String contentText;
        private View targetView;
        /**
         * By default the box goes where there is more room and any press dismisses it. The text
         * sizes 16 and 14 go to TextView.setTextSize, which reads them as scaled pixels.
         */
        private AlignMode gravity = AlignMode.auto;
        private AnchorMode dismissMode = AnchorMode.anywhere;
        private int titleTextSize = 16;
        private int contentTextSize = 14;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setGravity(AlignMode gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissMode(AnchorMode dismissMode) {
            this.dismissMode = dismissMode;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /**
         * The popup keeps this Builder itself, so setters called after build() still change what a
         * later show() displays.
         */
        public GuidePopup build() {
            return new GuidePopup(this);
        }
    }
}
