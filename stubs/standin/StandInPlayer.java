// Stand-in for a player program: it plays moves that the user wrote beforehand.
// Copied as blackboard/players/<name>.jar, its k-th run copies blackboard/players/<name>/<k>.input
// to blackboard/<name>_done.input (nothing when that file is missing), and counts its runs in
// blackboard/players/<name>/runs.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StandInPlayer {
    public static void main(String[] args) throws Exception {
        File jar = new File(StandInPlayer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String name = jar.getName().replaceFirst("\\.jar$", "");
        File moves = new File(jar.getParentFile(), name);
        File runs = new File(moves, "runs");
        int k = runs.exists() ? Integer.parseInt(new String(Files.readAllBytes(runs.toPath())).trim()) + 1 : 1;
        Files.write(runs.toPath(), ("" + k).getBytes());
        File move = new File(moves, k + ".input");
        if (move.exists()) {
            Files.copy(move.toPath(), new File(jar.getParentFile().getParentFile(), name + "_done.input").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
            System.out.println(name + ": run " + k + ", played " + move.getPath());
        } else {
            System.out.println(name + ": run " + k + ", no move " + move.getPath());
        }
    }
}
