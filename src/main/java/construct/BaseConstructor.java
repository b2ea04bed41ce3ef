package construct;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

/**
 * snakeyaml's Constructor with two loader switches: whether aliases may be loaded and whether
 * spaces around a scalar's text are extra.
 */
public abstract class BaseConstructor extends Constructor {
    private boolean aliasesEnabled = true;
    private boolean extraSpaces;
    private int depth;

    protected BaseConstructor(LoaderOptions loadingConfig) {
        super(loadingConfig);
        // Duplicate keys are accepted or rejected as the options say.
        setAllowDuplicateKeys(loadingConfig.isAllowDuplicateKeys());
    }

    /**
     * With false, loading a document that uses an alias fails.
     */
    public void setAliasesEnabled(boolean aliasesEnabled) {
        this.aliasesEnabled = aliasesEnabled;
    }

    /**
     * With true, spaces around a scalar's text are dropped, e.g. ' a ' loads as "a".
     */
    public void setExtraSpaces(boolean extraSpaces) {
        this.extraSpaces = extraSpaces;
    }

    /**
     * Checks a document's root for aliases before it is built.
     */
    @Override
    protected Object constructObject(Node node) {
        // Only the outermost call checks; nested calls build parts of a tree that was already
        // checked.
        if (depth == 0 && !aliasesEnabled) {
            // Identity, not equals, because two distinct nodes with the same content are not an
            // alias.
            checkNoAlias(node, Collections.newSetFromMap(new IdentityHashMap<>()));
        }
        // Decremented in finally, so a failed load leaves depth at zero and the next document is
        // checked.
        depth++;
        try {
            return super.constructObject(node);
        } finally {
            depth--;
        }
    }

    /**
     * An alias makes the composer hand out its anchored node again, so a node met twice is one.
     */
    private static void checkNoAlias(Node node, Set<Node> seen) {
        // A node reached a second time fails the load; this also stops the walk on a node that
        // contains itself.
        if (!seen.add(node)) {
            throw new YAMLException("Aliases are disabled; alias to the node" + node.getStartMark());
        }
        if (node instanceof MappingNode) {
            for (NodeTuple tuple : ((MappingNode) node).getValue()) {
                checkNoAlias(tuple.getKeyNode(), seen);
                checkNoAlias(tuple.getValueNode(), seen);
            }
        } else if (node instanceof SequenceNode) {
            for (Node item : ((SequenceNode) node).getValue()) {
                checkNoAlias(item, seen);
            }
        }
    }

    @Override
    protected String constructScalar(ScalarNode node) {
        String value = super.constructScalar(node);
        // trim also drops tabs, line breaks and other characters up to U+0020.
        return extraSpaces ? value.trim() : value;
    }
}
