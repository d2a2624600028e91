/*
 * Checks that launching runs the installed client jar with the expected arguments, and that
 * launching without a jar fails with a clear message. The first test compiles a tiny client with
 * the system Java compiler, packs it into a jar at the launcher's client path, launches it, and
 * then polls for the file in which that client writes the arguments it received.
 */
package org.jallelix.launcher.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.jallelix.launcher.model.LauncherSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientLaunchServiceTest {
    @Test
    void playStartsTheClientWithTheLocalJavConfig(@TempDir Path home, @TempDir Path build) throws Exception {
        Path installDir = TestHost.useHome(home);
        LauncherPaths.ensureDataDirectories(installDir);
        writeArgsClient(build, LauncherPaths.clientJar(installDir));
        Files.writeString(LauncherPaths.javConfigFile(installDir), "codebase=test\n");

        new ClientLaunchService(installDir, new LauncherSettings()).launch();

        // The client writes args.txt to its working folder, so finding it here also shows that the
        // process ran in the client folder.
        Path argsFile = LauncherPaths.clientDir(installDir).resolve("args.txt");
        // Polls up to 200 times at 100 ms, about 20 seconds; if the file never appears,
        // readAllLines below throws and fails the test.
        for (int i = 0; i < 200 && !Files.exists(argsFile); i++) {
            Thread.sleep(100);
        }
        // Expects the fixed client flags followed by the absolute path of the local jav_config
        // file.
        assertEquals(List.of("--rs", "RSPS_HOSTED", "--noupdate", "--jav_config",
                LauncherPaths.javConfigFile(installDir).toAbsolutePath().toString()), Files.readAllLines(argsFile));
    }

    @Test
    void playWithoutClientJarFails(@TempDir Path home) {
        Path installDir = TestHost.useHome(home);
        IOException ex = assertThrows(IOException.class,
                () -> new ClientLaunchService(installDir, new LauncherSettings()).launch());
        // Only the start of the message is checked.
        assertTrue(ex.getMessage().startsWith("Client jar not found"));
    }

    /** A client whose main writes the arguments it got to args.txt in its working folder. */
    private static void writeArgsClient(Path build, Path jar) throws IOException {
        Path source = build.resolve("ArgsClient.java");
        // The client writes args.txt.part and then moves it, so the polling loop never reads a
        // half-written args.txt.
        Files.writeString(source, "public class ArgsClient { public static void main(String[] a) throws Exception {"
                + " java.nio.file.Files.write(java.nio.file.Path.of(\"args.txt.part\"), java.util.List.of(a));"
                + " java.nio.file.Files.move(java.nio.file.Path.of(\"args.txt.part\"), java.nio.file.Path.of(\"args.txt\")); } }");
        // The compiler returns 0 on success; with no -d option the class file lands next to the
        // source in build.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Main-Class lets the jar start without naming the class on the command line.
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "ArgsClient");
        try (OutputStream out = Files.newOutputStream(jar); JarOutputStream jarOut = new JarOutputStream(out, manifest)) {
            jarOut.putNextEntry(new JarEntry("ArgsClient.class"));
            jarOut.write(Files.readAllBytes(build.resolve("ArgsClient.class")));
        }
    }
}
