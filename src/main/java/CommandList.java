import java.util.Vector;

/**
 * The list type that items use for their commands and children.
 */
public class CommandList extends Vector {
}
