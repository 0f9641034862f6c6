// Stand-in for Minecraft 26.2: a namespaced id "namespace:path".
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace, path;

    private Identifier(String namespace, String path) {
        // An empty namespace or path is rejected here, while the game accepts either.
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String s, String re) { return s != null && s.matches(re); }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : new Identifier(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }

    /** Null when the text is not a valid id. */
    public static Identifier tryParse(String s) {
        try { return parse(s); } catch (RuntimeException e) { return null; }
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
