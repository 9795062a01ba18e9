// Build step for the resources (run by the pom with `java tools/ResourcePins.java ...`).
//   pin   <R.java> <res dir> <out dir>: writes <out dir>/values/public.xml pinning every entry of the
//         committed R.java to its id, ids.xml declaring every R.id, and placeholders.xml defining each
//         R entry that <res dir> does not define yet (so that aapt accepts its <public>).
//   check <R.java> <aapt's R.java>: fails when aapt's ids differ from the committed ones.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Group 2 is the field's name and group 3 its value, which may be a brace list (styleable arrays),
 * a hex number or a decimal (styleable index fields), so both kinds of styleable field match.
 */
public class ResourcePins {
    private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    private static final Pattern FIELD = Pattern.compile(
            "int(\\[\\])?\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\[\\]\\s*)?(\\{[^}]*\\}|0x[0-9a-fA-F]+|\\d+)\\s*;");

    /**
     * Only the word "check" in args[0] compares the two R files; any other word runs pin, and
     * args[1] is the committed R.java in both modes.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Map<String, String>> committed = readR(Paths.get(args[1]));
        if ("check".equals(args[0])) {
            check(committed, readR(Paths.get(args[2])));
        } else {
            pin(committed, Paths.get(args[2]), Paths.get(args[3]));
        }
    }

    /** type -> (field -> value); an int[] value is kept as its comma-joined list. */
    static Map<String, Map<String, String>> readR(Path file) throws IOException {
        // Block comments are removed first, so a class or field written inside a doc comment is
        // not matched.
        String src = Files.readString(file, StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "");
        // TreeMaps keep types and fields in name order, so pin writes its entries in the same
        // order on every run.
        Map<String, Map<String, String>> types = new TreeMap<>();
        Matcher c = CLASS.matcher(src);
        List<int[]> spans = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (c.find()) {
            spans.add(new int[]{c.end()});
            names.add(c.group(1));
        }
        // The loop starts at 1 because match 0 is the enclosing R class. Each type's fields are
        // searched from the end of its header to the end of the next header, or to the end of the
        // source for the last type.
        for (int i = 1; i < names.size(); i++) {
            int end = i + 1 < names.size() ? spans.get(i + 1)[0] : src.length();
            Map<String, String> fields = new TreeMap<>();
            Matcher f = FIELD.matcher(src.substring(spans.get(i)[0], end));
            while (f.find()) {
                // Values are normalized so that both R files compare as text: braces and spaces
                // are dropped, letters are lowercased and hex is padded to eight digits. For
                // example, { 0x7F01, 0x7f010002 } becomes 0x00007f01,0x7f010002, while a decimal
                // such as 3 stays 3.
                fields.put(f.group(2), Arrays.stream(f.group(3).replaceAll("[{}\\s]", "").toLowerCase().split(","))
                        .map(v -> v.startsWith("0x") ? String.format("0x%08x", Long.parseLong(v.substring(2), 16)) : v)
                        .collect(Collectors.joining(",")));
            }
            types.put(names.get(i), fields);
        }
        return types;
    }

    static void check(Map<String, Map<String, String>> committed, Map<String, Map<String, String>> built) {
        List<String> diffs = new ArrayList<>();
        // The union of both sides' types and fields is compared, so an entry present on one side
        // only is reported too. Its absent value reads as "null" through String.valueOf.
        Set<String> types = new HashSet<>(committed.keySet());
        types.addAll(built.keySet());
        for (String type : types) {
            Map<String, String> a = committed.getOrDefault(type, Map.of());
            Map<String, String> b = built.getOrDefault(type, Map.of());
            Set<String> fields = new HashSet<>(a.keySet());
            fields.addAll(b.keySet());
            for (String f : fields) {
                if (!String.valueOf(a.get(f)).equals(String.valueOf(b.get(f)))) {
                    diffs.add("R." + type + "." + f + ": committed " + a.get(f) + ", aapt " + b.get(f));
                }
            }
        }
        // Every difference is printed, sorted, before the exception, so one run lists all
        // mismatches rather than only the first.
        if (!diffs.isEmpty()) {
            diffs.stream().sorted().forEach(System.err::println);
            throw new IllegalStateException(diffs.size() + " resource ids differ from the committed R.java");
        }
        System.out.println("resource ids match the committed R.java");
    }

