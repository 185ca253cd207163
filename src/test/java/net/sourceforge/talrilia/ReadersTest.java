package net.sourceforge.talrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sourceforge.talrilia.subtitle.SupFileHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two command-line readers (J8, J9), each run through its own main in a working folder that
 * holds the file it reads.
 */
public class ReadersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<String> run(Class<?> mainClass, String fileName, byte[] content) throws Exception {
		File file = new File(tmp.getRoot(), fileName);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		Process process = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), mainClass.getName())
				.directory(tmp.getRoot()).redirectErrorStream(true).start();
		byte[] output = process.getInputStream().readAllBytes();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		return Arrays.asList(new String(output, "UTF-8").split("\n"));
	}

	@Test
	public void eitReaderPrintsHeaderAndDescriptors() throws Exception {
		ByteArrayOutputStream eit = new ByteArrayOutputStream();
		// table_id, then section_length 300 below four flag bits (0xF1 0x2C).
		eit.write(new byte[] { 0x4E, (byte) 0xF1, 0x2C });
		// service_id, version, section 1 of 2, transport stream, network, segment_last 3,
		// last_table_id 0x4F.
		eit.write(new byte[] { 0, 1, 0, 1, 2, 0, 1, 0, 1, 3, 0x4F });
		// event_id, start time, duration, then descriptors_loop_length 261 below the flags.
		eit.write(new byte[] { 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x91, 0x05 });
		List<String> expected = new ArrayList<String>(Arrays.asList("300", "section nr. 1",
				"last section nr. 2", "segment_last_section_number 3", "last_table_id 79",
				"descriptors_loop_length 261"));
		for (int i = 0; i < 261; i++) {
			eit.write('a' + i % 26);
			expected.add(String.valueOf((char) ('a' + i % 26)));
		}
		eit.write("trailing bytes".getBytes("UTF-8"));

		assertEquals(expected, run(SimpleEitReader.class, "D:/TODO/20090527 2010 - RTL 2 - Stargate.eit",
				eit.toByteArray()));
	}

	@Test
	public void supScannerPrintsEachPacket() throws Exception {
		byte[] sup = new byte[60];
		// Packets at offsets 0 and 32: "SP", an eight-byte time stamp, a two-byte length.
		sup[0] = 'S';
		sup[1] = 'P';
		sup[10] = 0x01;
		sup[11] = 0x2C;
		sup[32] = 'S';
		sup[33] = 'P';
		sup[43] = 0x10;

		List<String> lines = run(SupFileHandler.class,
				"20111211 2010 - RTL Television - Nachts im Museum 2.sup", sup);

		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches("Pos: 0 SP .* length: 300\t"));
		assertTrue(lines.get(1), lines.get(1).matches("Pos: 32 SP .* length: 16\t"));
	}
}
