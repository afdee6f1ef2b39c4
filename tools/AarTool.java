/*
 * Two build steps run from the command line. `classes` unpacks the jars inside each listed AAR
 * into one directory, and a stamp file lets it skip work when the list is unchanged. `resources`
 * unpacks each AAR's `res/` into numbered directories and rewrites values XML for aapt v1. It can
 * merge library manifests through a DOM, then runs aapt with the app and library resource dirs.
 * Once aapt succeeds it appends assets to the APK and adds alias fields to the generated R.java
 * files. Nothing is shared between steps except files on disk, so aapt must finish before the APK
 * and R.java files are post-processed.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper for the pure-Maven Android build; run by exec-maven-plugin as a single-file Java program
 * ({@code java tools/AarTool.java ...}), so it needs nothing but the JDK and works on any CPU.
 *
 * <pre>
 * classes   --aars LISTFILE --out DIR
 *     Extracts classes.jar (and libs/*.jar) of every AAR named in LISTFILE (a path-separator separated list, as
 *     written by maven-dependency-plugin:build-classpath) into DIR.
 *
 * resources --aars LISTFILE --work DIR --manifest APP_MANIFEST --res APP_RES [--assets DIR] [--extra-packages P1:P2] --gen GEN_DIR --apk OUT
 *           [--framework APK] [--aapt EXE] [--strip-android-attrs a,b] [--min-sdk N] [--target-sdk N]
 *     Extracts res/ of every AAR into WORK, drops references to framework attributes that the API-29
 *     framework-res.apk of Debian's aapt does not know (default: lStar), then runs
 *     aapt package -m --auto-add-overlay with the app's res first and one -S per library, generating R.java for
 *     the app package and, with the same ids, for every library package (--extra-packages), plus the resource
 *     APK that Robolectric loads.
 *     With --merged-manifest OUT it first writes a merged manifest (the app manifest plus the <application>
 *     components, permissions and application attributes of the AARs' manifests; ${applicationId} replaced, relative
 *     names resolved, same-named elements merged as tools:node="merge" would) and gives that one to aapt.
 * </pre>
 */
public class AarTool {
  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Options are read as flag/value pairs after the subcommand, with one leading `--` removed. A
    // trailing flag with no value is ignored, and a repeated flag keeps its last value. For
    // example `classes --aars l.txt --out d` gives {aars=l.txt, out=d}.
    for (int i = 1; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    switch (args.length == 0 ? "" : args[0]) {
      // A missing `--aars` or `--out` passes null to `Paths.get`, which throws
      // NullPointerException.
      case "classes": classes(Paths.get(o.get("aars")), Paths.get(o.get("out"))); break;
      case "resources": resources(o); break;
      default: throw new IllegalArgumentException("usage: AarTool classes|resources ...");
    }
  }

