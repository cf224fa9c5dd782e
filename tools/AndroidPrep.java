/*
 * Prepares Android classes, resources and R classes for a Maven build; main reads key=value
 * arguments into opt and returns early when a stamp shows nothing has changed. Otherwise it wipes
 * target/android and runs the steps in a fixed order. unpackAar fills two shared collections,
 * resDirs and libSymbols, which later feed the aapt command and writeR. The shim apk must exist
 * before the main aapt run, and R.txt must exist before the R classes are written. The test config
 * and the stamp are written last, so a failed run leaves no stamp and reruns next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources as
 * {@code java tools/AndroidPrep.java key=value ...} (JDK 17 single-file launch, no compile step).
 *
 * 1. Unpacks every AAR's classes.jar (+ libs/*.jar) from aars= into target/classes and from testAars= into
 *    target/test-classes, so kotlinc, javac and surefire see them with no extra class-path configuration.
 * 2. Copies every AAR's res/ into target/android/res/NAME, rewritten so that aapt 1 accepts it (see fixXml):
 *    drops qualifier folders newer than frameworkApi= (framework-res.apk is API 29).
 * 3. Builds a one-attribute "android" shim package (shimAttrs=, real API 31+ ids) so that base-folder references
 *    such as core's {@code <attr name="android:lStar"/>} link against the API 29 framework-res.apk.
 * 4. Runs aapt once: app res first, then every library res as overlay -> target/android/resources.ap_ + R.txt.
 * 5. Writes R.java for the app package (all symbols) and for every library package that has an R.txt (only the
 *    symbols in its R.txt, with the final ids), compiles them into target/classes.
 * 6. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric (binary resources).
 */
public class AndroidPrep {
    /**
     * Filled once by main from the arguments and only read afterwards.
     */
    static final Map<String, String> opt = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        // Each argument splits at its first '=', so the value may itself contain '='. A repeated
        // key keeps the last value, and an argument without '=' throws
        // StringIndexOutOfBoundsException.
        for (String a : args) opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        // target, manifest and res are required: a missing one makes Path.of(null) throw
        // NullPointerException.
        Path target = Path.of(opt.get("target")).toAbsolutePath();
        Path work = target.resolve("android"), classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path manifest = Path.of(opt.get("manifest")).toAbsolutePath(), appRes = Path.of(opt.get("res")).toAbsolutePath();
        // A missing or non-directory folder gives an empty list (see listAars), so both options
        // may be left out.
        List<Path> aars = listAars(opt.get("aars")), testAars = listAars(opt.get("testAars"));
        int frameworkApi = Integer.parseInt(opt.getOrDefault("frameworkApi", "29"));

        Path stamp = work.resolve("stamp");
        // key: the arguments plus name/size/time of every AAR (dependency:copy keeps the repository file's time)
        StringBuilder key = new StringBuilder(String.join("\n", args));
        for (Path p : aars) key.append('\n').append(p.getFileName()).append(':').append(Files.size(p)).append(':').append(p.toFile().lastModified());
        for (Path p : testAars) key.append('\n').append(p.getFileName()).append(':').append(Files.size(p)).append(':').append(p.toFile().lastModified());
        List<Path> inputs = new ArrayList<>();
        inputs.add(manifest);
        // The script's own path, so editing it also counts as a changed input.
        inputs.add(Path.of(opt.get("self")));
        if (Files.isDirectory(appRes)) try (Stream<Path> s = Files.walk(appRes)) { s.forEach(inputs::add); }
        String appPackage = manifestPackage(Files.readString(manifest));
        Path testConfig = testClasses.resolve("com/android/tools/test_config.properties");
        // All four checks must hold to skip: the same key, an existing test config, an existing
        // app R.class (a cleaned classes folder forces a rerun), and no input newer than the
        // stamp.
        if (Files.exists(stamp) && Files.readString(stamp).equals(key.toString()) && Files.exists(testConfig)
                && Files.exists(classes.resolve(appPackage.replace('.', '/') + "/R.class"))
                && inputs.stream().allMatch(p -> p.toFile().lastModified() <= stamp.toFile().lastModified())) {
            System.out.println("[android] up to date");
            return;
        }
        // Deleting work also removes the old stamp, so if any later step throws, the next build
        // starts over.
        deleteTree(work);
        Files.createDirectories(work.resolve("gen"));

