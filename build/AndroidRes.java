/*
 * Prepares an Android build's resources and classes in a fixed order: unpack the AARs, copy and
 * rewrite their res trees, build the framework stub, run aapt once, and write each library's
 * R.java. The order matters because the main aapt run needs the copied res dirs and the stub apk,
 * and the R.java step reads the R.txt that this aapt run writes. The static helpers handle zips,
 * file walks, tree deletion and processes for every step. run stops the build at the first command
 * that exits nonzero.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec:exec at generate-sources), usage: java build/AndroidRes.java <android-all.jar>
 *
 * 1. Unpacks every target/aar/*.aar; its classes go into target/classes.
 * 2. Copies each AAR's res/ to target/android/res/<name>, rewritten where Debian's aapt v1 refuses it.
 * 3. Builds a small framework stub apk with the attrs and colours of API > 29 that framework-res lacks.
 * 4. Runs aapt over src/main/res and all AAR res: R for com.prirelia.editor, R.txt, resources.ap_.
 * 5. Writes each AAR package's R.java from its own R.txt with the merged values.
 * 6. Rewrites kotlin-parcelize-compiler for the plain (non-embeddable) Kotlin compiler.
 */
public class AndroidRes {
    /**
     * Root of all output, relative to the working directory; every path below resolves under it.
     */
    static final Path T = Paths.get("target");
    /**
     * Used as -I for both the stub and the app, and dumped once so the stub only defines what this
     * apk lacks.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path aarDir = T.resolve("aar"), classes = T.resolve("classes"), android = T.resolve("android");
        Files.createDirectories(classes);
        Files.createDirectories(android.resolve("assets"));
        // res is wiped on each run so a dropped AAR leaves no tree behind, but classes is not, so
        // unpacked classes pile up across runs.
        deleteTree(android.resolve("res"));
        // Both maps are keyed by the AAR file name without .aar; TreeMap keeps the -S order and
        // the R.java output stable from run to run.
        Map<String, Path> resDirs = new TreeMap<>();
        Map<String, String> packages = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorted, so if two AARs hold the same class path, the later one by name wins, since
            // unzip replaces existing files.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path x = aarDir.resolve("x").resolve(name);
            // Each AAR gets its own x/<name> dir, cleared first so nothing is left from an earlier
            // unpack.
            deleteTree(x);
            unzip(aar, x);
            Path cj = x.resolve("classes.jar");
            if (Files.exists(cj)) unzip(cj, classes);
            Path libs = x.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                for (Path j : s.collect(Collectors.toList())) if (j.toString().endsWith(".jar")) unzip(j, classes);
            }
            // read throws if an AAR has no manifest; a manifest without a package attribute just
            // gets no R.java.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(x.resolve("AndroidManifest.xml")));
            if (m.find()) packages.put(name, m.group(1));
            if (Files.isDirectory(x.resolve("res"))) resDirs.put(name, x.resolve("res"));
        }
        // Removed so the merged class dir carries no module descriptor from whichever jar was
        // unpacked last.
        Files.deleteIfExists(classes.resolve("module-info.class"));

        // @macro (material 1.11) is unknown to aapt v1: collect every macro and expand it.
        Map<String, String> macros = new HashMap<>();
        // Matches only bodies without a '<'; a later values file overwrites an earlier macro of
        // the same name.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path res : resDirs.values()) for (Path f : files(res)) {
            // Only files in values* dirs, such as values-night, are searched for macros.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        List<String> resArgs = new ArrayList<>();
        for (Map.Entry<String, Path> e : resDirs.entrySet()) {
            Path out = android.resolve("res").resolve(e.getKey());
            for (Path f : files(e.getValue())) {
                // relativize keeps the res layout, e.g. res/layout/a.xml lands at
                // target/android/res/<name>/layout/a.xml.
                Path dest = out.resolve(e.getValue().relativize(f).toString());
                Files.createDirectories(dest.getParent());
                // Non-XML files such as PNGs are copied byte for byte; only XML goes through
                // rewrite.
                if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
                Files.write(dest, rewrite(read(f), f.getParent().getFileName().toString().startsWith("values"), macros)
                        .getBytes(StandardCharsets.UTF_8));
            }
            // An AAR res with no regular files creates no out dir, so it is never passed to aapt
            // as -S.
            if (!Files.isDirectory(out)) continue;
            resArgs.add("-S");
            resArgs.add(out.toString());
        }

        // Must exist before the main aapt run, which takes it as a second -I.
        Path stub = frameworkStub(android, args[0]);

        Path gen = T.resolve("generated-sources").resolve("r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes R.java; --auto-add-overlay lets the later -S dirs add resources that
        // src/main/res doesn't declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", stub.toString(), "-S", "src/main/res"));
        cmd.addAll(resArgs);
        // --output-text-symbols puts R.txt in target/android, which the R.java step below reads.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.ap_").toString()));
        run(cmd);

        // Dependencies' R classes, as AGP writes them: their own symbols, the merged values.
        Map<String, String> merged = new HashMap<>();
        // Each line reads '<int|int[]> <type> <name> <value>', e.g. 'int attr colorPrimary
        // 0x7f030001', keyed as 'attr colorPrimary'; the split limit of 4 keeps an int[] value
        // like '{ 0x7f030001, 0x7f030002 }' whole.
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], line);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Map.Entry<String, String> e : packages.entrySet()) {
            Path rtxt = aarDir.resolve("x").resolve(e.getKey()).resolve("R.txt");
            // The app package's R already comes from aapt -J, so it is not written again here.
            if (!Files.exists(rtxt) || e.getValue().equals("com.prirelia.editor")) continue;
            // AARs sharing a package merge into one R, and the TreeSet drops repeated
            // declarations.
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(e.getValue(), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                // A symbol that the merged table lacks gets no field at all rather than a made-up
                // id.
                if (p.length < 3 || !merged.containsKey(p[1] + " " + p[2])) continue; // stale symbol
                String[] q = merged.get(p[1] + " " + p[2]).split(" ", 4);
                // Type and value come from the merged line, so a library's styleable arrays and
                // ids equal what aapt built for the app.
                String decl = q[0].equals("int[]")
                        ? "public static final int[] " + q[2] + " = " + q[3] + ";"
                        : "public static final int " + q[2] + " = " + q[3] + ";";
                types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(decl);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            // TreeSet orders whole declaration strings, so int fields come before int[] ones, each
            // run sorted by name.
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            // Written beside aapt's own R.java, e.g. package a.b.c lands at a/b/c/R.java.
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, sb.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }

        parcelizePlugin();
    }

    /**
     * Edits resource XML with plain regexes; values tells whether the file sits in a values* dir.
     */
    static String rewrite(String s, boolean values, Map<String, String> macros) {
        // Up to five passes, so a macro whose value names another macro resolves through five
        // levels; an unknown name is put back as is.
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            s = m.appendTail(sb).toString();
        }
        // Outside values files a quoted @id/x reference gets a '+', so aapt creates the id even if
        // nothing declares it.
        if (!values) return s.replace("\"@id/", "\"@+id/");
        // The macro definitions are removed once their uses are expanded.
        s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
        // Drops format from attrs named android:, in either attribute order, e.g. <attr
        // name="android:textSize" format="dimension"/> becomes <attr name="android:textSize"/>.
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        // A dimen ending in % becomes an item, e.g. <dimen name="w">50%</dimen> turns into <item
        // name="w" type="dimen">50%</item>.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        return s;
    }

    /** Attrs and colours that android-all's R names and the Debian framework-res lacks. */
    static Path frameworkStub(Path android, String androidAll) throws Exception {
        Path dir = android.resolve("framework-stub");
        deleteTree(dir);
        Path values = dir.resolve("res").resolve("values");
        Files.createDirectories(values);
        Set<String> known = new HashSet<>();
        // Matches dump lines such as 'spec resource 0x... android:attr/theme' and records
        // 'attr/theme'.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)");
        for (String line : run(List.of("aapt", "dump", "resources", FRAMEWORK)).split("\n")) {
            Matcher m = spec.matcher(line);
            if (m.find()) known.add(m.group(1) + "/" + m.group(2));
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), def = new StringBuilder("<resources>\n");
        // A null parent makes android.R load from the android-all jar only, not from this JVM's
        // class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color")) {
                for (Field f : cl.loadClass("android.R$" + type).getFields()) {
                    // Only static int fields are resource ids.
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    int id = f.getInt(null);
                    // Skips names that framework-res already has, and any id whose upper 16 bits
                    // equal 0x01b7.
                    if (known.contains(type + "/" + f.getName()) || (id >>> 16) == 0x01b7) continue;
                    // public.xml pins each missing name to its exact android-all id.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.getName(), id));
                    // Placeholder definitions: every attr takes a wide format list, and every
                    // colour is an opaque grey.
                    def.append(type.equals("attr")
                            ? "  <attr name=\"" + f.getName() + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"
                            : "  <color name=\"" + f.getName() + "\">#ff808080</color>\n");
                }
            }
        }
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
        Files.writeString(values.resolve("values.xml"), def.append("</resources>\n"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-stub.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** The Central plugin expects kotlin-compiler-embeddable's relocated IntelliJ packages. */
    static void parcelizePlugin() throws IOException {
        Path in = T.resolve("kotlin-plugins").resolve("kotlin-parcelize-compiler.jar");
        Path out = T.resolve("kotlin-plugins").resolve("parcelize.jar");
        // Each match in a class's constant-pool strings shrinks by 21 bytes, e.g.
        // org/jetbrains/kotlin/com/intellij/a/B becomes com/intellij/a/B.
        byte[] from = "org/jetbrains/kotlin/com/intellij/".getBytes(StandardCharsets.UTF_8);
        byte[] to = "com/intellij/".getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                // Only .class entries are patched; all other entries are copied unchanged.
                if (e.getName().endsWith(".class")) data = rewriteConstants(data, from, to);
                // A fresh ZipEntry carries no stored size or CRC, which would be stale once a
                // class shrinks.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static byte[] rewriteConstants(byte[] c, byte[] from, byte[] to) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // Magic number and minor/major version, 8 bytes, copied as is.
        out.write(in.readNBytes(8));
        // The count is one more than the number of entries, and index 0 is unused, so the loop
        // starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Tag 1 is a modified-UTF-8 string: a 2-byte byte length, then the bytes; the
                // length is rewritten since replacement shortens it.
                case 1 -> {
                    byte[] s = in.readNBytes(in.readUnsignedShort());
                    byte[] r = replace(s, from, to);
                    out.writeShort(r.length);
                    out.write(r);
                }
                // The other tags have fixed-size payloads and are copied untouched.
                case 7, 8, 16, 19, 20 -> out.write(in.readNBytes(2));
                case 15 -> out.write(in.readNBytes(3));
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.write(in.readNBytes(4));
                // Long and double constants take two pool slots, so the index skips one.
                case 5, 6 -> { out.write(in.readNBytes(8)); i++; }
                // For an unknown tag, the size of what follows can't be known, so the class is
                // rejected.
                default -> throw new IOException("constant tag " + tag);
            }
        }
        // The rest of the class refers to the pool by index, and no index moves, so it is copied
        // verbatim.
        out.write(in.readAllBytes());
        return bout.toByteArray();
    }

    static byte[] replace(byte[] s, byte[] from, byte[] to) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Scans left to right, writing to for each non-overlapping match of from and copying other
        // bytes one by one.
        for (int i = 0; i < s.length; ) {
            if (i + from.length <= s.length && Arrays.equals(s, i, i + from.length, from, 0, from.length)) {
                o.writeBytes(to);
                i += from.length;
            } else o.write(s[i++]);
        }
        return o.toByteArray();
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside dest, such as ../ names, are
                // skipped.
                Path p = dest.resolve(e.getName()).normalize();
                if (!p.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets a later archive overwrite files from an earlier one.
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorted, so copying and macro collection always run in the same order.
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent, so each dir is empty when it
            // goes.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /** Runs a command and returns what it printed; aapt's many harmless warnings show only when it fails. */
    static String run(List<String> cmd) throws Exception {
        // stderr is merged into stdout, so a single read drains both and the child can't stall on
        // a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            // Only the first two words go in the message, e.g. 'failed: aapt package'.
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
        return out;
    }
}
