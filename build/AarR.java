/*
 * Generates one R.java source per unpacked AAR at build time. main loads the app's int ids into
 * IDS, then passes each folder that has both R.txt and a manifest package to write. write gives
 * every symbol its value through id, so a type and name keeps the app's value or gets one fresh
 * value shared by all AARs. Fresh ids follow the order in which the folders are listed.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Part of the build: writes the R class of each AAR, which its classes read but an AAR does not
 * hold. Each AAR's symbols (<aar dir>/R.txt, package from its AndroidManifest.xml) get the app's id
 * when the app has a resource of that type and name (the app's R.txt), else one id per type and name
 * shared by all AARs and outside the app's package, so that no two names meet.
 * Usage: java build/AarR.java <folder of unpacked AARs> <app R.txt> <source folder>
 */
public final class AarR {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    private static final Map<String, Integer> IDS = new HashMap<>();
    /**
     * Each unseen key takes this value, and it then rises by one, e.g. 0x7e000001, then
     * 0x7e000002.
     */
    private static int next = 0x7e000001;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] f = line.split(" ");
            // int[] rows fail the first test, and int styleable rows are array positions rather
            // than ids, so neither enters IDS.
            if (f[0].equals("int") && !f[1].equals("styleable")) {
                IDS.put(f[1] + "/" + f[2], Integer.decode(f[3]));
            }
        }
        try (Stream<Path> dirs = Files.list(Path.of(args[0]))) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                if (Files.exists(dir.resolve("R.txt")) && Files.exists(dir.resolve("AndroidManifest.xml"))) {
                    Matcher pkg = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (pkg.find()) {
                        write(pkg.group(1), Files.readAllLines(dir.resolve("R.txt")), Path.of(args[2]));
                    }
                }
            }
        }
    }

    private static int id(String type, String name) {
        // An existing entry, whether an app id or an earlier fresh id, always wins over a new one.
        return IDS.computeIfAbsent(type + "/" + name, key -> next++);
    }

    private static void write(String pkg, List<String> symbols, Path out) throws IOException {
        Map<Integer, String> attrOfValue = new HashMap<>();
        Map<String, List<String>> fields = new HashMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ");
            // This first pass lets the second pass turn attr values inside styleable arrays back
            // into names.
            if (f.length >= 4 && f[0].equals("int") && f[1].equals("attr")) {
                attrOfValue.put(Integer.decode(f[3]), f[2]);
            }
        }
        for (String line : symbols) {
            // A limit of 4 keeps an array body with spaces, like "{ 1, 2 }", whole in f[3].
            String[] f = line.split(" ", 4);
            if (f.length < 4) {
                continue;
            }
            String value;
            if (f[0].equals("int[]")) {
                List<String> items = new ArrayList<>();
                // Braces and spaces are removed, so "{ 1, 2 }" splits into "1" and "2"; an empty
                // "{ }" leaves one empty item, which is dropped below.
                for (String item : f[3].replaceAll("[{}\\s]", "").split(",")) {
                    if (!item.isEmpty()) {
                        int v = Integer.decode(item);
                        // Only items whose top byte is 0x7f and that are this AAR's attr values
                        // get the shared attr id; all others stay as written.
                        items.add(String.valueOf(v >>> 24 == 0x7f && attrOfValue.containsKey(v) ? id("attr", attrOfValue.get(v)) : v));
                    }
                }
                value = "{" + String.join(", ", items) + "}";
            } else if (f[1].equals("styleable")) {
                value = f[3];
            } else {
                value = String.valueOf(id(f[1], f[2]));
            }
            fields.computeIfAbsent(f[1], t -> new ArrayList<>()).add("        public static final " + f[0] + " " + f[2] + " = " + value + ";");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> type : fields.entrySet()) {
            java.append("    public static final class ").append(type.getKey()).append(" {\n")
                    .append(String.join("\n", type.getValue())).append("\n    }\n");
        }
        // For package a.b this is <source folder>/a/b/R.java, overwritten if it already exists.
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.append("}\n"));
    }
}
