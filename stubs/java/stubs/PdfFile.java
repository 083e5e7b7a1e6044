// Stand-in helper (not a served library): the smallest PDF reading that the two renderer stand-ins
// (PDFTron's PDFDoc, android-pdf-viewer's PDFView) share. It reads the page tree, each page's size
// and the text strings of its content streams; it draws nothing.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * Reads a PDF by pattern matching: each "N G obj … endobj" body is stored by its object number, a
 * later body with the same number replacing an earlier one, and each root page tree is walked into
 * the page list. Objects packed inside compressed object streams, which PDF 1.5 allows, are never
 * matched, so such files can report no pages.
 */
public class PdfFile {
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private static final Pattern STRING = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)");

    private final Map<String, String> objects = new HashMap<>();
    private final List<String> pages = new ArrayList<>();

    /** Reads the stream; IOException where it is no PDF or holds no page. */
    public PdfFile(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Matcher m = OBJ.matcher(text);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
        }
        for (String body : objects.values()) {
            if (isType(body, "Pages") && !body.contains("/Parent")) {
                addPages(body, 0);
            }
        }
        if (pages.isEmpty()) {
            throw new IOException("no pages");
        }
    }

    private static boolean isType(String body, String type) {
        return Pattern.compile("/Type\\s*/" + type + "\\b").matcher(body).find();
    }

    private void addPages(String node, int depth) {
        Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(node);
        if (depth > 32 || !kids.find()) {
            return;
        }
        for (Matcher ref = REF.matcher(kids.group(1)); ref.find(); ) {
            String kid = objects.get(ref.group(1));
            if (kid != null && isType(kid, "Pages")) {
                addPages(kid, depth + 1);
            } else if (kid != null) {
                pages.add(ref.group(1));
            }
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Width and height of the page (0-based), from its MediaBox or its parents'; US Letter if none. */
    public double[] getPageSize(int index) {
        String body = objects.get(pages.get(index));
        for (int depth = 0; body != null && depth < 32; depth++) {
            Matcher box = BOX.matcher(body);
            if (box.find()) {
                return new double[] {
                        Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1)),
                        Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2))};
            }
            Matcher parent = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R").matcher(body);
            body = parent.find() ? objects.get(parent.group(1)) : null;
        }
        return new double[] {612, 792};
    }

    /** The text strings shown on the page (0-based), joined by spaces. */
    public String getPageText(int index) {
        Matcher contents = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)")
                .matcher(objects.get(pages.get(index)));
        StringBuilder text = new StringBuilder();
        for (Matcher ref = REF.matcher(contents.find() ? contents.group(1) : ""); ref.find(); ) {
            Matcher s = STRING.matcher(streamOf(objects.get(ref.group(1))));
            while (s.find()) {
                // Only literal (…) strings are read; hex strings and font encodings are ignored.
                // Each escape keeps just its next character, so \n gives n, and the octal escape
                // \101 gives 101 where a PDF reader gives A.
                text.append(s.group(1).replaceAll("\\\\(.)", "$1")).append(' ');
            }
        }
        return text.toString();
    }

    private static String streamOf(String body) {
        int start = body == null ? -1 : body.indexOf("stream");
        int end = start < 0 ? -1 : body.lastIndexOf("endstream");
        if (end < 0) {
            return "";
        }
        start += body.startsWith("\r\n", start + 6) ? 8 : 7;
        byte[] data = body.substring(start, Math.max(start, end)).getBytes(StandardCharsets.ISO_8859_1);
        if (!body.contains("/FlateDecode")) {
            return new String(data, StandardCharsets.ISO_8859_1);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * The first page (0-based) at or after `from`, wrapping round, whose text holds the query; -1
     * when none does.
     */
    public int findText(String query, int from, boolean matchCase, boolean wholeWord) {
        if (query == null || query.isEmpty()) {
            return -1;
        }
        String quoted = Pattern.quote(matchCase ? query : query.toLowerCase(Locale.ROOT));
        Pattern pattern = Pattern.compile(wholeWord ? "(?<!\\w)" + quoted + "(?!\\w)" : quoted);
        for (int i = 0; i < pages.size(); i++) {
            int page = (from + i) % pages.size();
            String text = getPageText(page);
            if (pattern.matcher(matchCase ? text : text.toLowerCase(Locale.ROOT)).find()) {
                return page;
            }
        }
        return -1;
    }
}
