/*
 * Tests StepView's drawing and relayout without a screen. A Canvas subclass records each circle as
 * its x and colour and each text as its label and colour, and ignores lines, so a test can count
 * grey and highlight draws. The draw helper updates the view with a remaining time, steps and
 * current step, measures and lays it out at a given width and calls onDraw on the recording
 * canvas. Another test puts the view in an activity and checks that a later update is measured
 * again.
 */
package net.garrimex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garrimex.common.SdkConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepViewTest {
    /** Records what the view draws: "circle x color", "text label color". */
    static class RecordingCanvas extends Canvas {
        /**
         * One string per draw call, in call order.
         */
        final List<String> ops = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            ops.add("circle " + Math.round(cx) + " " + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            ops.add("text " + text + " " + Integer.toHexString(paint.getColor()));
        }

        /**
         * Left empty so lines are neither drawn nor recorded.
         */
        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        }
    }

    private Activity activity;
    private StepView view;
    private final List<String> steps = Arrays.asList("Submitted", "Processing", "Done");
    /**
     * Grey is the neutral colour at 20% alpha and highlight the highlight colour, both as hex
     * strings to match the recorded ops.
     */
    private final String grey = Integer.toHexString(Styles.getColorWithAlpha(SdkConfig.ColorPalette.neutralColor, 0.2f));
    private final String highlight = Integer.toHexString(Styles.getColor(SdkConfig.ColorPalette.highlightColor));

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResResolver.init(activity);
        view = new StepView(activity);
    }

    private List<String> draw(String current, int width) {
        // 90 × 60 × 1000 = 5,400,000 ms, ninety minutes, which the tip is expected to show as "1h
        // 30m".
        view.update(90 * 60 * 1000L, steps, current);
        // A raw 0 height spec is the UNSPECIFIED mode with size 0, so the view picks its own
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, width, view.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas();
        view.onDraw(canvas);
        return canvas.ops;
    }

    @Test
    public void drawsStepsProgressAndTipForTheCurrentStep() {
        List<String> ops = draw("Processing", 2000);

        // With "Processing" current, the test expects three grey circles and two highlighted ones.
        assertEquals(3, ops.stream().filter(op -> op.startsWith("circle") && op.endsWith(grey)).count());
        assertEquals(2, ops.stream().filter(op -> op.startsWith("circle") && op.endsWith(highlight)).count());
        assertTrue(ops.contains("text Processing " + highlight));
        assertTrue(ops.contains("text Done " + grey));
        assertTrue(ops.contains("text 1h 30m " + highlight));
        assertFalse(view.isFinished());
    }

    @Test
    public void updateAfterLayoutMeasuresTheViewAgain() {
        // Wrap-content lets the measured width follow the steps, so a longer list must change it.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.update(0, steps, "Submitted");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Four steps replace three after the first layout; the idle lets the layout requested by
        // the update run.
        view.update(0, Arrays.asList("Submitted", "Processing", "Shipped", "Done"), "Processing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isLayoutRequested());
        int laidOut = view.getMeasuredWidth();
        // Measuring again within the parent's width must give the width already laid out, showing
        // the update was measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.AT_MOST), 0);
        assertEquals(view.getMeasuredWidth(), laidOut);
    }

    @Test
    public void unknownStepDrawsNoProgress() {
        // "Closed" is not among the steps, so nothing is highlighted and only the three grey
        // circles are drawn.
        List<String> ops = draw("Closed", 2000);

        assertFalse(ops.stream().anyMatch(op -> op.endsWith(highlight)));
        assertEquals(3, ops.stream().filter(op -> op.startsWith("circle")).count());
    }
}
