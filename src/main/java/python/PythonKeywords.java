/*
 * Holds two fixed word lists for Python completion: the reserved words and the builtin function
 * and type names, kept as separate arrays so they can be handed over apart.
 */
package python;

/**
 * Words offered by the editor's completion for Python.
 */
public class PythonKeywords {

    /**
     * The 35 hard keywords of Python 3, async and await included; soft keywords such as match and
     * case are not in it.
     */
    public static final String[] KEYWORDS = {
            "False", "None", "True", "and", "as", "assert", "async", "await", "break", "class",
            "continue", "def", "del", "elif", "else", "except", "finally", "for", "from", "global",
            "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass", "raise",
            "return", "try", "while", "with", "yield"
    };

    /**
     * Builtin functions and types.
     */
    public static final String[] BUILTINS = {
            "abs", "all", "any", "ascii", "bin", "bool", "breakpoint", "bytearray", "bytes",
            "callable", "chr", "classmethod", "compile", "complex", "delattr", "dict", "dir",
            "divmod", "enumerate", "eval", "exec", "filter", "float", "format", "frozenset",
            "getattr", "globals", "hasattr", "hash", "help", "hex", "id", "input", "int",
            "isinstance", "issubclass", "iter", "len", "list", "locals", "map", "max",
            "memoryview", "min", "next", "object", "oct", "open", "ord", "pow", "print",
            "property", "range", "repr", "reversed", "round", "set", "setattr", "slice", "sorted",
            "staticmethod", "str", "sum", "super", "tuple", "type", "vars", "zip", "__import__"
    };
}