        // 1 + 2: classes and resources of every AAR
        List<String> resDirs = new ArrayList<>();
        // A TreeMap keeps the library R classes in package order; two AARs with the same package
        // merge their symbol sets.
        Map<String, Set<String>> libSymbols = new TreeMap<>(); // library package -> "type name" from its R.txt
        for (Path aar : aars) unpackAar(aar, classes, work.resolve("res"), frameworkApi, resDirs, libSymbols);
        // A null resOut makes unpackAar return right after unpacking classes, so the null lists
        // are never touched.
        for (Path aar : testAars) unpackAar(aar, testClasses, null, frameworkApi, null, null);

        // 3: shim package "android" with attributes missing from framework-res.apk
        String aapt = opt.getOrDefault("aapt", "aapt");
        // framework-res always comes first; the shim, if built, is added after it.
        List<String> includes = new ArrayList<>(List.of("-I", opt.get("frameworkRes")));
        String shimAttrs = opt.getOrDefault("shimAttrs", "");
        if (!shimAttrs.isBlank()) {
            Path shim = work.resolve("shim");
            StringBuilder x = new StringBuilder("<resources>\n");
            // Each entry is "name:id". The public tag pins the attribute to that id, and an entry
            // without ':' throws ArrayIndexOutOfBoundsException on nv[1].
            for (String s : shimAttrs.split(",")) {
                String[] nv = s.trim().split(":");
                x.append("  <attr name=\"").append(nv[0]).append("\" format=\"float|integer|reference|color|dimension|string|boolean\"/>\n")
                 .append("  <public type=\"attr\" name=\"").append(nv[0]).append("\" id=\"").append(nv[1]).append("\"/>\n");
            }
            write(shim.resolve("res/values/attrs.xml"), x.append("</resources>\n").toString());
            // The package is named "android" so that android:NAME references also resolve against
            // this shim.
            write(shim.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
            run(aapt, "package", "-f", "-x", "-M", shim.resolve("AndroidManifest.xml").toString(),
                "-S", shim.resolve("res").toString(), "-F", work.resolve("shim.apk").toString());
            includes.addAll(List.of("-I", work.resolve("shim.apk").toString()));
        }

        // 4: one aapt run: app first (wins), libraries as overlays
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
            "-M", manifest.toString(), "-J", work.resolve("gen").toString(),
            "-F", work.resolve("resources.ap_").toString(), "--output-text-symbols", work.toString()));
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (String d : resDirs) cmd.addAll(List.of("-S", d));
        // The default is relative to the working directory, that is, where Maven runs.
        Path assets = Path.of(opt.getOrDefault("assets", "src/main/assets")).toAbsolutePath();
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(includes);
        run(cmd.toArray(new String[0]));

        // 5: R classes
        List<String[]> symbols = new ArrayList<>(); // {type, name, javaDeclaration}
        // R.txt lines read "int TYPE NAME VALUE" or "int[] styleable NAME { ... }". The limit of 4
        // keeps a space-filled array initializer whole in p[3], so "int string title ID" becomes
        // {string, title, "int title = ID"}.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            String decl = p[0].equals("int[]") ? "int[] " + p[2] + " = " + p[3] : "int " + p[2] + " = " + p[3];
            symbols.add(new String[] {p[1], p[2], decl});
        }
        List<Path> sources = new ArrayList<>();
        // The app's R gets every symbol (only is null).
        sources.add(writeR(work.resolve("r"), appPackage, symbols, null));
        // the code also imports the app's R from these packages (extraRPackages=): each gets all symbols
        for (String pkg : opt.getOrDefault("extraRPackages", "").split(","))
            if (!pkg.isBlank()) sources.add(writeR(work.resolve("r"), pkg.trim(), symbols, null));
        // Each library R holds only the symbols from its own R.txt, with the ids aapt just
        // assigned. A library symbol missing from the app-wide R.txt is dropped, because writeR
        // iterates the app symbols. The app package is skipped so its full R is not overwritten by
        // a subset.
        for (var e : libSymbols.entrySet())
            if (!e.getKey().equals(appPackage)) sources.add(writeR(work.resolve("r"), e.getKey(), symbols, e.getValue()));
        // Compiled straight into target/classes, next to the unpacked library classes.
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "-d", classes.toString()));
        sources.forEach(s -> javac.add(s.toString()));
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of R classes failed");

        // 6: Robolectric's build-system API file (read by RobolectricTestRunner / DefaultManifestFactory)
        write(testConfig,
            "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
            + "android_custom_package=" + appPackage + "\n");
        // Written last: its presence means every step succeeded, and its modification time is the
        // bar the next run's inputs are measured against.
        Files.writeString(stamp, key.toString());
        System.out.println("[android] " + aars.size() + " AARs, " + resDirs.size() + " res dirs, " + sources.size() + " R classes");
    }

    /**
     * Makes two passes over the zip. The first unpacks the jars and gathers every macro defined in
     * any res/values* XML, so the second pass can inline a macro used in a file that comes before
     * its definition. Output goes to resOut/NAME/res, where NAME is the file name without ".aar".
     */
    static void unpackAar(Path aar, Path classesOut, Path resOut, int frameworkApi, List<String> resDirs,
                          Map<String, Set<String>> libSymbols) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        try (ZipFile z = new ZipFile(aar.toFile())) {
            Map<String, String> macros = new HashMap<>();
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                // Jars unpack into one folder in zip entry order; a class already there is
                // overwritten.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                    try (InputStream in = z.getInputStream(e)) { unjar(in, classesOut); }
                else if (n.matches("res/values[^/]*/[^/]+\\.xml") && resOut != null) {
                    // A macro's value is the text up to the first '<', trimmed; a name defined
                    // twice keeps the last value.
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text(z, e));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
            if (resOut == null) return;
            Path out = resOut.resolve(name);
            boolean anyRes = false;
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory() || !n.startsWith("res/")) continue;
                // The qualifier folder, for example "values-v31" from "res/values-v31/values.xml".
                String dir = n.split("/")[1];
                Matcher v = Pattern.compile("-v(\\d+)$").matcher(dir);
                // Only a strictly higher API is dropped: with frameworkApi 29, values-v29 and
                // drawable-v21 are kept.
                if (v.find() && Integer.parseInt(v.group(1)) > frameworkApi) continue; // e.g. values-v31: needs API 31 attrs
                // n still starts with "res/", so files land under out/res, the folder later passed
                // to aapt.
                Path f = out.resolve(n);
                Files.createDirectories(f.getParent());
                // Any folder starting with "values" (values, values-night, values-v21) gets the
                // values rewrites. Non-XML files such as images are copied byte for byte.
                if (n.endsWith(".xml")) write(f, fixXml(text(z, e), dir.startsWith("values"), macros));
                else try (InputStream in = z.getInputStream(e)) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
                anyRes = true;
            }
            // An AAR whose resources were all filtered out adds no -S folder.
            if (anyRes) resDirs.add(out.resolve("res").toString());
            ZipEntry rtxt = z.getEntry("R.txt"), man = z.getEntry("AndroidManifest.xml");
            // Symbols are recorded only when both R.txt and a manifest exist, since the manifest
            // gives the package. Each line's second and third words form the "type name" key that
            // writeR checks.
            if (rtxt != null && man != null) {
                Set<String> syms = new HashSet<>();
                for (String line : text(z, rtxt).split("\n"))
                    if (!line.isBlank()) { String[] p = line.trim().split(" "); syms.add(p[1] + " " + p[2]); }
                if (!syms.isEmpty()) libSymbols.computeIfAbsent(manifestPackage(text(z, man)), k -> new HashSet<>()).addAll(syms);
            }
        }
    }

    /** Source-level rewrites of aapt2-era library XML into what aapt 1 (v0.2, Android 10) accepts. */
    static String fixXml(String t, boolean values, Map<String, String> macros) {
        // <macro> (aapt2 only): inline every @macro/name reference, drop the definitions
        t = t.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // Macros come only from the same AAR. An unknown name keeps its @macro/ text, and
        // quoteReplacement makes '$' and '\' in a value literal.
        t = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        if (values) {
            // <id name=".."/> shorthand -> <item type="id" .../>
            t = t.replace("<id name=", "<item type=\"id\" name=");
            // fraction in a <dimen> ("30%") is only accepted in <item type="dimen">
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            // <attr name="android:x" format=".."/> inside declare-styleable would re-define a framework attr
            t = t.replaceAll("(<attr\\b[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
            // The previous rewrite covers format written after name; this one covers format
            // written before it, so <attr format="color" name="android:x"/> becomes <attr
            // name="android:x"/>. Attributes that are not android: keep their format.
            t = t.replaceAll("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:)", "$1$2");
        } else {
            // forward references to ids declared later (aapt2 tolerates, aapt 1 does not)
            t = t.replace("\"@id/", "\"@+id/");
        }
        return t;
    }

    /**
     * Groups the symbols by type into nested classes, sorted by type name; inside each type, R.txt
     * order is kept. When only is given, a symbol is kept only if "type name" is in it, and no
     * match still gives an empty R class. The same package written twice overwrites the same file.
     */
    static Path writeR(Path dir, String pkg, List<String[]> symbols, Set<String> only) throws IOException {
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String[] s : symbols)
            if (only == null || only.contains(s[0] + " " + s[1]))
                byType.computeIfAbsent(s[0], k -> new StringBuilder())
                      .append("    public static final ").append(s[2]).append(";\n");
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        byType.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n")
                                          .append(body).append("  }\n"));
        Path f = dir.resolve(pkg.replace('.', '/')).resolve("R.java");
        write(f, src.append("}\n").toString());
        return f;
    }

    /**
     * The caller closes in; zin is left open because closing it would close in too.
     */
    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Directories are created as files need them, and each jar's manifest is skipped, so
            // jars never overwrite one another's MANIFEST.MF.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Lists only the top level, and only names ending in ".aar". Absolute, sorted paths keep the
     * stamp key and unpack order the same from run to run.
     */
    static List<Path> listAars(String dir) throws IOException {
        if (dir == null || !Files.isDirectory(Path.of(dir))) return List.of();
        try (Stream<Path> s = Files.list(Path.of(dir))) {
            return s.filter(p -> p.toString().endsWith(".aar")).map(Path::toAbsolutePath).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Takes the first package="..." anywhere in the text, which need not be the manifest element,
     * and throws when there is none.
     */
    static String manifestPackage(String manifest) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no package= in manifest");
        return m.group(1);
    }

    static String text(ZipFile z, ZipEntry e) throws IOException {
        try (InputStream in = z.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static void write(Path f, String s) throws IOException {
        Files.createDirectories(f.getParent());
        Files.writeString(f, s);
    }

    /**
     * stderr is merged into stdout, and all output is read before waitFor, so aapt can't stall on
     * a full pipe. The kept lines are printed only after aapt exits, and a non-zero exit throws
     * with the full command.
     */
    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
            // harmless: the shim's attr table is longer than framework-res's
            .filter(l -> !l.contains("entry index(") && !l.contains("entry count inconsistent") && !l.isBlank())
            .collect(Collectors.toList());
        int rc = p.waitFor();
        out.forEach(l -> System.out.println("[aapt] " + l));
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // The reverse order deletes children before their parents. A delete that fails is ignored,
        // so that file and its folders stay.
        try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
