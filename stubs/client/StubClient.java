// Stand-in for the game client (a RuneLite-based client.jar), which is not available here.
// It prints what the launcher handed it and exits; it does not connect to any game server.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class StubClient {
    public static void main(String[] args) throws Exception {
        System.out.println("Stub client arguments: " + String.join(" ", args));
        System.out.println("Stub client Java: " + Runtime.version());
        System.out.println("Stub client jagex.userhome: " + System.getProperty("jagex.userhome"));
        List<String> argList = List.of(args);
        int index = argList.indexOf("--jav_config");
        if (index >= 0 && index + 1 < args.length) {
            for (String line : Files.readAllLines(Path.of(args[index + 1]))) {
                System.out.println("Stub client jav_config: " + line);
            }
        }
    }
}
