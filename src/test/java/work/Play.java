package work;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (not a test; surefire's normal run leaves it out):
 * mvn -B -q test -Dtest=Play -Dplay=script.txt
 * Runs the program with the stand-in servers and reads one command a line from the script (or
 * standard input): tap X Y, drag X1 Y1 X2 Y2, key NAME, text A [B], wait MS, shot NAME.
 */
@RunWith(GameRunner.class)
@Config(shadows = ShadowFrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		StandIn.startAll();
		GameHost host = new GameHost();
		String file = System.getProperty("play");
		BufferedReader in = new BufferedReader(file == null || file.isEmpty()
				? new InputStreamReader(System.in, "UTF-8") : new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			System.out.println("> " + line);
			switch (w[0]) {
			case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "key": host.key(w[1]); break;
			case "drag": host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
			case "text": host.text(w[1], w.length > 2 ? w[2] : null); break;
			case "wait": host.pause(Long.parseLong(w[1])); break;
			case "shot": System.out.println(host.shot(w[1])); break;
			default: break;
			}
		}
	}
}