    static void pin(Map<String, Map<String, String>> r, Path res, Path out) throws Exception {
        Map<String, Map<String, String>> defined = scanRes(res); // type -> (field name -> resource name)
        StringBuilder pub = new StringBuilder("<resources>\n");
        StringBuilder ids = new StringBuilder("<resources>\n");
        StringBuilder missing = new StringBuilder("<resources>\n");
        for (Map.Entry<String, Map<String, String>> type : r.entrySet()) {
            String t = type.getKey();
            // Styleables get no <public> entry; the loop after this one handles them.
            if (t.equals("styleable")) {
                continue;
            }
            Map<String, String> have = defined.getOrDefault(t, Map.of());
            for (Map.Entry<String, String> e : type.getValue().entrySet()) {
                // A field the res dir defines is written under the resource name it came from, so
                // Theme_App becomes Theme.App when a style of that name exists. Otherwise the
                // field name itself is used.
                String name = have.getOrDefault(e.getKey(), e.getKey());
                pub.append("  <public type=\"").append(t).append("\" name=\"").append(name)
                        .append("\" id=\"").append(e.getValue()).append("\"/>\n");
                // Every R.id goes to ids.xml whether the res dir declares it or not, and never to
                // placeholders.xml.
                if (t.equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (!have.containsKey(e.getKey())) {
                    missing.append(placeholder(t, name));
                }
            }
        }
        Map<String, String> styleables = r.getOrDefault("styleable", Map.of());
        Set<String> haveStyleables = defined.getOrDefault("styleable", Map.of()).keySet();
        for (Map.Entry<String, String> e : styleables.entrySet()) {
            // Only the array field of a styleable holds hex, so a value without x is an index
            // field such as Foo_bar = 0 and is skipped. A styleable the res dir already declares
            // is skipped too, and so is an empty array {}, which reads as an empty string.
            if (!e.getValue().contains("x") || haveStyleables.contains(e.getKey())) {
                continue;
            }
            missing.append("  <declare-styleable name=\"").append(e.getKey()).append("\">\n");
            for (String attr : styleableAttrs(e.getKey(), styleables)) {
                missing.append("    <attr name=\"").append(attr).append("\"/>\n");
            }
            missing.append("  </declare-styleable>\n");
        }
        // All three files are written on every run, even when they have no entries.
        Path values = out.resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n"));
        Files.writeString(values.resolve("placeholders.xml"), missing.append("</resources>\n"));
    }

    static String placeholder(String type, String name) {
        String text = "missing:" + type + "/" + name;
        // Attrs and styles are declared empty. Other types get the text as their value; for
        // example, placeholder("string", "title") holds missing:string/title.
        switch (type) {
            case "attr":
                return "  <attr name=\"" + name + "\"/>\n";
            case "style":
                return "  <style name=\"" + name + "\"/>\n";
            case "string":
                return "  <string name=\"" + name + "\">" + text + "</string>\n";
            case "array":
                return "  <string-array name=\"" + name + "\"><item>" + text + "</item></string-array>\n";
            default:
                return "  <item type=\"" + type + "\" name=\"" + name + "\">" + text + "</item>\n";
        }
    }

    /** The attrs of a styleable, from its index fields, in index order (android_x is android:x). */
    static List<String> styleableAttrs(String styleable, Map<String, String> fields) {
        // The list has one slot per entry of the styleable's array: 0x7f010000,0x7f010001 gives
        // two slots, and each slot is filled by the index field whose value is its position.
        String[] attrs = new String[fields.get(styleable).split(",").length];
        for (Map.Entry<String, String> f : fields.entrySet()) {
            String key = f.getKey();
            if (f.getValue().contains("x") || !key.startsWith(styleable + "_")) {
                continue;
            }
            // Another styleable may begin with this one's name plus _, so a field belongs to the
            // longest styleable name it starts with. With Foo and Foo_Bar both present,
            // Foo_Bar_color goes to Foo_Bar and is skipped for Foo.
            String owner = fields.keySet().stream()
                    .filter(k -> fields.get(k).contains("x"))
                    .filter(k -> key.startsWith(k + "_"))
                    .max((x, y) -> x.length() - y.length()).orElse("");
            if (owner.equals(styleable)) {
                String attr = key.substring(styleable.length() + 1);
                // "android_" is eight characters long, so android_textSize becomes
                // android:textSize, while textSize stays as it is.
                attrs[Integer.parseInt(f.getValue())] = attr.startsWith("android_")
                        ? "android:" + attr.substring(8) : attr;
            }
        }
        return Arrays.asList(attrs);
    }

    /** type -> (R field name -> resource name) of what the res dir defines. */
    static Map<String, Map<String, String>> scanRes(Path res) throws Exception {
        Map<String, Map<String, String>> defined = new LinkedHashMap<>();
        // Without a res dir nothing counts as defined, so pin writes every R entry under its field
        // name and gives each non-id entry a placeholder.
        if (!Files.isDirectory(res)) {
            return defined;
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path file : files) {
            // The part of the folder name before its first dash is the type, so drawable-hdpi
            // counts as drawable and values-v21 as values.
            String dir = file.getParent().getFileName().toString().split("-")[0];
            String fileName = file.getFileName().toString();
            if (!dir.equals("values")) {
                // A file outside values defines one resource named after the file without its
                // extension, with .9 also dropped, so btn.9.png gives btn.
                add(defined, dir, fileName.replaceAll("(\\.9)?\\.[^.]+$", ""));
                continue;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile())
                    .getDocumentElement();
            // Only direct children of the root element are read; the Element check skips text and
            // comment nodes.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    String tag = e.getTagName();
                    String name = e.getAttribute("name");
                    if (tag.equals("declare-styleable")) {
                        add(defined, "styleable", name);
                        for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
                            // A child attr with a format, or with child elements such as enum or
                            // flag values, is defined here. A bare attr only refers to one defined
                            // elsewhere and is not counted.
                            if (a instanceof Element && !((Element) a).getAttribute("format").isEmpty()
                                    || a instanceof Element && ((Element) a).getElementsByTagName("*").getLength() > 0) {
                                add(defined, "attr", ((Element) a).getAttribute("name"));
                            }
                        }
                    } else if (!tag.equals("public") && !tag.equals("eat-comment")) {
                        // This branch takes every tag except public and eat-comment, which define
                        // no resource.
                        add(defined, typeOf(e), name);
                    }
                }
            }
        }
        return defined;
    }

    static String typeOf(Element e) {
        String tag = e.getTagName();
        // An item names its type in its type attribute. Every tag ending in -array counts as
        // array, the one array type R has, and any other tag, such as string or dimen, is its own
        // type.
        if (tag.equals("item")) {
            return e.getAttribute("type");
        }
        if (tag.endsWith("-array")) {
            return "array";
        }
        return tag;
    }

    static void add(Map<String, Map<String, String>> defined, String type, String name) {
        // R turns dots in names into underscores, so the key is the R field name while the value
        // keeps the dotted name for public.xml. If two names map to the same key, the later one
        // wins.
        defined.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name.replace('.', '_'), name);
    }
}
