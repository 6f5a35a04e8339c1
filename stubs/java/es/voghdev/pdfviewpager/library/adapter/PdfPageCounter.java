// Stand-in helper for the PdfViewPager library (not served by any registry): reads the page count
// of a PDF from its bytes. Follows trailer /Root -> catalog /Pages -> /Count; failing that takes the
// largest /Count of a /Type /Pages node, and failing that counts the /Type /Page leaves.
// Objects packed in FlateDecode object streams (/Type /ObjStm) are unpacked so newer files count too.
package es.voghdev.pdfviewpager.library.adapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class PdfPageCounter {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    // A PDF name ends at white space or a delimiter.
    private static final String NAME_END = "(?![^\\s()<>\\[\\]{}/%])";
    private static final Pattern OBJECT = Pattern.compile("(?<![0-9])(\\d+)\\s+(\\d+)\\s+obj" + NAME_END);
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES_REF = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages" + NAME_END);
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page" + NAME_END);
    private static final Pattern TYPE_OBJSTM = Pattern.compile("/Type\\s*/ObjStm" + NAME_END);
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n");

    private PdfPageCounter() {
    }

    /** The number of pages of the PDF file, or 0 if it cannot be read or parsed. */
    static int countPages(File file) {
        String text;
        try {
            text = new String(readAll(file), LATIN1);
        } catch (IOException e) {
            return 0;
        }
        if (text.indexOf("%PDF") < 0) {
            return 0;
        }
        Map<Integer, String> objects = collectObjects(text);
        for (String body : new ArrayList<String>(objects.values())) {
            if (TYPE_OBJSTM.matcher(dictionary(body)).find()) {
                collectStreamObjects(body, objects);
            }
        }

        int count = rootCount(text, objects);
        if (count > 0) {
            return count;
        }
        for (String body : objects.values()) {
            String dict = dictionary(body);
            if (TYPE_PAGES.matcher(dict).find()) {
                Matcher m = COUNT.matcher(dict);
                if (m.find()) {
                    count = Math.max(count, parse(m.group(1)));
                }
            }
        }
        if (count > 0) {
            return count;
        }
        for (String body : objects.values()) {
            if (TYPE_PAGE.matcher(dictionary(body)).find()) {
                count++;
            }
        }
        return count;
    }

    /** Object number -> body (between "obj" and "endobj"); a later definition replaces an earlier one. */
    private static Map<Integer, String> collectObjects(String text) {
        Map<Integer, String> objects = new HashMap<Integer, String>();
        Matcher m = OBJECT.matcher(text);
        int from = 0;
        while (from < text.length() && m.find(from)) {
            int end = text.indexOf("endobj", m.end());
            // Binary stream data may hold the bytes "endobj": look for it after "endstream".
            int stream = text.indexOf("stream", m.end());
            if (stream >= 0 && (end < 0 || stream < end) && !text.startsWith("end", stream - 3)) {
                int endStream = text.indexOf("endstream", stream);
                if (endStream >= 0) {
                    end = text.indexOf("endobj", endStream);
                }
            }
            if (end < 0) {
                end = text.length();
            }
            objects.put(parse(m.group(1)), text.substring(m.end(), end));
            from = end;
        }
        return objects;
    }

    /** Adds the objects packed in an object stream (their number/offset table, then the bodies). */
    private static void collectStreamObjects(String body, Map<Integer, String> objects) {
        String dict = dictionary(body);
        Matcher first = FIRST.matcher(dict);
        if (!first.find() || (dict.contains("/Filter") && !dict.contains("/FlateDecode"))) {
            return;
        }
        String data = streamData(body, dict.contains("/FlateDecode"));
        if (data == null) {
            return;
        }
        int firstOffset = parse(first.group(1));
        if (firstOffset > data.length()) {
            return;
        }
        String[] table = data.substring(0, firstOffset).trim().split("\\s+");
        List<int[]> entries = new ArrayList<int[]>();
        for (int i = 0; i + 1 < table.length; i += 2) {
            entries.add(new int[] {parse(table[i]), firstOffset + parse(table[i + 1])});
        }
        for (int i = 0; i < entries.size(); i++) {
            int start = entries.get(i)[1];
            int end = i + 1 < entries.size() ? entries.get(i + 1)[1] : data.length();
            if (start >= 0 && start <= end && end <= data.length() && !objects.containsKey(entries.get(i)[0])) {
                objects.put(entries.get(i)[0], data.substring(start, end));
            }
        }
    }

    private static String streamData(String body, boolean deflated) {
        Matcher m = STREAM.matcher(body);
        if (!m.find()) {
            return null;
        }
        int end = body.indexOf("endstream", m.end());
        if (end < 0) {
            end = body.length();
        }
        byte[] raw = body.substring(m.end(), end).getBytes(LATIN1);
        if (!deflated) {
            return new String(raw, LATIN1);
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(chunk, 0, n);
            }
            return new String(out.toByteArray(), LATIN1);
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** /Count of the page tree root named by the catalog that the (last) trailer points to. */
    private static int rootCount(String text, Map<Integer, String> objects) {
        Matcher root = ROOT.matcher(text);
        String rootNumber = null;
        while (root.find()) {
            rootNumber = root.group(1);
        }
        if (rootNumber == null) {
            return 0;
        }
        String catalog = objects.get(parse(rootNumber));
        if (catalog == null) {
            return 0;
        }
        Matcher pagesRef = PAGES_REF.matcher(dictionary(catalog));
        if (!pagesRef.find()) {
            return 0;
        }
        String pages = objects.get(parse(pagesRef.group(1)));
        if (pages == null) {
            return 0;
        }
        Matcher count = COUNT.matcher(dictionary(pages));
        return count.find() ? parse(count.group(1)) : 0;
    }

    /** The part of an object body before its stream data, if any. */
    private static String dictionary(String body) {
        Matcher m = STREAM.matcher(body);
        return m.find() ? body.substring(0, m.start()) : body;
    }

    private static int parse(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE - 8));
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
