/*
 * Drives the real window from the test thread. Each test points user.home at a fresh temporary
 * folder, builds a TalriliaFrame on the event thread, finds the showing frame by its title, and
 * collects its text fields and buttons in component-tree order, so tests can address them by
 * index. The choose helper clicks a browse button, polls for the modal file dialog, then approves
 * or cancels it. Tests then check field contents, written output and the saved config file.
 * tearDown disposes every window so each test begins with none showing.
 */
package net.sourceforge.talrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sourceforge.talrilia.config.ConfigHelper;
import net.sourceforge.talrilia.filefilter.CuttermaranProjectFileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window's jobs (J1-J5, J7) through the real {@link TalriliaFrame}; needs a display (Xvfb).
 */
public class TalriliaFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Per-test home folder; the tests read talrilia.xml from here after the window saves its
	 * settings.
	 */
	private File home;
	private JFrame frame;
	/**
	 * Filled in depth-first tree order; the tests rely on index 0 being the project field, 1 the
	 * subtitle field and 2 the output field.
	 */
	private List<JTextField> fields;
	/**
	 * Indexes 0 to 2 are the three browse buttons in field order, and index 3 is Start.
	 */
	private List<JButton> buttons;

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		// Set before openFrame, so the settings the window loads and saves stay inside the
		// temporary folder.
		System.setProperty("user.home", home.getPath());
		openFrame();
	}

	@After
	public void tearDown() throws Exception {
		// Disposal runs on the event thread and finishes before the next setUp runs.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	private void openFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> new TalriliaFrame());
		// The constructor's result is not kept, so the frame has to be found afterwards; waiting
		// for idle lets it finish showing first.
		new Robot().waitForIdle();
		for (Frame f : Frame.getFrames()) {
			// Frame.getFrames also returns frames disposed earlier, such as the one closed before
			// reopening in closingSavesSettingsForNextStart; isShowing keeps only the live one.
			if (f.isShowing() && "// .talrilia //".equals(f.getTitle())) {
				frame = (JFrame) f;
			}
		}
		fields = find(frame, JTextField.class);
		buttons = find(frame, JButton.class);
	}

	/**
	 * A match is added before its children are searched, so results follow tree order; every child
	 * that is a Container is searched too.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	private String text(int field) {
		return fields.get(field).getText();
	}

	/** Clicks a "..." button and answers its dialog: approves {@code file}, or cancels on null. */
	private JFileChooser choose(int button, File file) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater rather than invokeAndWait, because doClick opens a modal dialog and does not
		// return until that dialog closes; the latch falls only after the click handler has
		// finished.
		SwingUtilities.invokeLater(() -> {
			buttons.get(button).doClick();
			done.countDown();
		});
		JFileChooser chooser = null;
		// Polls at most 100 times, 100 ms apart, which is about ten seconds; the first showing
		// JDialog found must hold a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					chooser = find((JDialog) window, JFileChooser.class).get(0);
				}
			}
		}
		final JFileChooser shown = chooser;
		// Selecting or cancelling closes the dialog on the event thread, which lets the blocked
		// doClick return.
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				shown.cancelSelection();
			} else {
				shown.setSelectedFile(file);
				shown.approveSelection();
			}
		});
		// Waiting here ensures the handler has updated the fields before the caller reads them.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return shown;
	}

	private File file(String name) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// Every helper file gets the project XML; for the .sub and .ssa names here, only the
		// file's existence and path matter.
		Files.write(file.toPath(), TalriliaTest.PROJECT.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void opensWindow() {
		assertEquals(400, frame.getWidth());
		assertEquals(300, frame.getHeight());
		assertNotNull(frame.getIconImage());
		List<String> labels = new ArrayList<String>();
		for (JLabel label : find(frame, JLabel.class)) {
			labels.add(label.getText());
		}
		assertTrue(labels.containsAll(List.of("Cuttermaran project file:", "Subtitle file:", "Output file:")));
		assertEquals(3, fields.size());
		assertEquals("Start", buttons.get(3).getText());
	}

	@Test
	public void pickingProjectFillsSubtitleAndOutput() throws Exception {
		File project = file("show.cpf");
		File ssa = file("show.ssa");

		JFileChooser chooser = choose(0, project);

		assertTrue(chooser.getFileFilter() instanceof CuttermaranProjectFileFilter);
		assertEquals(project.getAbsolutePath(), text(0));
		assertEquals(ssa.getAbsolutePath(), text(1));
		// The output name is the subtitle name with an underscore added before the extension:
		// show.ssa gives show_.ssa.
		assertEquals(new File(tmp.getRoot(), "show_.ssa").getAbsolutePath(), text(2));
	}

	@Test
	public void pickingSubtitleAndOutputAndCancelling() throws Exception {
		File sub = file("movie.sub");
		File other = file("other.sub");
		String autoOutput = new File(tmp.getRoot(), "movie_.sub").getAbsolutePath();

		choose(1, sub);
		assertEquals(sub.getAbsolutePath(), text(1));
		assertEquals(autoOutput, text(2));

		// Cancelling the output dialog leaves the auto-filled output name in place.
		choose(2, null);
		assertEquals(autoOutput, text(2));

		choose(2, other);
		assertEquals(other.getAbsolutePath(), text(2));

		// Cancelling either the subtitle or the project dialog leaves all three fields as they
		// were.
		choose(1, null);
		choose(0, null);
		assertEquals("", text(0));
		assertEquals(sub.getAbsolutePath(), text(1));
		assertEquals(other.getAbsolutePath(), text(2));
	}

	@Test
	public void startRetimesOnlyWithAllFields() throws Exception {
		File project = file("show.cpf");
		File sub = new File(tmp.getRoot(), "show.sub");
		Files.write(sub.toPath(), "{120}{150}B\r\n".getBytes("UTF-8"));
		File output = new File(tmp.getRoot(), "show_.sub");
		// Index 3 is the status label, which comes after the three captions in tree order.
		JLabel status = find(frame, JLabel.class).get(3);

		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(project.getPath());
			fields.get(1).setText(sub.getPath());
			buttons.get(3).doClick();
		});
		// With the output field empty, Start writes nothing and leaves the status at a single
		// space.
		assertFalse(output.exists());
		assertEquals(" ", status.getText());

		SwingUtilities.invokeAndWait(() -> {
			fields.get(2).setText(output.getPath());
			buttons.get(3).doClick();
		});
		// Subtitle frames 120-150 lie in the kept part 100-200, so both shift down by 100 to
		// 20-50.
		assertEquals("{20}{50}B\r\n", new String(Files.readAllBytes(output.toPath()), "UTF-8"));
		assertEquals("Done!", status.getText());
	}

	@Test
	public void closingSavesSettingsForNextStart() throws Exception {
		File project = file("show.cpf");
		SwingUtilities.invokeAndWait(() -> frame.setLocation(120, 80));
		choose(0, project);

		SwingUtilities.invokeAndWait(() -> {
			// Calling the listeners directly means the save finishes inside invokeAndWait, before
			// the file is read below.
			for (WindowListener listener : frame.getWindowListeners()) {
				listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
			frame.dispose();
		});
		String xml = new String(Files.readAllBytes(new File(home, "talrilia.xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("posX=\"120\"") && xml.contains("posY=\"80\""));

		openFrame();
		assertEquals(new Point(120, 80), frame.getLocation());
		// The reopened chooser starts in the folder of the project picked before closing.
		assertEquals(tmp.getRoot(), choose(0, null).getCurrentDirectory());
	}

	@Test
	public void missingOrUnreadableConfigKeepsDefaults() throws Exception {
		File config = new File(home, "talrilia.xml");
		assertTrue(config.exists());
		// The frame built in setUp has already created the file, but with no saved position it
		// stays null.
		assertNull(new ConfigHelper().getConfig().getLastScreenPosition());

		// Truncated XML does not throw; the defaults stay, a null position and an empty project
		// folder.
		Files.write(config.toPath(), "<Talrilia><lastScreenPos".getBytes("UTF-8"));
		ConfigHelper helper = new ConfigHelper();
		assertNull(helper.getConfig().getLastScreenPosition());
		assertEquals("", helper.getConfig().getLastProjectDir());

		// An empty file, as left by a run that ended before saving, is rewritten on the next save.
		Files.write(config.toPath(), new byte[0]);
		helper = new ConfigHelper();
		helper.getConfig().setLastScreenPosition(new Point(120, 80));
		helper.saveConfig(helper.getConfig());
		assertEquals(new Point(120, 80), new ConfigHelper().getConfig().getLastScreenPosition());
	}
}
