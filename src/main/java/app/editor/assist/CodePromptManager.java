/*
 * Suggests keyword completions for the editor in a popup. The text and cursor arrive as message
 * 100 on a background handler thread. There, the last token before the cursor is matched by prefix
 * against the keyword map, sorted by level and cut to five. The result goes as message 100 to the
 * main thread, which shows, refills or hides the popup. Keywords load only when message 200
 * reaches the worker, and loading and matching share that one thread, so they never overlap. The
 * popup and its five reusable rows are built on first show, and attachParentView must be called
 * before then.
 */
package app.editor.assist;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melsanix.coding.py.R;
import com.melsanix.coding.py.widget.CodingLayout;
import com.melsanix.coding.py.widget.SuggestItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class CodePromptManager implements View.OnClickListener {

    private CodingLayout editor;

    private LinearLayout popupContent;
    private LinearLayout itemContainer;

    /**
     * Maps each keyword string to its PromptInfo. It is filled and read only on the worker thread.
     */
    private HashMap keywords = new HashMap();
    private PopupWindow popup;
    /**
     * Created lazily by getInstance, which keeps the Context from the first call and ignores any
     * later one.
     */
    private static CodePromptManager instance;

    /**
     * Last token before the cursor. matchPrompts finds it on the worker thread and hands it to the
     * UI thread ahead of its result, and the UI thread reads it to place the popup and highlight
     * matches.
     */
    private String currentWord = "";

    private HandlerThread promptThread = new HandlerThread("PromptThread");

    private Context context;

    private Handler workerHandler;
    private Handler uiHandler;
    /**
     * Bound to the main looper, so every popup change happens on the UI thread.
     */
    class UiHandler extends Handler {

        UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (100 == msg.what) {
                List infos = (List) msg.obj;
                // A non-empty list opens the popup when it is hidden and refills it when it is
                // shown. An empty list hides it, for example after typing a space.
                if (infos.size() != 0 && ((popup == null || !popup.isShowing()))) {
                    showPrompt(infos);
                } else if (popup != null && popup.isShowing() && infos.size() != 0) {
                    updateItems(infos);
                } else {
                    hidePrompt();
                }
            }
        }
    }

    class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        // 100: match prompts for the text before the cursor; 200: load the keywords
        @Override
        public void handleMessage(Message msg) {
            if (100 == msg.what) {
                // A missing KEY_CURSOR reads as 0, which matches against empty text, yields an
                // empty list and so hides the popup.
                int cursor = msg.getData().getInt("KEY_CURSOR", 0);
                String code = (String) msg.obj;
                List prompts = matchPrompts(code, cursor);
                if (prompts != null) {
                    uiHandler.obtainMessage(100, prompts).sendToTarget();
                }
            }
            if (200 == msg.what) {
                registerKeywords();
            }
        }
    }

    private CodePromptManager(Context context) {
        this.context = context;
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists; only then can the worker handler be bound to it.
        promptThread.start();
        workerHandler = new WorkerHandler(promptThread.getLooper());
        uiHandler = new UiHandler(Looper.getMainLooper());
    }

    public static CodePromptManager getInstance(Context context) {
        if (instance == null) {
            instance = new CodePromptManager(context);
        }
        return instance;
    }

    /**
     * The editor that the popup is placed on.
     */
    public void attachParentView(CodingLayout editor) {
        this.editor = editor;
    }

    /**
     * Built once and kept. The five rows are reused by updateItems, which is why matchPrompts caps
     * results at five. The left padding of 10 px on each of the two layouts adds up to the 20 px
     * that showPrompt shifts by.
     */
    private void createPopup() {
        popup = new PopupWindow(context);
        popup.setBackgroundDrawable(null);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popupContent = new LinearLayout(context);
        popupContent.setPadding(10, 0, 10, 0);
        itemContainer = new LinearLayout(context);
        itemContainer.setPadding(10, 0, 10, 0);
        itemContainer.setBackgroundColor(context.getResources().getColor(R.color.prompt_bg));
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setMinimumWidth(350);
        popupContent.addView(itemContainer);
        popup.setContentView(popupContent);

        SuggestItemLayout v1 = new SuggestItemLayout(context);
        SuggestItemLayout v2 = new SuggestItemLayout(context);
        SuggestItemLayout v3 = new SuggestItemLayout(context);
        SuggestItemLayout v4 = new SuggestItemLayout(context);
        SuggestItemLayout v5 = new SuggestItemLayout(context);

        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        v3.setOnClickListener(this);
        v4.setOnClickListener(this);
        v5.setOnClickListener(this);

        itemContainer.addView(v1);
        itemContainer.addView(v2);
        itemContainer.addView(v3);
        itemContainer.addView(v4);
        itemContainer.addView(v5);
    }

    /**
     * Each key equals the keyword. The shown code differs only for continue and break, which get a
     * trailing semicolon. Only print has level 1, so it sorts ahead of any other match.
     */
    private void registerKeywords() {
        keywords.put("and", new PromptInfo("and", "and", 0));
        keywords.put("is", new PromptInfo("is", "is", 0));
        keywords.put("as", new PromptInfo("as", "as", 0));
        keywords.put("except", new PromptInfo("except", "except", 0));
        keywords.put("lambda", new PromptInfo("lambda", "lambda", 0));
        keywords.put("with", new PromptInfo("with", "with", 0));
        keywords.put("assert", new PromptInfo("assert", "assert", 0));
        keywords.put("finally", new PromptInfo("finally", "finally", 0));
        keywords.put("yield", new PromptInfo("yield", "yield", 0));
        keywords.put("not", new PromptInfo("not", "not", 0));
        keywords.put("return", new PromptInfo("return", "return", 0));

        keywords.put("continue", new PromptInfo("continue", "continue;", 0));
        keywords.put("break", new PromptInfo("break", "break;", 0));
        keywords.put("global", new PromptInfo("global", "global", 0));


        keywords.put("if", new PromptInfo("if", "if", 0));
        keywords.put("else", new PromptInfo("else", "else", 0));
        keywords.put("def", new PromptInfo("def", "def", 0));
        keywords.put("for", new PromptInfo("for", "for", 0));
        keywords.put("while", new PromptInfo("while", "while", 0));
        keywords.put("pass", new PromptInfo("pass", "pass", 0));

        keywords.put("print", new PromptInfo("print", "print", 0, 1));
    }

    private List matchPrompts(CharSequence charSequences, int cursor) {
        // cursor is an offset into the text, and only the part before it is tokenized.
        String codeText = charSequences.toString().substring(0, cursor);
        List tokens = new ArrayList();
        // Delimiters are returned as tokens, so a trailing space or "(" becomes the token. Empty
        // text gives no tokens and no prompts.
        StringTokenizer st = new StringTokenizer(codeText, " <>();\t\n\r\f", true);
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            tokens.add(token);
        }

        List prompts = new ArrayList();
        if (tokens.size() == 0) {
            return prompts;
        }
        // Example: "x = pr" tokenizes to "x", " ", "=", " ", "pr", so the token is "pr". Text "x =
        // " ends in the " " token, which no key starts with, so there are no prompts.
        final String token = (String) tokens.get(tokens.size() - 1);
        // Posted before the result, so the UI thread reads the word that belongs to it.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                currentWord = token;
            }
        });
        // The HashMap's key set has no alphabetical order. Collections.sort is stable, so matches
        // of equal level keep this iteration order.
        List keywordList = new ArrayList(keywords.keySet());

        for (int i = 0; i < keywordList.size(); i++) {
            String key = (String) keywordList.get(i);
            if (key.startsWith(token)) {
                prompts.add(keywords.get(key));
            }
        }

        // Sorts by descending level. Example: token "p" matches pass (0) and print (1).
        // compare(pass, print) gives 1 - 0 = 1, so print comes first.
        Collections.sort(prompts, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareByLevel((PromptInfo) o1, (PromptInfo) o2);
            }

            public int compareByLevel(PromptInfo prompt_a, PromptInfo prompt_b) {
                return prompt_b.level - prompt_a.level;
            }
        });

        if (prompts.size() != 0) {
            // Returns a view of the first five sorted matches, or all of them when there are
            // fewer.
            return prompts.subList(0, prompts.size() > 5 ? 5 : prompts.size());
        }
        return prompts;
    }

    /**
     * Fills the rows before placing the popup, so it appears with the current items.
     */
    private void showPrompt(List infos) {
        if (popup == null) {
            createPopup();
        }
        updateItems(infos);
        // The check comes after updateItems, so a missing editor fails only after the rows are
        // filled.
        if (editor == null) {
            throw new RuntimeException("parent is null, Did you forget invoke attachParentView?");
        }
        // Anchors the popup at the start of the word, not at the cursor. Example: selection 12
        // with word "pri" gives offset 9. A negative offset returns without showing.
        int cursor = editor.getSelectionStart() - currentWord.length();
        if (cursor < 0) {
            return;
        }
        Point cursorPoint = editor.getCursorPoint(cursor);
        int left = (popupContent.getPaddingLeft()
                + itemContainer.getPaddingLeft());
        // Moves the popup left by both left paddings, 20 px in all, so the row content starts at
        // the word's column.
        cursorPoint.offset(-left, 0);
        popup.showAtLocation(editor, Gravity.TOP | Gravity.LEFT,
                cursorPoint.x,
                cursorPoint.y);
    }

    /**
     * Needs itemContainer to exist and at most five entries in infos, one per row. It hides every
     * row, then fills and shows one row per suggestion and highlights currentWord within the
     * keyword.
     */
    private void updateItems(List infos) {
        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            itemContainer.getChildAt(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < infos.size(); i++) {
            PromptInfo promptInfo = (PromptInfo) infos.get(i);
            SuggestItemLayout child = (SuggestItemLayout) itemContainer.getChildAt(i);
            child.setTag(promptInfo);
            child.setVisibility(View.VISIBLE);
            child.setHighlightedIndex(currentWord, promptInfo.keyword);
            child.setCodeText(promptInfo.code);
        }
    }

    /**
     * Does nothing when no popup has been created or it is already hidden.
     */
    public void hidePrompt() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        PromptInfo tag = (PromptInfo) v.getTag();

    }

    /**
     * keyword is the word that is matched and highlighted; code is the text shown; a higher level
     * sorts earlier.
     */
    class PromptInfo {
        public int moveCount;
        public String code;
        public String keyword;
        public int level;

        @Override
        public String toString() {
            return "PromptInfo{" +
                    "keyword='" + keyword + '\'' +
                    ", code='" + code + '\'' +
                    ", moveCount=" + moveCount + ", level=" + level +
                    '}';
        }

        /**
         * Sets the level to 0.
         */
        public PromptInfo(String keyword, String code, int moveCount) {
            this(keyword, code, moveCount, 0);
        }

        public PromptInfo(String keyword, String code, int moveCount, int level) {
            this.keyword = keyword;
            this.code = code;
            this.moveCount = moveCount;
            this.level = level;
        }
    }
}
