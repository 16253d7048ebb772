// Part of the stand-ins for Minecraft's resource system (net.minecraft.server.packs.resources): the
// host's ResourceManager. Not a Minecraft class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Resources from pack folders of one type ("assets" for client resources, "data" for data packs).
 * Each root is such a type folder (e.g. {@code mypack/data}); a file is {@code root/<ns>/<path>}.
 * Roots later in the list are on top: their files win over the same id in earlier roots.
 */
public class FolderResourceManager implements ResourceManager {
    private final List<Path> roots;

    public FolderResourceManager(List<Path> roots) {
        this.roots = List.copyOf(roots);
    }

    /**
     * The type folder of every classpath entry that has one (directories and jars), followed by
     * {@code <pack>/<type>} of each extra pack directory (so extra packs override the classpath).
     */
    public static FolderResourceManager ofClasspath(String type, ClassLoader loader, Path... extraPacks) {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(type);
            while (urls.hasMoreElements()) {
                Path root = toPath(urls.nextElement());
                if (root != null && Files.isDirectory(root)) {
                    roots.add(root);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path pack : extraPacks) {
            roots.add(pack.resolve(type));
        }
        return new FolderResourceManager(roots);
    }

    private static Path toPath(URL url) {
        try {
            URI uri = url.toURI();
            if ("file".equals(uri.getScheme())) {
                return Paths.get(uri);
            }
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Collections.emptyMap());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                String spec = uri.getRawSchemeSpecificPart();
                return fs.getPath(spec.substring(spec.indexOf("!/") + 1));
            }
        } catch (Exception e) {
            // Unusable classpath entry: skipped.
        }
        return null;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            Path file = roots.get(i).resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) {
                return Optional.of(resource(roots.get(i), file));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path nsDir : (Iterable<Path>) namespaces::iterator) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (!Files.isRegularFile(file)) {
                                continue;
                            }
                            String rel = nsDir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            ResourceLocation id = tryBuild(ns, rel);
                            if (id != null && filter.test(id)) {
                                found.put(id, resource(root, file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    private static ResourceLocation tryBuild(String ns, String path) {
        try {
            return new ResourceLocation(ns, path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Resource resource(Path root, Path file) {
        return new Resource(root.toString(), () -> Files.newInputStream(file));
    }
}
