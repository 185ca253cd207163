/*
 * Runs retiming end to end through Talrilia.start on files in a temporary folder, using PROJECT as
 * the cut list, and compares the written text exactly. It also checks TimeHelper's conversions
 * between time strings and milliseconds, and that an unparsable project file gives an empty part
 * list.
 */
package net.sourceforge.talrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Retiming jobs (J5, J6) through {@link Talrilia}, as the Start button runs them, and the rules
 * they rest on.
 */
public class TalriliaTest {

	/** Two kept parts: frames 100-200 and 300-400. */
	static final String PROJECT = "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
			+ "<StateData xmlns=\"http://cuttermaran.kickme.to/StateData.xsd\">\n"
			+ "  <usedVideoFiles FileID=\"0\" FileName=\"show.m2v\" />\n"
			+ "  <CutElements refVideoFile=\"0\" StartPosition=\"100\" EndPosition=\"200\">\n"
			+ "    <CurrentFiles refVideoFiles=\"0\" />\n"
			+ "  </CutElements>\n"
			+ "  <CutElements refVideoFile=\"0\" StartPosition=\"300\" EndPosition=\"400\">\n"
			+ "    <CurrentFiles refVideoFiles=\"0\" />\n"
			+ "  </CutElements>\n"
			+ "</StateData>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String content) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private void retime(File project, File subtitle, File output) {
		// Paths are passed as strings, exactly as typed in the window's fields.
		new Talrilia(project.getPath(), subtitle.getPath(), output.getPath()).start();
	}

	@Test
	public void retimesSubFileOnce() throws Exception {
		File project = write("show.cpf", PROJECT);
		String sub = "{50}{60}A\r\n{120}{150}B\r\n{250}{260}C\r\n{350}{380}D\r\nno subtitle\r\n";
		File subtitle = write("show.sub", sub);
		File output = new File(tmp.getRoot(), "show_.sub");

		retime(project, subtitle, output);
		// A (50-60) lies before the first part and C (250-260) lies in the gap, so both are
		// dropped, and so is the line without frames. B moves down by 100 to 20-50. D moves down
		// by 100 plus the 100-frame gap to 150-180.
		assertEquals("{20}{50}B\r\n{150}{180}D\r\n", read(output));

		// Written over its own input, one Start still moves each line once.
		retime(project, subtitle, subtitle);
		assertEquals("{20}{50}B\r\n{150}{180}D\r\n", read(subtitle));
	}

	@Test
	public void retimesSsaFile() throws Exception {
		File project = write("show.cpf", PROJECT);
		// 40 ms a frame: the parts are 0:00:04-0:00:08 and 0:00:12-0:00:16.
		File subtitle = write("show.ssa", "[Events]\r\n"
				+ "Format: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\r\n"
				+ "Dialogue: Marked=0,0:00:02.00,0:00:03.00,Default,,0000,0000,0000,,Before\r\n"
				+ "Dialogue: Marked=0,0:00:05.00,0:00:06.50,Default,,0000,0000,0000,,First\r\n"
				+ "Dialogue: Marked=0,0:00:10.00,0:00:11.00,Default,,0000,0000,0000,,Gap\r\n"
				+ "Dialogue: Marked=0,0:00:13.00,0:00:14.20,Default,,0000,0000,0000,,Second\r\n");
		File output = new File(tmp.getRoot(), "show_.ssa");

		// First moves down 4 s from 5.00-6.50 to 1.00-2.50. Second moves down 8 s (4 s lead plus 4
		// s gap) from 13.00-14.20 to 5.00-6.20. Before and Gap are dropped.
		retime(project, subtitle, output);

		assertEquals("[Events]\r\n"
				+ "Format: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\r\n"
				+ "Dialogue: Marked=0,0:00:01.00,0:00:02.50,Default,,0000,0000,0000,,First\r\n"
				+ "Dialogue: Marked=0,0:00:05.00,0:00:06.20,Default,,0000,0000,0000,,Second\r\n", read(output));
	}

	@Test
	public void timeFractionIsPaddedOrCutToMillis() {
		// 6 min 29 s is 389 s, and the single digit .4 pads to 400 ms, giving 389400.
		assertEquals(389400, TimeHelper.calculateTimeMillis("0:06:29.4"));
		// Fraction digits past the third are cut, not rounded: .4159 gives 415 ms.
		assertEquals(389415, TimeHelper.calculateTimeMillis("0:06:29.4159"));
		// 3723049 ms is 1 h 2 min 3.049 s; the hundredths print as 04, so the final 9 ms is
		// dropped rather than rounded up.
		assertEquals("1:02:03.04", TimeHelper.getTimeString(3723049));
	}

	@Test
	public void brokenProjectFileGivesNoParts() throws Exception {
		File project = write("broken.cpf", "<StateData><CutElements StartPosition=\"1\"");
		// The parse error is caught inside the reader, so the constructor returns normally with no
		// parts added.
		assertTrue(new CuttermaranProjectFileReader(project).getProjectElements().isEmpty());
	}
}
