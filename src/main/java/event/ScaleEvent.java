package event;

import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.widget.CodeEditor;

/**
 * Pinch gesture on the editor. State 0 is the start, 1 a scaling step and 2 the end.
 */
public class ScaleEvent extends Event {

    private final int state;

    /**
     * The state is stored unchecked; values other than 0, 1 and 2 are not rejected.
     */
    public ScaleEvent(CodeEditor editor, int state) {
        super(editor);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
