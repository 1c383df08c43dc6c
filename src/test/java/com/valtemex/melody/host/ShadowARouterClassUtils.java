/*
 * Replaces ARouter's class listing under Robolectric: given a package, it returns the fully
 * qualified names of the .class files under that package's folder in each class path root. Folders
 * on disk are walked and jar files are scanned by entry name. The names from all roots are merged
 * into one set, so duplicates collapse and a package with no matches gives an empty set.
 */
package com.valtemex.melody.host;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds the route classes that arouter-compiler generated (com.alibaba.android.arouter.routes.*)
 * by opening the APK's dex files. On the JVM there is no dex: list the package from the class path instead.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // getResources returns every root that holds the folder, so classes split between build
        // output folders and jars are all found.
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                Path root = toPath(url);
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        // Subfolders are included: a file a/B.class under the root becomes
                        // packageName.a.B, with the file system's own separator turned into dots.
                        String rel = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                        classNames.add(packageName + "." + rel.substring(0, rel.length() - ".class".length()));
                    });
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                // Without caching, the connection gives a JarFile of its own, which the try block
                // can close without closing a shared instance.
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    jar.stream()
                        .map(e -> e.getName())
                        .filter(n -> n.startsWith(dir + "/") && n.endsWith(".class"))
                        .forEach(n -> classNames.add(n.substring(0, n.length() - ".class".length()).replace('/', '.')));
                }
            }
        }
        return classNames;
    }

    private static Path toPath(URL url) {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            throw new UncheckedIOException(new IOException(e));
        }
    }
}
