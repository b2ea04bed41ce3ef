package editor.render;

import com.melsanix.coding.editor.widget.CodeEditor;

/**
 * Interface for getting text from {@link CodeEditor}
 */
public interface EditorTextProvider {

    /**
     * Retrieve text from editor
     *
     * @param editor the code editor whose text is needed
     * @return the computed text from the given editor
     */
    String getText(CodeEditor editor);
}
