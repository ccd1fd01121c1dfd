package account.setup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import activation.Host;
import activation.Ui;
import app.context.ScriptRunner;
import app.drill.DrillFileWriter;
import app.profile.Profile;
import app.ui2.Evaluation;
import app.zaldaza.LeaderPrintPanel;

/**
 * The online leader board (3D_LEADER_BOARD): updating it uploads the performer's best score and
 * downloads the others', a guest competitor's details included, and deletes the performer's older,
 * lower score, keeping the new best whichever the server lists first; the leader then prints the
 * certificate (3D_PRINT_LEADER).
 */
class LeaderBoardTest {
	/**
	 * Static so the server and host built once in start() share it across the class.
	 */
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
		// The account's folder key must match the FTP account set on the settings below: "ABC1"
		// plus "Lincoln" joined by a dot.
		online.addAccount("ABC1.Lincoln", "[:Section]\npwd=horns\nlvl=1\nr=*\n");
		host = new Host(online);
	}

	@AfterAll
	static void stop() {
		host.close();
		online.close();
	}

	@Test
	void anUpdateSendsTheScoreAndFetchesTheOthersAndTheLeaderPrintsTheCertificate() throws Exception {
		// a guest competitor's score, ranked below the leader: drill 1, unranked place 40000, score 55
		String guest = "1." + Integer.toString(40000, 35) + "." + Integer.toString(55, 35) + ".scr";
		// With base 35 the guest file is "1.wmu.1k.scr": 40000 is w·35² + m·35 + u (32·1225 +
		// 22·35 + 30), and 55 is 1·35 + 20.
		online.server.putZipped(Online3D.ROOT + "/ABC1.Lincoln/" + guest,
				"[Competitor]\nName=Zed Guest\nGroup=Central HS\nEMail=zed@central.example\n".getBytes());
		// Robert's older, lower score (30), which the update replaces; the server lists the new 66 first
		String older = Online3D.ROOT + "/ABC1.Lincoln/1.2." + Integer.toString(30, 35) + ".scr";
		// This file is "1.2.u.scr", since 30 is the single base-35 digit u; the update must delete
		// it.
		online.server.putZipped(older, "[Performer]\nCastName=Robert\n".getBytes());
		host.controller.getSettings().setFtpAccountNoLock("ABC1", "Lincoln");
		String show = "lessons/Acme 3D Java Activities/+ABC1.Show/";
		new DrillFileWriter().fileInfo(false).preferences("Opener").grid("UNIT 1 0")
				.cast(1, "A", "Annabel", 2, "B", "Robert").page(1, 0f, 0f, 'A', 2, 1f, 0f, 'B')
				.save(new File(host.dir, show + "drill.3dj"));
		// The update runs for the selected profile, so one is selected before the script starts.
		host.items.setSelectedItem(new Profile(host.items.getModel(), "Rob", "7", "pw", "S1"));
		String steps = "prod:3D_PRODUCTION=1\ndrill:3D_DRILL=drill.3dj\n";

		try (Ui ui = new Ui()) {
			// Both scripts share the production and drill steps, so the leader board and print
			// pages see the same drill.
			ScriptRunner runner = host.run(host.write(show + "board.scp", "board:SCRIPT=Board/ID=1\n" + steps
					+ "leaders:3D_LEADER_BOARD=drill\n"));
			// The page is built while the script plays, so it is polled for, not looked up once.
			Ui.await(() -> Ui.find(runner.getPlayback(), LeaderBoardPanel.class, null) != null);
			LeaderBoardPanel board = Ui.find(runner.getPlayback(), LeaderBoardPanel.class, null);
			JList<?> list = Ui.field(board, "leaderBoardList");
			// The score entry is added before the click, on the event thread, so the update finds
			// 66 as the best score.
			Ui.edt(() -> {
				Evaluation take = new Evaluation();
				take.score = 66;
				runner.getScheduler().addEntry(take);
				((JButton) Ui.field(board, "updateButton")).doClick();
			});

			// The list fills after the upload and download finish, so both rows are awaited, the
			// guest's last.
			Ui.await(() -> list.getModel().getSize() == 2 && list.getModel().getElementAt(1).toString().contains("Zed"));
			assertTrue(ui.dialogs.isEmpty(), ui.dialogs.toString());
			String leader = list.getModel().getElementAt(0).toString();
			assertTrue(leader.contains("Robert") && leader.trim().endsWith("66"), leader);
			String other = list.getModel().getElementAt(1).toString();
			assertTrue(other.contains("Central HS") && other.trim().endsWith("55"), other);
			// The new best is "1.2.1v.scr": 66 is 1·35 + 31, and digit 31 is v.
			String best = Online3D.ROOT + "/ABC1.Lincoln/1.2." + Integer.toString(66, 35) + ".scr";
			String sent = new String(online.server.getZipped(best));
			assertTrue(sent.contains("CastName=Robert") && sent.contains("ScriptID=1"), sent);
			// The older score is deleted after the list is shown, so its removal is awaited.
			Ui.await(() -> !online.server.exists(older + ".zip"));
			assertTrue(online.server.exists(best + ".zip"), "the new best stays");

			ScriptRunner printing = host.run(host.write(show + "print.scp", "print:SCRIPT=Print/ID=1\n" + steps + "leader:3D_PRINT_LEADER=drill\n"));
			Ui.await(() -> Ui.find(printing.getPlayback(), LeaderPrintPanel.class, null) != null);
			JButton print = Ui.field(Ui.find(printing.getPlayback(), LeaderPrintPanel.class, null), "printButton");
			Ui.await(print::isEnabled);
			// The print happens within the click, so the page count is checked right after it
			// without waiting.
			int before = host.printedPages().length;
			Ui.edt(print::doClick);
			assertEquals(before + 1, host.printedPages().length);
		}
	}
}