  static List<Path> aars(String listFile) throws IOException {
    String s = Files.readString(Paths.get(listFile)).trim();
    if (s.isEmpty()) return List.of();
    // Entries not ending in `.aar` are dropped and list order is kept, so "x.jar:b.aar:a.aar"
    // gives [b.aar, a.aar]. That order later decides directory numbering, overwrite order and `-S`
    // order.
    return Arrays.stream(s.split(Pattern.quote(File.pathSeparator)))
        .map(String::trim).filter(p -> p.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
  }

  // ------------------------------------------------------------------ classes

  static void classes(Path listFile, Path out) throws IOException {
    List<Path> aars = aars(listFile.toString());
    // up-to-date check: same AAR list as the last extraction into this directory -> nothing to do
    Path stamp = out.resolve("META-INF/aar-classes.stamp");
    String list = Files.readString(listFile);
    if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(list)) {
      System.out.println("[AarTool] " + aars.size() + " AARs already extracted in " + out);
      return;
    }
    Files.createDirectories(out);
    // Maps each extracted entry name to the AAR that wrote it most recently. Because files are
    // copied with REPLACE_EXISTING, the later AAR in the list wins on duplicates.
    Map<String, Path> owner = new HashMap<>();
    int n = 0;
    for (Path aar : aars) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (!(name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) continue;
          try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(z.getInputStream(e)))) {
            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
              String cn = c.getName();
              // Per-jar manifests, module descriptors and multi-release version trees are skipped
              // so the result is one flat classpath tree.
              if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")
                  || cn.startsWith("META-INF/versions/")) continue;
              Path prev = owner.put(cn, aar);
              // Only warns when two different AARs supply the same class or Kotlin module file. A
              // clash between `classes.jar` and a `libs/` jar of the same AAR overwrites silently.
              if (prev != null && !prev.equals(aar) && (cn.endsWith(".class") || cn.endsWith(".kotlin_module")))
                System.err.println("[AarTool] WARNING duplicate " + cn + " in " + prev.getFileName() + " and " + aar.getFileName());
              Path dst = out.resolve(cn);
              Files.createDirectories(dst.getParent());
              Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
              n++;
            }
          }
        }
      }
    }
    // The stamp is written only after every AAR has been copied, so an interrupted run is redone
    // next time.
    Files.createDirectories(stamp.getParent());
    Files.writeString(stamp, list);
    System.out.println("[AarTool] " + aars.size() + " AARs -> " + n + " files in " + out);
  }

  // ------------------------------------------------------------------ resources

  static void resources(Map<String, String> o) throws Exception {
    List<Path> aars = aars(o.get("aars"));
    Path work = Paths.get(o.get("work"));
    Path gen = Paths.get(o.get("gen"));
    Path apk = Paths.get(o.get("apk"));
    // Sorted set of attribute names to drop, "lStar" by default. An empty option value yields
    // {""}, which `stripAttrs` and `aliasStrippedStyleableIndexes` treat as "strip nothing".
    Set<String> strip = new TreeSet<>(Arrays.asList(o.getOrDefault("strip-android-attrs", "lStar").split(",")));
    // Work and gen are wiped so res dirs and R.java files from libraries no longer listed cannot
    // leak into this run.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());

    List<String> resDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    int idx = 0, patched = 0;
    for (Path aar : aars) {
      idx++;
      String base = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // The 1-based, zero-padded index keeps directories unique and ordered even when two AARs
      // share a base name. For example the third AAR `core.aar` goes to `003-core`. The index also
      // counts AARs that have no resources.
      Path dir = work.resolve(String.format("%03d-%s", idx, base));
      String pkg = null;
      boolean hasRes = false;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (name.equals("AndroidManifest.xml")) {
            String m = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            // The package is taken from the raw manifest text by regex, using the first match,
            // without parsing the XML.
            Matcher pm = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(m);
            if (pm.find()) pkg = pm.group(1);
          }
          // The manifest check above runs before this filter so that the package is still captured
          // even though the manifest is not extracted.
          if (!name.startsWith("res/") || e.isDirectory()) continue;
          hasRes = true;
          Path dst = dir.resolve(name);
          Files.createDirectories(dst.getParent());
          byte[] data = z.getInputStream(e).readAllBytes();
          // Only `res/values*` XML (including qualified dirs such as values-v21) is rewritten.
          // `patched` counts files changed by either rewrite.
          if (name.startsWith("res/values") && name.endsWith(".xml")) {
            String xml = new String(data, StandardCharsets.UTF_8);
            String alt = stripAttrs(forAapt1(xml), strip);
            if (!alt.equals(xml)) { patched++; data = alt.getBytes(StandardCharsets.UTF_8); }
          }
          Files.write(dst, data);
        }
      }
      // An AAR with no `res/` entries adds no `-S` and contributes its package only if it is given
      // via `--extra-packages`.
      if (hasRes) {
        resDirs.add(dir.resolve("res").toString());
        if (pkg != null) packages.add(pkg);
      }
    }

    String manifest = o.get("manifest");
    // The app package comes from the app's own manifest, before any merge.
    String appPkg = manifestPackage(Paths.get(manifest));
    if (o.containsKey("merged-manifest")) {
      // Robolectric's PackageManager is fed from the APK's (binary) manifest, so aapt must get the merged one
      int merged = mergeManifests(Paths.get(manifest), aars, Paths.get(o.get("merged-manifest")));
      System.out.println("[AarTool] merged " + merged + " library manifests into " + o.get("merged-manifest"));
      manifest = o.get("merged-manifest");
    }
    if (o.containsKey("extra-packages")) packages.addAll(Arrays.asList(o.get("extra-packages").split(":")));
    // The app package is removed from the set because aapt already generates the app's R.java from
    // the manifest.
    packages.remove(appPkg);
    // aapt v1 takes the first match left to right among `-S` dirs, so the app res added first
    // overrides libraries. `--auto-add-overlay` lets later dirs add resources the app lacks.
    List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest,
        "-I", o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"),
        "-J", gen.toString(),
        "-F", apk.toString()));
    if (o.containsKey("min-sdk")) cmd.addAll(List.of("--min-sdk-version", o.get("min-sdk")));
    if (o.containsKey("target-sdk")) cmd.addAll(List.of("--target-sdk-version", o.get("target-sdk")));
    // `--res` is optional, and a path that is not a directory is skipped without error.
    if (o.containsKey("res") && Files.isDirectory(Paths.get(o.get("res")))) cmd.addAll(List.of("-S", o.get("res")));
    for (String d : resDirs) cmd.addAll(List.of("-S", d));
    if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));

    // The command is saved as a shell-pasteable, backslash-continued script before the framework
    // check and the launch, so it is available when either fails.
    Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" \\\n  ", cmd)));
    Path framework = Paths.get(o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    if (!Files.isRegularFile(framework))
      throw new IllegalStateException(framework + " not found: apt-get install android-framework-res");
    Process p;
    try {
      // Merging stderr into stdout means one stream is drained fully before `waitFor`, so a full
      // second pipe cannot stall aapt.
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install aapt", e);
    }
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(work.resolve("aapt.log"), log);
    if (rc != 0) {
      System.err.println(log);
      throw new IllegalStateException("aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
    }
    // Assets are added only after aapt has written the APK, because `-f` makes aapt replace the
    // file.
    if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) addAssets(apk, Paths.get(o.get("assets")));
    List<Path> rJavas;
    try (Stream<Path> s = Files.walk(gen)) {
      rJavas = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
    }
    int aliases = 0;
    // Every generated R.java, for the app and each library package, gets aliases.
    for (Path r : rJavas) aliases += aliasStrippedStyleableIndexes(r, strip);
    long rFiles = rJavas.size();
    System.out.println("[AarTool] aapt: app + " + resDirs.size() + " library res dirs (" + patched
        + " values files rewritten for aapt v1) -> " + apk + ", " + rFiles + " R.java files for "
        + appPkg + " and " + packages.size() + " library packages; " + aliases + " styleable alias fields for android:"
        + strip);
  }

  /**
   * Adds the assets to the APK as stored (uncompressed) entries, so that AssetManager.openFd works on them. aapt v1's -A
   * refuses file names outside ASCII, which the app's assets have.
   */
  static void addAssets(Path apk, Path assets) throws IOException {
    // Entries are written to a sibling temp file that replaces the APK only after the ZIP is
    // complete.
    Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
    try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp));
         Stream<Path> files = Files.walk(assets)) {
      for (ZipEntry e : Collections.list(in.entries())) {
        ZipEntry copy = new ZipEntry(e);
        // Clearing the compressed size lets ZipOutputStream recompress copied deflated entries
        // without a size-mismatch ZipException.
        copy.setCompressedSize(-1);
        out.putNextEntry(copy);
        in.getInputStream(e).transferTo(out);
      }
      // Sorting gives a deterministic entry order.
      for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        byte[] data = Files.readAllBytes(f);
        CRC32 crc = new CRC32();
        crc.update(data);
        // Separators are normalised so Windows paths become ZIP-style `assets/a/b`.
        ZipEntry e = new ZipEntry("assets/" + assets.relativize(f).toString().replace(File.separatorChar, '/'));
        // STORED entries must have size and CRC set before `putNextEntry`. An asset path already
        // present in the APK makes `putNextEntry` throw a duplicate-entry ZipException.
        e.setMethod(ZipEntry.STORED);
        e.setSize(data.length);
        e.setCrc(crc.getValue());
        out.putNextEntry(e);
        out.write(data);
      }
    }
    Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
  }

  /** aapt2-only shorthand that aapt v1 rejects: {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}. */
  static String forAapt1(String xml) {
    // Only matches when `name` is the sole attribute and the element is self-closing or empty. For
    // example `<id name="a"/>` becomes `<item type="id" name="a"/>`, while `<id name="a" x="y"/>`
    // is left alone.
    return xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
  }

  /** Removes declare-styleable/style references to framework attributes that API 29 does not define. */
  static String stripAttrs(String xml, Set<String> names) {
    // An empty name would build an alternation that matches attributes with no name, so the input
    // is returned unchanged.
    if (names.isEmpty() || names.contains("")) return xml;
    String alt = String.join("|", names.stream().map(Pattern::quote).collect(Collectors.toList()));
    // Removes self-closing declarations such as `<attr name="android:lStar"/>` together with their
    // leading whitespace. An `<attr>` with a body does not match.
    xml = xml.replaceAll("\\s*<attr\\s+name=\"android:(" + alt + ")\"[^>]*/>", "");
    // `(?s)` lets the lazy body span lines, and removal stops at the first `</item>`. For example
    // `<item name="android:lStar">?attr/x</item>` disappears.
    xml = xml.replaceAll("(?s)\\s*<item\\s+name=\"android:(" + alt + ")\"[^>]*>.*?</item>", "");
    return xml;
  }

  /**
   * Library bytecode still reads e.g. R.styleable.ColorStateListItem_android_lStar. Where the same styleable also has
   * the library's own attribute (app:lStar -> ColorStateListItem_lStar), add the android_ name as an alias of that
   * index, so such code reads the app:lStar slot instead of failing with NoSuchFieldError.
   */
  static int aliasStrippedStyleableIndexes(Path rJava, Set<String> names) throws IOException {
    if (names.isEmpty() || names.contains("")) return 0;
    String src = Files.readString(rJava);
    StringBuilder extra = new StringBuilder();
    int n = 0;
    for (String a : names) {
      // Optional spaces around `=` accept both `X_lStar=3;` and `X_lStar = 3;`. For example
      // `ColorStateListItem_lStar=3` yields the alias `ColorStateListItem_android_lStar=3`.
      Matcher m = Pattern.compile("public static final int (\\w+)_" + Pattern.quote(a) + " ?= ?(\\d+);").matcher(src);
      while (m.find()) {
        String alias = m.group(1) + "_android_" + a;
        // Skips any alias name already declared, so running again on the same file adds nothing.
        if (src.contains(" " + alias + "=") || src.contains(" " + alias + " =")) continue;
        extra.append("        public static final int ").append(alias).append("=").append(m.group(2)).append(";\n");
        n++;
      }
    }
    if (n == 0) return 0;
    // Aliases are inserted just after the styleable class's opening line. If no styleable class
    // exists, nothing is written and 0 is returned.
    int styleable = src.indexOf("public static final class styleable {");
    if (styleable < 0) return 0;
    int insertAt = src.indexOf('\n', styleable) + 1;
    Files.writeString(rJava, src.substring(0, insertAt) + extra + src.substring(insertAt));
    return n;
  }

  // ------------------------------------------------------------------ manifest merging (the subset Robolectric needs)

  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider");

  static int mergeManifests(Path appManifest, List<Path> aars, Path out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is required for `getAttributeNS`, `hasAttributeNS` and `getNamespaceURI`
    // to see android: and tools: attributes.
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(appManifest.toFile());
    Element root = doc.getDocumentElement();
    String appPkg = root.getAttribute("package");
    Element app = firstChild(root, "application");
    // An `<application>` is created when the app manifest has none, so library components always
    // have a parent.
    if (app == null) app = (Element) root.appendChild(doc.createElement("application"));
    int n = 0;
    for (Path aar : aars) {
      byte[] bytes;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        ZipEntry e = z.getEntry("AndroidManifest.xml");
        // AARs without a manifest are skipped and not counted.
        if (e == null) continue;
        bytes = z.getInputStream(e).readAllBytes();
      }
      Element lib = f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
      String libPkg = lib.getAttribute("package");
      boolean contributed = false;
      for (Element c : children(lib)) {
        switch (c.getTagName()) {
          case "uses-permission": case "permission": case "uses-feature":
            contributed |= mergeChild(doc, root, c, libPkg, appPkg);
            break;
          case "application":
            for (Attr a : attrs(c)) {
              // Library application attributes only fill android: attributes the app leaves unset.
              // App values always win.
              if (ANDROID.equals(a.getNamespaceURI()) && !app.hasAttributeNS(ANDROID, a.getLocalName())) {
                app.setAttributeNS(ANDROID, "android:" + a.getLocalName(), fix(a.getValue(), appPkg));
                contributed = true;
              }
            }
            for (Element ac : children(c)) contributed |= mergeChild(doc, app, ac, libPkg, appPkg);
            break;
          default:
        }
      }
      // `n` counts libraries that contributed at least one element or attribute.
      if (contributed) n++;
    }
    // tools: attributes and namespace declarations are removed throughout the tree so aapt sees
    // only attributes it knows.
    stripTools(root);
    root.removeAttribute("xmlns:tools");
    // Blank text and comments are dropped so the indenting transformer does not leave stray blank
    // lines around the old whitespace.
    dropBlankText(root);
    Files.createDirectories(out.toAbsolutePath().getParent());
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    return n;
  }

  /** Adds (or, for an element with the same tag and android:name, merges into) parent. */
  static boolean mergeChild(Document doc, Element parent, Element c, String libPkg, String appPkg) {
    // A library element marked tools:node="remove" is ignored. It does not remove the app's
    // element.
    if ("remove".equals(c.getAttributeNS(TOOLS, "node"))) return false;
    String name = resolveName(c, libPkg, appPkg);
    Element existing = null;
    if (name != null) {
      for (Element e : children(parent)) {
        // Existing elements are resolved against the app package, because copied library
        // components were already made absolute by `fixTree`. Elements without android:name (such
        // as intent-filter) never match and are always appended.
        if (e.getTagName().equals(c.getTagName()) && name.equals(resolveName(e, appPkg, appPkg))) existing = e;
      }
    }
    if (existing == null) {
      Element copy = (Element) doc.importNode(c, true);
      fixTree(copy, libPkg, appPkg);
      parent.appendChild(copy);
      return true;
    }
    // On a match, the existing element keeps its own attributes and only gains missing android:
    // ones.
    for (Attr a : attrs(c)) {
      if (ANDROID.equals(a.getNamespaceURI()) && !existing.hasAttributeNS(ANDROID, a.getLocalName()))
        existing.setAttributeNS(ANDROID, "android:" + a.getLocalName(), fix(a.getValue(), appPkg));
    }
    boolean changed = false;
    // Returns true only when some descendant was appended. Attributes filled in on an existing
    // element do not count.
    for (Element cc : children(c)) changed |= mergeChild(doc, existing, cc, libPkg, appPkg);
    return changed;
  }

  static String resolveName(Element e, String pkg, String appPkg) {
    if (!e.hasAttributeNS(ANDROID, "name")) return null;
    String n = fix(e.getAttributeNS(ANDROID, "name"), appPkg);
    // Only component names are qualified with the given package. With package com.lib, ".Foo" and
    // "Foo" both become "com.lib.Foo", while "a.B" stays as is.
    if (COMPONENTS.contains(e.getTagName())) {
      if (n.startsWith(".")) n = pkg + n;
      else if (!n.contains(".")) n = pkg + "." + n;
    }
    return n;
  }

  static void fixTree(Element e, String libPkg, String appPkg) {
    // Replaces `${applicationId}` in every attribute, then makes component names absolute, so the
    // copied subtree no longer depends on the library package.
    for (Attr a : attrs(e)) a.setValue(fix(a.getValue(), appPkg));
    if (COMPONENTS.contains(e.getTagName()) && e.hasAttributeNS(ANDROID, "name"))
      e.setAttributeNS(ANDROID, "android:name", resolveName(e, libPkg, appPkg));
    for (Element c : children(e)) fixTree(c, libPkg, appPkg);
  }

  static String fix(String v, String appPkg) {
    return v.replace("${applicationId}", appPkg);
  }

  static void stripTools(Element e) {
    for (Attr a : attrs(e)) {
      // Removes both tools-namespaced attributes and any xmlns prefix bound to the tools URI.
      if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue())))
        e.removeAttributeNode(a);
    }
    for (Element c : children(e)) stripTools(c);
  }

  static void dropBlankText(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      // The next sibling is read before removal because `removeChild` detaches the node from its
      // siblings.
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank()) n.removeChild(c);
      else if (c.getNodeType() == Node.COMMENT_NODE) n.removeChild(c);
      else dropBlankText(c);
      c = next;
    }
  }

  static Element firstChild(Element e, String tag) {
    for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
    return null;
  }

  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    // Only element children are returned, as a snapshot list that callers may modify the tree
    // while iterating.
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) out.add((Element) c);
    return out;
  }

  static List<Attr> attrs(Element e) {
    List<Attr> out = new ArrayList<>();
    NamedNodeMap m = e.getAttributes();
    // The live NamedNodeMap is copied so that `stripTools` can remove attributes without shifting
    // the indexes it iterates.
    for (int i = 0; i < m.getLength(); i++) out.add((Attr) m.item(i));
    return out;
  }

  static String manifestPackage(Path manifest) throws IOException {
    // Reads the first `package="..."` in the raw text and throws if there is none.
    Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package attribute in " + manifest);
    return m.group(1);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, so each directory is empty when it is
      // deleted.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
