/*
 * Draws a horizontal step progress bar: circles joined by lines, step labels alternating above and
 * below the line, and, for a current step that is not the last, a clock icon with an elapsed-time
 * tip. update() stores the steps, current step and duration, recomputes the spacing, requests
 * layout and redraw, then posts a scroll to the current step. onDraw records a per-step scroll
 * offset in offsetToCurrentStep, and scrollToCurrentStep reads it later. The visible rect captured
 * after layout bounds both touch dragging and that scroll, and EventBus registration while
 * attached rebuilds the spacing on orientation changes.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.garrimex.common.SdkConfig;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.bus.Subscribe;
import net.garrimex.core.util.bus.ThreadMode;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.utils.DateFormatUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class StepView extends View {
    /**
     * Kept in raw pixels, not dp; the literal 12 used throughout for the first centre and the line
     * gaps matches this radius.
     */
    private final float radius = 12F; // progress icon radius
    private Paint bgPaint, progressPaint;
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.WHITE;
    /**
     * textSize and textPadding start as dp values and are converted to pixels once in init.
     */
    private int textSize = 14;

    /**
     * Filled with the global visible rect after layout; its width is the visible width used for
     * scroll limits and centring offsets.
     */
    private final Rect viewRect = new Rect();

    private float lastX;
    private float bgCenterY; // the y coordinate of the center of the circle

    /**
     * Index into steps; update sets it to -1 when the given label is not in the list, and then no
     * progress is drawn.
     */
    private int currentStep = 0;
    private int textPadding = 10;
    /**
     * Horizontal distance in pixels between neighbouring step centres, recomputed by
     * getStepInterval.
     */
    private int interval = 30;

    private List<String> steps = new ArrayList<>();
    private long duration;

    /**
     * Maps a step index to the scroll x that centres that step in the visible area; it is filled
     * only during drawBg, so it stays empty until the first draw.
     */
    private final HashMap<Integer, Integer> offsetToCurrentStep = new HashMap<>();


    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Records the visible rect of the StepView once it is laid out,
     * so that the scroll offsets of the steps can be calculated
     */
    private void calculateViewPosition() {
        // The listener removes itself after the first layout pass, so the rect is captured once
        // per call; onEventComing registers a new one after rotation.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getGlobalVisibleRect(viewRect);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void init() {
        // The background uses the neutral colour at 20% alpha for the track and for labels of
        // steps not yet reached.
        backgroundColor = Styles.getColorWithAlpha(SdkConfig.ColorPalette.neutralColor, 0.2f);
        progressColor = Styles.getColor(SdkConfig.ColorPalette.highlightColor);
        textSize = dpToPx(textSize);
        textPadding = dpToPx(textPadding);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(backgroundColor);
        bgPaint.setStrokeWidth(2);
        bgPaint.setTextSize(textSize);
        bgPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(2);
        progressPaint.setTextSize(textSize);
        progressPaint.setTextAlign(Paint.Align.CENTER);

        calculateViewPosition();
    }

    private boolean isRtlLayout() {
        return Styles.isLayoutRtl(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration on detach, so orientation events are only
        // received while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Recalculates the layout after the screen orientation changes
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(OrientationChangeEvent event) {
        // The order matters: re-capture the rect after the next layout, recompute the interval for
        // the new screen width, relayout, redraw, then scroll.
        calculateViewPosition();
        this.interval = this.getStepInterval();
        requestLayout();
        invalidate();
        scrollToCurrentStep();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is the layering: grey track first, progress on top of it, then labels and
        // the tip above both.
        drawBg(canvas);
        drawProgress(canvas);
        drawText(canvas);
        drawTip(canvas);
    }

    private void drawBg(Canvas canvas) {
        for (int i = 0; i <= steps.size() - 1; i++) {
            // Example with interval 100: centres fall at 12, 112 and 212, and each line runs from
            // one circle's edge (centre + 12) to the next circle's edge. With a visible width of
            // 300, step 2 stores 212 - 150 = 62 as its offset.
            float centerX = 12 + interval * i;
            canvas.drawCircle(centerX, bgCenterY, radius, bgPaint);
            canvas.drawLine(centerX + 12, bgCenterY, centerX - 12 + interval, bgCenterY, bgPaint);
            offsetToCurrentStep.put(i, (int) (centerX - (viewRect.right - viewRect.left) / 2));
        }
    }

    private void drawProgress(Canvas canvas) {
        if (currentStep >= 0) {
            // Progress starts at the left edge, or in RTL at the right edge, mirrored through
            // abs(width - x). Example: width 400, RTL, interval 100, step 1 gives a line from 400
            // to 300 and circles at 388 and 288.
            float centerX = isRtlLayout() ? getWidth() : 0;
            canvas.drawLine(centerX, bgCenterY, Math.abs(centerX - currentStep * interval), bgCenterY, progressPaint);
            for (int i = 0; i <= currentStep; i++) {
                canvas.drawCircle(Math.abs(centerX - (12 + interval * i)), bgCenterY,
                        radius, progressPaint);
            }
        }
    }

    private void drawText(Canvas canvas) {
        for (int i = 0; i <= steps.size() - 1; i++) {
            // Even-indexed labels sit one text size above the line and odd-indexed ones one text
            // size below, so neighbouring labels do not collide.
            int y = (int) (i % 2 == 0 ? getBaseLine(bgCenterY, progressPaint) - textSize :
                    getBaseLine(bgCenterY, progressPaint) + textSize);

            if (i <= currentStep) { // Progress
                float startX = getDrawTextStartPosition(i, progressPaint);
                canvas.drawText(steps.get(i), startX, y, progressPaint);
            } else {  // Gray section
                float startX = getDrawTextStartPosition(i, bgPaint);
                canvas.drawText(steps.get(i), startX, y, bgPaint);
            }
        }
    }

    private void drawTip(Canvas canvas) {
        for (int i = 0; i <= steps.size() - 1; i++) {
            int y = (int) (i % 2 == 0 ? getBaseLine(bgCenterY, progressPaint) - textSize * 2 :
                    getBaseLine(bgCenterY, progressPaint) + textSize * 2);
            // Draw only at the current step, and don't draw once the last step is reached
            if (currentStep >= steps.size() - 1 || i != currentStep) {
                continue;
            }
            // An empty formatted duration skips both the icon and the text.
            String tip = DateFormatUtil.getFormattedMilliSeconds(this.duration);
            if (!TextUtils.isEmpty(tip)) {
                float startX = getDrawTextStartPosition(i, progressPaint);
                float textWidth = progressPaint.measureText(tip);
                float textHeight = progressPaint.getTextSize();

                // Draw time icon
                int iconSize = 0;
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                        ResResolver.getDrawableId("garrimex_svg_ic_time"), null);
                if (drawable != null) {
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(),
                            Styles.getColor(SdkConfig.ColorPalette.highlightColor));
                    iconSize = dpToPx(12);

                    // Middle and end labels are aligned around startX, so the icon is pushed left
                    // by half the icon, half the text and 5px; the first label starts at startX,
                    // so its icon sits there instead. Example: a 36px icon and 100px of text give
                    // an offset of 18 + 50 + 5 = 73.
                    float offset = (float) iconSize / 2 + textWidth / 2 + 5;
                    if (i == 0) {
                        offset = 0;
                    }
                    float iconLeft = startX - offset;
                    // The icon is roughly centred on the text row, since y is the baseline and the
                    // text extends upward from it.
                    float iconTop = y - (float) iconSize / 2 - textHeight / 2 + 5;
                    canvas.save();
                    canvas.translate(iconLeft, iconTop);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    drawable.draw(canvas);
                    canvas.restore();
                }

                // Draw time text
                float offset = iconSize;
                // The first step's text is shifted right by the full icon width to clear the icon;
                // the others are shifted by half the icon.
                if (i != 0) {
                    offset = offset / 2f;
                }
                canvas.drawText(tip, startX + offset, y, progressPaint);
            }
        }
    }

    /**
     * This sets the paint's text alignment as a side effect, so it must be called just before
     * drawing with that same paint. Example, LTR, interval 100, three steps: i=0 gives 0 with
     * LEFT, i=1 gives 112 with CENTER, i=2 gives 224 with RIGHT, so the end labels stay inside the
     * bar.
     */
    private float getDrawTextStartPosition(int i, Paint paint) {
        float startX = 12 + i * interval;
        if (isRtlLayout()) {
            startX = getWidth() - startX;
        }
        if (i == 0) { // start
            if (isRtlLayout()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                startX += 12;
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                startX -= 12;
            }
        } else if (i == steps.size() - 1) { // end
            if (isRtlLayout()) {
                paint.setTextAlign(Paint.Align.LEFT);
                startX -= 12;
            } else {
                paint.setTextAlign(Paint.Align.RIGHT);
                startX += 12;
            }
        } else { // middle
            paint.setTextAlign(Paint.Align.CENTER);
        }

        return startX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of 0 (UNSPECIFIED, size 0) becomes an AT_MOST spec, so the computed height
        // below is used and AT_MOST is the mode passed on to super.
        if (heightMeasureSpec == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width, height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // The wrap width is the first and last circle plus every gap: with 3 steps and
            // interval 100 it is 24 + 200 = 224 plus horizontal padding.
            width = (24 + interval * (steps.size() - 1)) + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Room for the circle diameter plus two label rows above and two below: with textSize
            // 42 and textPadding 30 that is 24 + 84 + 30 + 84 = 222 plus vertical padding.
            height = (2 * 12 + 2 * textSize + textPadding + 2 * textSize) + getPaddingTop()
                    + getPaddingBottom();
        }
        // The line's vertical centre is set here, so the drawing depends on a prior measure pass.
        bgCenterY = height * 1.0f / 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode));
    }


    public int dpToPx(float dpValue) {
        final float scale = getContext().getResources()
                .getDisplayMetrics().density;
        // The result is truncated: 14dp at density 2.625 gives 36.75, which becomes 36.
        return (int) (dpValue * scale);
    }

    // Calculate the vertical coordinates of the text based on centerY
    public float getBaseLine(float centerY, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This centres the text's full height on centerY. Example: top -40 and bottom 10 give
        // centerY + 25 - 10 = centerY + 15.
        return centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                // This stops a scrolling parent from stealing the drag while the finger is down;
                // the stop is released on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastX;
                lastX = event.getX();
                // dx is negated so the content follows the finger: dragging right by 20 scrolls by
                // -20.
                scrollStepView((int) -dx);
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }

            default: {
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * Slide the content to a scrollable direction, and limit the sliding to the left and right
     *
     * @param dx to scroll offset
     */
    private void scrollStepView(int dx) {
        // maxX is how far the content extends past the visible area. Example: measured 500 and
        // visible 300 allow scrolling from 0 to 200 in LTR, or from -200 to 0 in RTL.
        int parentWidth = getMeasuredWidth();
        int realWidth = viewRect.right - viewRect.left;

        int minX = 0;
        int maxX = parentWidth - realWidth;

        // The view scrolls first and is then clamped back into range, so one large dx cannot
        // overshoot.
        scrollBy(dx, 0);
        if (isRtlLayout()) {
            if (getScrollX() > minX) {
                scrollTo(minX, 0);
            } else if (getScrollX() < -maxX) {
                scrollTo(-maxX, 0);
            }
        } else {
            if (getScrollX() < minX) {
                scrollTo(minX, 0);
            } else if (getScrollX() > maxX) {
                scrollTo(maxX, 0);
            }
        }
    }


    public void update(long duration, List<String> steps, String currentStep) {
        // A null or empty list is ignored entirely, so the view keeps its previous state and
        // visibility.
        if (steps == null || steps.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);

        this.duration = duration;
        this.steps = steps;
        // indexOf compares with equals; a label that is not in the list, or null, gives -1.
        this.currentStep = steps.indexOf(currentStep);

        interval = getStepInterval();

        requestLayout();
        invalidate();
        // The scroll is posted and reads offsets recorded by the most recent onDraw, so it only
        // moves the view once a draw has stored an offset for currentStep.
        scrollToCurrentStep();
    }

    public boolean isFinished() {
        // This is also true before any update, because the empty list makes the bound -1 and
        // currentStep starts at 0.
        return currentStep >= steps.size() - 1;
    }

    /**
     * The interval is the larger of the widest label and an even share of the screen width.
     * Example: screen 1080, parent padding 60, 4 steps gives (1080 - 60 - 24) / 3 = 332, and a
     * widest label of 400 wins. With one step the float division by 0 gives infinity, which the
     * cast turns into Integer.MAX_VALUE.
     */
    private int getStepInterval() {
        int w = 0;
        for (String step : this.steps) {
            if (!TextUtils.isEmpty(step)) {
                TextView tv = new TextView(getContext());
                tv.setText(step);
                // Both specs are UNSPECIFIED, so this measures each label's natural width using a
                // TextView's default text style.
                tv.measure(0, 0);
                w = Math.max(w, tv.getMeasuredWidth());
            }
        }
        return Math.max(w, (int) ((Styles.getScreenWidth(getContext()) - getParentPadding() - 24F) / (steps.size() - 1)));
    }

    private int getParentPadding() {
        ViewGroup parent = (ViewGroup) this.getParent();
        // Before the view is attached there is no parent, so the padding counts as 0.
        return parent != null ? parent.getPaddingLeft() + parent.getPaddingRight() : 0;
    }

    private void scrollToCurrentStep() {
        this.post(new Runnable() {
            @Override
            public void run() {
                Integer x = offsetToCurrentStep.get(currentStep);
                if (x != null) {
                    // The scroll is reset first and the offset is applied through scrollStepView
                    // so that clamping still holds; in RTL the offset is negated because the
                    // scroll range there is negative.
                    scrollTo(0, 0);
                    if (Styles.isLayoutRtl(StepView.this)) {
                        x = -x;
                    }
                    scrollStepView(x);
                }
            }
        });
    }
}
