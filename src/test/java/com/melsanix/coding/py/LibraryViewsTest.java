/*
 * Robolectric checks of the app's own editor widgets and of a few library classes, each driven
 * directly without MainActivity. Most tests build a view in a bare Activity, feed it text or touch
 * events, then read back spans, background colours or the draw calls a shadow canvas recorded.
 * bands turns recorded rectangles of the cursor-line colour into layout line numbers, so the
 * editor and the line indicator can be checked for which line they highlight. codePrompt reaches
 * CodePromptManager's private worker handler by reflection and posts its messages by hand.
 */
package com.melsanix.coding.py;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melsanix.coding.editor.widget.component.completion.HighlightCompletionItemLayout;
import com.melsanix.coding.py.widget.CodingEditText;
import com.melsanix.coding.py.widget.CodingHelperItemTextView;
import com.melsanix.coding.py.widget.CodingLayout;
import com.melsanix.coding.py.widget.CodingScrollView;
import com.melsanix.coding.py.widget.DroidSansMonoTextView;
import com.melsanix.coding.py.widget.LineNumIndicator;

import org.junit.Test;
import org.libsdl.app.AudioDeviceTypeFilter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.editor.assist.CodePromptManager;
import completion.CompletionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryViewsTest extends AppTest {

    /** The completion row tints the matched prefix, quotes the code and colours a selected row. */
    @Test
    public void completionRow() {
        HighlightCompletionItemLayout row = new HighlightCompletionItemLayout(RuntimeEnvironment.getApplication());
        // The roles of these four colours follow from the asserts: RED tints the matched text and
        // BLUE fills a selected row; WHITE and GRAY are not checked here.
        row.setColors(Color.WHITE, Color.GRAY, Color.BLUE, Color.RED);
        CompletionItem item = new CompletionItem();
        item.label = "print";
        // matchLength 2 should tint only "pr", which gives exactly one span over 0-2 of "print".
        item.matchLength = 2;
        item.code = "print()";
        row.setCompletionItem(item);
        Spanned label = (Spanned) ((TextView) row.getChildAt(0)).getText();
        ForegroundColorSpan[] spans = label.getSpans(0, label.length(), ForegroundColorSpan.class);
        // Label, colour and span range are joined into one string, so a mismatch shows all three
        // at once.
        assertEquals("print " + Color.RED + " 0-2", label + " " + spans[0].getForegroundColor() + " "
                + label.getSpanStart(spans[0]) + "-" + label.getSpanEnd(spans[0]));
        assertEquals(1, spans.length);
        // The second child shows the code in double quotes after a leading space.
        assertEquals(" \"print()\"", ((TextView) row.getChildAt(1)).getText().toString());
        row.setSelected(true);
        // getCurrent returns the drawable for the present state, so the selected and unselected
        // colours can each be read as a ColorDrawable.
        assertEquals(Color.BLUE, ((ColorDrawable) row.getBackground().getCurrent()).getColor());
        row.setSelected(false);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground().getCurrent()).getColor());
    }

    /**
     * Keeps the devices the predicate accepts, in list order, so the result compares directly with
     * Arrays.asList.
     */
    private static List<AudioDeviceInfo> keep(List<AudioDeviceInfo> devices, Predicate<AudioDeviceInfo> filter) {
        return devices.stream().filter(filter).collect(Collectors.toList());
    }

    /** The audio filter keeps devices of its type; and, or, negate combine. */
    @Test
    public void audioDeviceFilter() {
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        AudioDeviceInfo bluetooth = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build();
        List<AudioDeviceInfo> all = Arrays.asList(speaker, headset, bluetooth);
        // Each filter is a Predicate over AudioDeviceInfo that matches on the device type.
        AudioDeviceTypeFilter speakers = new AudioDeviceTypeFilter(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        AudioDeviceTypeFilter headsets = new AudioDeviceTypeFilter(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertEquals(Arrays.asList(speaker), keep(all, speakers));
        assertEquals(Arrays.asList(speaker, headset), keep(all, speakers.or(headsets)));
        // negate keeps the two non-speaker devices; and of two different types keeps none, since a
        // device has only one type.
        assertEquals(Arrays.asList(headset, bluetooth), keep(all, speakers.negate()));
        assertEquals(Arrays.asList(), keep(all, speakers.and(headsets)));
    }

    /**
     * Draws onto a 400x400 bitmap; the cast to ShadowLegacyCanvas holds only under Robolectric's
     * legacy graphics mode, where each drawRect and drawText call is recorded.
     */
    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    /** The lines whose band (a rect of the cursor-line colour) the view draws. */
    private static List<Integer> bands(ShadowLegacyCanvas canvas, Layout layout, int colour) {
        List<Integer> lines = new ArrayList<>();
        // Every recorded rectangle is scanned, and only those painted in the band colour are kept.
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(i);
            if (rect.paint.getColor() == colour) {
                // A band's top gives its line, and its bottom must equal that line's bottom, so
                // each band covers exactly one full line.
                int line = layout.getLineForVertical((int) rect.top);
                assertEquals(layout.getLineBottom(line), (int) rect.bottom);
                lines.add(line);
            }
        }
        return lines;
    }

    /** CodingLayout's editor colours Lexer tokens and draws the cursor line; the indicator numbers lines. */
    @Test
    public void codingLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodingLayout coding = new CodingLayout(activity, null);
        activity.setContentView(coding);
        // Three lines: a def with a type annotation, an if with a string and a comment, and an
        // assignment with floor division and a comment.
        String code = "def f(n: int):\n    if n: return \"s\"  # c\nn = n // 2  # halve";
        coding.setCodeContent(code);
        // Even at 0 ms, settle runs its loop once: two idles around a 20 ms sleep, which lets
        // posted colouring land.
        settle(0);
        assertEquals(code, coding.getCode());
        CodingEditText editor = coding.findViewById(R.id.edit_code_content);
        Spanned text = editor.getText();
        // Keyed by the coloured text, so one map compares words and colours together; a word
        // coloured twice would keep only its last colour.
        Map<String, Integer> coloured = new LinkedHashMap<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            coloured.put(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(), span.getForegroundColor());
        }
        Map<String, Integer> expected = new LinkedHashMap<>();
        // def takes the data-type colour, int the other colour, and the control words share one
        // colour; names, numbers and operators such as // get no span, or the map would hold more
        // entries.
        expected.put("def", ContextCompat.getColor(activity, R.color.code_data_type));
        expected.put("int", ContextCompat.getColor(activity, R.color.code_other));
        expected.put("if", ContextCompat.getColor(activity, R.color.code_program_control));
        expected.put("return", ContextCompat.getColor(activity, R.color.code_program_control));
        expected.put("\"s\"", ContextCompat.getColor(activity, R.color.code_string));
        expected.put("# c", ContextCompat.getColor(activity, R.color.code_comment));
        expected.put("# halve", ContextCompat.getColor(activity, R.color.code_comment));
        assertEquals(expected, coloured);

        int band = ContextCompat.getColor(activity, R.color.cursor_line_bg);
        Layout layout = editor.getLayout();
        assertEquals(Arrays.asList(2), bands(draw(editor), layout, band));
        editor.setSelection(code.indexOf("return"));
        assertEquals(Arrays.asList(1), bands(draw(editor), layout, band));

        LineNumIndicator indicator = coding.findViewById(R.id.line_indicator);
        ShadowLegacyCanvas numbers = draw(indicator);
        // The indicator draws its band on the same line as the editor, measured against the
        // editor's layout.
        assertEquals(Arrays.asList(1), bands(numbers, layout, band));
        // Line numbers are one-based text, drawn at each line's baseline in line order.
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), numbers.getDrawnTextEvent(i).text);
            assertEquals(layout.getLineBaseline(i), numbers.getDrawnTextEvent(i).y, 0);
        }
        // Exactly three text draws: one number per line and no other text.
        assertEquals(3, numbers.getTextHistoryCount());

        // getCursorPoint maps a text offset to a point; these three offsets check x within one
        // line and y across two lines.
        Point start = coding.getCursorPoint(layout.getLineStart(1));
        Point word = coding.getCursorPoint(code.indexOf("if"));
        Point next = coding.getCursorPoint(layout.getLineStart(2));
        assertEquals(start.y, word.y);
        // The x distance from the line start equals the layout's horizontal position of "if",
        // which lies after four spaces of indentation.
        assertEquals((int) layout.getPrimaryHorizontal(code.indexOf("if")), word.x - start.x);
        assertEquals(start.x, next.x);
        assertEquals(layout.getLineTop(2) - layout.getLineTop(1), next.y - start.y);

        // An empty composing text at 0 passes on when no input method is set.
        InputConnection input = editor.onCreateInputConnection(new EditorInfo());
        // setComposingText must report success and leave the code unchanged.
        assertTrue(input.setComposingText("", 0));
        assertEquals(code, coding.getCode());
    }

    /** The old helper widgets: the text views use the monospace face, a text key shows its pressed colour, the scroll view reports double taps to a listener only. */
    @Test
    public void helperKeysAndScrollView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodingHelperItemTextView key = new CodingHelperItemTextView(activity, null);
        // obtain takes down time, event time, action, x, y and meta state: this is a press at
        // (1,1).
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.layout_helper_item_touch_color), key.getCurrentTextColor());
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.layout_helper_item_default_color), key.getCurrentTextColor());

        TextView mono = new DroidSansMonoTextView(activity, null);
        // The monospace face differs from a plain TextView's default, and the helper key uses that
        // same face.
        assertNotEquals(new TextView(activity).getTypeface(), mono.getTypeface());
        assertEquals(mono.getTypeface(), key.getTypeface());

        CodingScrollView scroll = new CodingScrollView(activity, null);
        List<MotionEvent> doubleTaps = new ArrayList<>();
        // All events carry time 0, so every tap after the first counts as a double tap; with the
        // listener set only before the third tap, it sees the third and fourth, which makes 2, and
        // the double tap before that must pass with no listener.
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                scroll.setOnSimpleTouchListener(doubleTaps::add);
            }
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertEquals(2, doubleTaps.size());
    }

    /** The keyword prompt shows the matches for the word before the cursor, and hides when there is no text before it. */
    @Test
    public void codePrompt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodingLayout coding = new CodingLayout(activity, null);
        activity.setContentView(coding);
        coding.setCodeContent("x = pri");
        settle(0);
        CodePromptManager prompts = CodePromptManager.getInstance(activity);
        prompts.attachParentView(coding);
        Field field = CodePromptManager.class.getDeclaredField("workerHandler");
        field.setAccessible(true);
        Handler worker = (Handler) field.get(prompts);
        // The what codes are posted straight to the worker handler, 200 before 100; 100 carries
        // the text as obj and the cursor in its data.
        worker.sendEmptyMessage(200);
        Message match = worker.obtainMessage(100, "x = pri");
        // Cursor 7 is the end of "x = pri", so the word before it is "pri".
        match.getData().putInt("KEY_CURSOR", 7);
        match.sendToTarget();
        // The popup appears only after the worker replies, so the test waits up to 5 seconds for
        // it.
        until(5000, () -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The content's first child holds the rows, and each row's first child is the word's
        // TextView.
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ViewGroup first = (ViewGroup) items.getChildAt(0);
        Spanned word = (Spanned) ((TextView) first.getChildAt(0)).getText();
        ForegroundColorSpan[] spans = word.getSpans(0, word.length(), ForegroundColorSpan.class);
        // The typed "pri" is tinted over 0-3 of "print", the first match.
        assertEquals("print 0-3", word + " " + word.getSpanStart(spans[0]) + "-" + word.getSpanEnd(spans[0]));
        // The row's second child is hidden for this item.
        assertEquals(View.GONE, items.getChildAt(1).getVisibility());

        // Empty text with the cursor at 0 leaves nothing before the cursor, so the popup must
        // hide.
        Message empty = worker.obtainMessage(100, "");
        empty.getData().putInt("KEY_CURSOR", 0);
        empty.sendToTarget();
        until(5000, () -> !popup.isShowing());
    }
}
