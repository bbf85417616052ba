// Build step run by the pom (java build-support/AndroidBuild.java ...): what the Android Gradle
// plugin would do for this Maven build. It unpacks the classes of every AAR dependency, rewrites
// their resources into a form Debian's aapt 1 accepts, packages them with the app's resources
// into target/resources.ap_, writes the libraries' R classes from their R.txt with the final ids,
// checks the committed app R.java against aapt's ids, and writes the config Robolectric reads.

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class AndroidBuild {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final int MAX_API = 29;
    static Set<String> frameworkAttrs = new HashSet<>();
    static Set<String> frameworkNames = new HashSet<>();

    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]), target = Paths.get(a[1]);
        Path aars = target.resolve("aars"), classes = target.resolve("classes");
        Path work = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        loadFramework();
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Map<String, List<String>> libSymbols = new TreeMap<>();
        List<String> resDirs = new ArrayList<>();
        for (Path aar : files) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path out = work.resolve(name);
            String pkg = null;
            List<String> rtxt = new ArrayList<>();
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(z.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes()));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt")) {
                        rtxt = new BufferedReader(new InputStreamReader(z.getInputStream(e))).lines().collect(Collectors.toList());
                    } else if (n.startsWith("res/") && !e.isDirectory() && keepFolder(n.split("/")[1])) {
                        Path f = out.resolve(n);
                        Files.createDirectories(f.getParent());
                        byte[] b = z.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) b = rewrite(b, n.split("/")[1]);
                        if (b != null) Files.write(f, b);
                    }
                }
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            if (pkg != null && !rtxt.isEmpty()) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(rtxt);
        }
        if (!macros.isEmpty()) try (Stream<Path> s = Files.walk(work)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f);
                if (!x.contains("@macro/")) continue;
                for (Map.Entry<String, String> m : macros.entrySet()) x = x.replace("\"@macro/" + m.getKey() + "\"", "\"" + m.getValue() + "\"").replace(">@macro/" + m.getKey() + "<", ">" + m.getValue() + "<");
                Files.writeString(f, x);
            }
        }
        Path appRes = target.resolve("app-res");
        copyAppRes(base.resolve("src/main/res"), appRes, base.resolve("src/main/java/com/pelmetor/tvapp/R.java"), libSymbols);
        // AARs only the tests use: their classes go on the test class path.
        if (Files.isDirectory(target.resolve("test-aars"))) try (Stream<Path> s = Files.list(target.resolve("test-aars"))) {
            for (Path aar : s.filter(x -> !Files.exists(aars.resolve(x.getFileName()))).collect(Collectors.toList()))
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries()))
                        if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) unjar(z.getInputStream(e), target.resolve("test-classes"));
                }
        }
        Path aaptGen = target.resolve("aapt-gen");
        Files.createDirectories(aaptGen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-F", target.resolve("resources.ap_").toString(), "-J", aaptGen.toString(),
            "--output-text-symbols", aaptGen.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> ids = new HashMap<>();
        for (String l : Files.readAllLines(aaptGen.resolve("R.txt"))) {
            String[] t = l.split(" ", 4);
            if (t[0].equals("int")) ids.put(t[1] + "/" + t[2], String.format("0x%08x", swap(Long.decode(t[3]))));
        }
        swapTypes(target.resolve("resources.ap_"));
        checkAppR(base.resolve("src/main/java/com/pelmetor/tvapp/R.java"), ids);
        for (Map.Entry<String, List<String>> e : libSymbols.entrySet()) writeR(gen, e.getKey(), e.getValue(), ids);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
            + "android_custom_package=com.pelmetor.tvapp\n");
    }

    // The app's resources, with a public.xml that gives each one named in the committed R.java its id there.
    static void copyAppRes(Path src, Path dst, Path r, Map<String, List<String>> libSymbols) throws Exception {
        Set<String> names = new HashSet<>();
        for (List<String> l : libSymbols.values()) for (String x : l) { String[] t = x.split(" "); if (t.length == 4 && t[0].equals("int")) names.add(t[1] + "/" + t[2]); }
        if (Files.exists(dst)) try (Stream<Path> s = Files.walk(dst)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
        List<Path> files = new ArrayList<>();
        if (Files.exists(src)) try (Stream<Path> s = Files.walk(src)) { s.filter(Files::isRegularFile).forEach(files::add); }
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        for (Path f : files) {
            Path out = dst.resolve(src.relativize(f).toString());
            Files.createDirectories(out.getParent());
            Files.copy(f, out);
            String folder = f.getParent().getFileName().toString().split("-")[0], file = f.getFileName().toString();
            if (file.endsWith(".xml")) {
                Matcher m = newId.matcher(Files.readString(f));
                while (m.find()) names.add("id/" + m.group(1));
            }
            if (!folder.equals("values")) { names.add(folder + "/" + file.replaceAll("(\\.9)?\\.[^.]+$", "")); continue; }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            for (Element e : children(root)) {
                String tag = e.getTagName(), type = tag.equals("item") ? e.getAttribute("type") : tag.endsWith("-array") ? "array" : tag;
                if (tag.equals("declare-styleable")) {
                    for (Element at : children(e)) if (!at.getAttribute("name").startsWith("android:")) names.add("attr/" + at.getAttribute("name"));
                } else names.add(type + "/" + e.getAttribute("name").replace('.', '_'));
            }
        }
        Pattern cls = Pattern.compile("class (\\w+) \\{"), fld = Pattern.compile("int (\\w+) = (\\d+);");
        StringBuilder pub = new StringBuilder("<resources>\n");
        String type = null;
        for (String l : Files.readAllLines(r)) {
            Matcher m = cls.matcher(l);
            if (m.find()) { type = m.group(1); continue; }
            m = fld.matcher(l);
            if (m.find() && !type.equals("styleable") && names.contains(type + "/" + m.group(1)))
            {
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, publicName(type, m.group(1), files), swap(Long.parseLong(m.group(2)))));
                if (type.equals("id")) pub.append("  <item type=\"id\" name=\"" + m.group(1) + "\"/>\n");
            }
        }
        Files.createDirectories(dst.resolve("values"));
        Files.writeString(dst.resolve("values/public.xml"), pub.append("</resources>\n").toString());
    }

    // Styles are named with dots in XML and with underscores in R.
    static String publicName(String type, String name, List<Path> files) throws IOException {
        if (!type.equals("style")) return name;
        for (Path f : files) {
            Matcher m = Pattern.compile("<style name=\"(" + name.replace("_", "[._]") + ")\"").matcher(Files.readString(f));
            if (m.find()) return m.group(1);
        }
        return name;
    }

    // aapt 1 insists that type 1 of the package is attr, where the committed R.java has anim at 1
    // and attr at 3: aapt gets them the other way round, and the packaged resources are then
    // rewritten with types 1 and 3 swapped in every id they hold.
    static long swap(long id) {
        long t = (id >> 16) & 0xff;
        if ((id >>> 24) != 0x7f || (t != 1 && t != 3)) return id;
        return (id & 0xff00ffffL) | ((4 - t) << 16);
    }

    static void swapTypes(Path apk) throws IOException {
        Path tmp = apk.resolveSibling("resources.tmp");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk)); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) patchTable(buf);
                else if (e.getName().endsWith(".xml") && b.length > 8 && buf.getShort(0) == 0x0003) patchXml(buf, 0, b.length);
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) { CRC32 c = new CRC32(); c.update(b); o.setCrc(c.getValue()); o.setSize(b.length); o.setCompressedSize(b.length); }
                out.putNextEntry(o);
                out.write(b);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapAt(java.nio.ByteBuffer b, int at) { b.putInt(at, (int) swap(b.getInt(at) & 0xffffffffL)); }

    // A Res_value (size, res0, dataType, data) whose data is a reference or attribute.
    static void swapValue(java.nio.ByteBuffer b, int at) {
        int type = b.get(at + 3);
        if (type == 1 || type == 2 || type == 7 || type == 8) swapAt(b, at + 4);
    }

    static void patchTable(java.nio.ByteBuffer b) {
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) != 0x0200) continue;
            int head = b.getShort(c + 2), typeStrings = c + b.getInt(c + 268);
            for (int k = c + head; k < c + b.getInt(c + 4); k += b.getInt(k + 4)) {
                int kind = b.getShort(k);
                if (kind == 0x0001 && k == typeStrings) {
                    int first = b.getInt(k + 28), third = b.getInt(k + 36);
                    b.putInt(k + 28, third);
                    b.putInt(k + 36, first);
                } else if (kind == 0x0202 || kind == 0x0201) {
                    int id = b.get(k + 8);
                    if (id == 1 || id == 3) b.put(k + 8, (byte) (4 - id));
                    if (kind == 0x0202) continue;
                    int count = b.getInt(k + 12), entries = k + b.getInt(k + 16), offsets = k + b.getShort(k + 2);
                    for (int i = 0; i < count; i++) {
                        int off = b.getInt(offsets + 4 * i);
                        if (off == -1) continue;
                        int e = entries + off, size = b.getShort(e) & 0xffff;
                        if ((b.getShort(e + 2) & 1) == 0) { swapValue(b, e + size); continue; }
                        swapAt(b, e + 8);
                        for (int m = 0, n = b.getInt(e + 12); m < n; m++) {
                            swapAt(b, e + size + 12 * m);
                            swapValue(b, e + size + 12 * m + 4);
                        }
                    }
                }
            }
        }
    }

    static void patchXml(java.nio.ByteBuffer b, int start, int end) {
        for (int c = start + b.getShort(start + 2); c < end; c += b.getInt(c + 4)) {
            int kind = b.getShort(c), head = b.getShort(c + 2);
            if (kind == 0x0180) for (int i = c + head; i < c + b.getInt(c + 4); i += 4) swapAt(b, i);
            else if (kind == 0x0104) swapValue(b, c + head + 4);
            else if (kind == 0x0102) {
                int ext = c + head, first = ext + (b.getShort(ext + 8) & 0xffff), size = b.getShort(ext + 10) & 0xffff, n = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < n; i++) swapValue(b, first + i * size + 12);
            }
        }
    }

    static void loadFramework() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).start();
        Pattern spec = Pattern.compile("spec resource 0x\\S+ android:(\\w+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (!m.find()) continue;
                frameworkNames.add(m.group(1) + "/" + m.group(2));
                if (m.group(1).equals("attr")) frameworkAttrs.add(m.group(2));
            }
        }
        p.waitFor();
    }

    // Default-locale folders only, and none for a platform newer than aapt's framework.
    static boolean keepFolder(String folder) {
        String[] q = folder.split("-");
        for (int i = 1; i < q.length; i++) {
            if (q[i].matches("v\\d+") && Integer.parseInt(q[i].substring(1)) > MAX_API) return false;
            if (i == 1 && (q[i].matches("[a-z]{2,3}") || q[i].startsWith("b+")) && !q[i].matches("land|port|night|car|desk|television|watch|notnight|round|ldrtl|ldltr|large|small|normal|xlarge|long")) return false;
        }
        return true;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            Path f = dir.resolve(n);
            Files.createDirectories(f.getParent());
            Files.write(f, z.readAllBytes());
        }
    }

    static final Map<String, String> macros = new HashMap<>();

    static byte[] rewrite(byte[] b, String folder) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
        Element root = d.getDocumentElement();
        if (folder.startsWith("values")) {
            for (Element e : children(root)) {
                String tag = e.getTagName();
                if (tag.equals("macro")) { macros.put(e.getAttribute("name"), e.getTextContent().trim()); root.removeChild(e); }
                else if (tag.equals("id")) { Element i = d.createElement("item"); i.setAttribute("type", "id"); i.setAttribute("name", e.getAttribute("name")); root.replaceChild(i, e); }
                else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                    Element i = d.createElement("item"); i.setAttribute("type", "dimen"); i.setAttribute("format", "fraction");
                    i.setAttribute("name", e.getAttribute("name")); i.setTextContent(e.getTextContent().trim()); root.replaceChild(i, e);
                } else if (tag.equals("declare-styleable")) {
                    Set<String> seen = new HashSet<>();
                    for (Element at : children(e)) {
                        String n = at.getAttribute("name");
                        if (!seen.add(n) || (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8)))) e.removeChild(at);
                        else if (n.startsWith("android:")) at.removeAttribute("format");
                    }
                } else if (tag.equals("style")) {
                    for (Element it : children(e)) {
                        String n = it.getAttribute("name");
                        if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) e.removeChild(it);
                        else if (!frameworkOk(it.getTextContent().trim())) e.removeChild(it);
                    }
                }
            }
        }
        cleanAttrs(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        String s = w.toString();
        if (folder.startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
        return s.getBytes("UTF-8");
    }

    // A reference into the framework that the API level of aapt's framework lacks.
    static boolean frameworkOk(String v) {
        Matcher m = Pattern.compile("^[?@]android:(?:(\\w+)/)?(\\S+)$").matcher(v);
        if (!m.find()) return true;
        String type = m.group(1) == null ? "attr" : m.group(1);
        return frameworkNames.contains(type + "/" + m.group(2));
    }

    static void cleanAttrs(Element e) {
        NamedNodeMap at = e.getAttributes();
        for (int i = at.getLength() - 1; i >= 0; i--) {
            Attr x = (Attr) at.item(i);
            if ((ANDROID_NS.equals(x.getNamespaceURI()) && !frameworkAttrs.contains(x.getLocalName())) || !frameworkOk(x.getValue()))
                e.removeAttributeNode(x);
        }
        for (Element c : children(e)) cleanAttrs(c);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    // The committed R.java keeps its numeric ids: each resource that exists must have aapt's id.
    static void checkAppR(Path r, Map<String, String> ids) throws IOException {
        Pattern cls = Pattern.compile("class (\\w+) \\{"), fld = Pattern.compile("int (\\w+) = (\\d+);");
        String type = null;
        List<String> bad = new ArrayList<>();
        for (String l : Files.readAllLines(r)) {
            Matcher m = cls.matcher(l);
            if (m.find()) { type = m.group(1); continue; }
            m = fld.matcher(l);
            if (!m.find() || type.equals("styleable")) continue;
            String v = ids.get(type + "/" + m.group(1));
            if (v != null && Long.decode(v) != Long.parseLong(m.group(2))) bad.add(type + "/" + m.group(1) + " is " + v);
        }
        if (!bad.isEmpty()) throw new IllegalStateException("R.java ids differ from aapt's (add them to res/values/public.xml): " + bad);
    }

    static void writeR(Path gen, String pkg, List<String> rtxt, Map<String, String> ids) throws IOException {
        Map<String, TreeMap<String, String>> types = new TreeMap<>();
        Map<String, String[]> arrays = new LinkedHashMap<>();
        Map<String, List<String[]>> indexes = new HashMap<>();
        for (String l : rtxt) {
            String[] t = l.split(" ", 4);
            if (t.length < 4) continue;
            if (t[0].equals("int[]")) { arrays.put(t[2], t[3].replaceAll("[{} ]", "").split(",")); continue; }
            if (t[1].equals("styleable")) continue;
            types.computeIfAbsent(t[1], k -> new TreeMap<>()).put(t[2], ids.getOrDefault(t[1] + "/" + t[2], "0"));
        }
        for (String l : rtxt) {
            String[] t = l.split(" ", 4);
            if (t.length == 4 && t[0].equals("int") && t[1].equals("styleable")) {
                int u = t[2].length();
                String owner = null;
                for (String arr : arrays.keySet()) if (t[2].startsWith(arr + "_") && (owner == null || arr.length() > owner.length())) owner = arr;
                if (owner != null) indexes.computeIfAbsent(owner, k -> new ArrayList<>()).add(new String[]{t[2].substring(owner.length() + 1), t[3]});
            }
        }
        TreeMap<String, String> styleable = new TreeMap<>();
        for (Map.Entry<String, String[]> e : arrays.entrySet()) {
            List<long[]> attrs = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String[] ix : indexes.getOrDefault(e.getKey(), List.of())) {
                int i = Integer.parseInt(ix[1]);
                long v = Long.decode(e.getValue()[i].isEmpty() ? "0" : e.getValue()[i]);
                if (!(ix[0].startsWith("android_") && v >>> 24 == 1)) v = Long.decode(ids.getOrDefault("attr/" + ix[0], "0"));
                attrs.add(new long[]{v, names.size()});
                names.add(ix[0]);
            }
            attrs.sort(Comparator.comparingLong(x -> x[0]));
            StringBuilder arr = new StringBuilder("{ ");
            for (int i = 0; i < attrs.size(); i++) {
                arr.append(i > 0 ? ", " : "").append(String.format("0x%x", attrs.get(i)[0]));
                styleable.put(e.getKey() + "_" + names.get((int) attrs.get(i)[1]), Integer.toString(i));
            }
            styleable.put(e.getKey() + "[]", arr.append(" }").toString());
        }
        types.put("styleable", styleable);
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, TreeMap<String, String>> t : types.entrySet()) {
            s.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (Map.Entry<String, String> f : t.getValue().entrySet()) {
                if (f.getKey().endsWith("[]")) s.append("    public static int[] ").append(f.getKey(), 0, f.getKey().length() - 2).append(" = new int[] ").append(f.getValue()).append(";\n");
                else s.append("    public static int ").append(f.getKey()).append(" = ").append(f.getValue()).append(";\n");
            }
            s.append("  }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, s.append("}\n").toString());
    }
}
