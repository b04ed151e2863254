/*
 * Holds the strings of the current language and replaces them from a stream. load reads every
 * byte, closes the stream, decodes UTF-8 and splits at each '\n'; get indexes the array.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The texts of the current language. A .loc file is UTF-8 text where line N holds string N.
 */
public class StringTable {

    private static String[] strings = new String[0];

    /**
     * Before any load the table is empty, so any id throws.
     */
    public static String get(int id) {
        return strings[id];
    }

    public static void load(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        in.close();
        String text = new String(bytes.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) != -1) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        // The rest after the last newline is always added, so a text ending in '\n' gets an empty
        // last string.
        lines.addElement(text.substring(start));
        String[] table = new String[lines.size()];
        lines.copyInto(table);
        // The table is swapped in only after the whole text is split.
        strings = table;
    }
}
