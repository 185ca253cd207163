/*
 * Shows a fixed-size Swing window where the user picks a cutting project file, a subtitle file and
 * an output file, then presses Start to run Talrilia on those three paths. Choosing a project file
 * looks in its folder for a matching subtitle file, and any chosen subtitle path fills in a
 * derived output name. A TalriliaConfig loaded before the window is built supplies the last window
 * position and project folder, and is written back when the window closes. The three buttons share
 * one JFileChooser, so each resets its filters before opening it.
 */
package net.sourceforge.talrilia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sourceforge.talrilia.config.ConfigHelper;
import net.sourceforge.talrilia.config.TalriliaConfig;
import net.sourceforge.talrilia.filefilter.CuttermaranProjectFileFilter;
import net.sourceforge.talrilia.filefilter.SsaFileFilter;
import net.sourceforge.talrilia.filefilter.SubFileFilter;

public class TalriliaFrame {

	private JFrame frame;
	private JTextField tfProjectFile;
	private JTextField tfSubtitleFile;
	private JTextField tfOutputFile;
	
	/**
	 * Shared by all three buttons, so it keeps its last directory between uses.
	 */
	private JFileChooser fileChooser;
	
	private JLabel statusLabel;
	
	private ConfigHelper configHelper = new ConfigHelper();
	/**
	 * Loaded in init, read and updated by the listeners, and saved only when the window closes.
	 */
	private TalriliaConfig config;
	
	public TalriliaFrame() {
		init();	
	}
	
	private void init() {
		config = configHelper.getConfig();
		
		build();
		
		frame.setSize(new Dimension(400, 300));
		frame.setResizable(false);
		
		Image img = (new ImageIcon(getClass().getResource("/img/icon.png"))).getImage();
		frame.setIconImage(img);
	
		Point location = config.getLastScreenPosition();
		// Without a saved position the platform chooses where the window opens.
		if(location != null) {
			frame.setLocation(location);
		}
		else {
			frame.setLocationByPlatform(true);
		}
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// JFrame passes the closing event to its listeners before its default close operation, so
		// the position is saved before EXIT_ON_CLOSE ends the program.
		frame.addWindowListener(new WindowAdapter() 
		{  
		    public void windowClosing(WindowEvent e) 
		    {  
		    	config.setLastScreenPosition(frame.getLocation());
		    	configHelper.saveConfig(config);
		    }
		});
		
		frame.setVisible(true);
					
	}
	
	private void build() {
		frame = new JFrame("// .talrilia //");
		frame.setLayout(new BorderLayout());
		
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
				
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setBorder(BorderFactory.createTitledBorder("Select files:"));
		
		JLabel lbProjectFile = new JLabel("Cuttermaran project file:");
		tfSubtitleFile = new JTextField();
		JButton btProjectFile = new JButton("...");
		btProjectFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Clearing the status removes an earlier "Done!" once the user starts picking
				// files again.
				statusLabel.setText(null);
				
				fileChooser.resetChoosableFileFilters();
				CuttermaranProjectFileFilter projectFileFilter = new CuttermaranProjectFileFilter();
				fileChooser.addChoosableFileFilter(projectFileFilter);
				// Adding a filter does not select it, so select it to show only project files.
				fileChooser.setFileFilter(projectFileFilter);
				fileChooser.setCurrentDirectory(new File(config.getLastProjectDir()));
				// Both checks are needed, because getSelectedFile can still hold an earlier
				// selection after the dialog is cancelled.
				boolean approved = fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION;
				File currentFile = fileChooser.getSelectedFile();
				if(approved && currentFile != null) {
					tfProjectFile.setText(currentFile.getAbsolutePath());
					
					// A match overwrites both the subtitle and output fields; with no match they
					// keep their previous text.
					String subtitleFileName = findSubtitleFile(currentFile);
					if(subtitleFileName != null) {
						tfSubtitleFile.setText(subtitleFileName);
						
						autoFillOutputFile(subtitleFileName);
					}
					
					// Remembered so the next project chooser opens in this folder.
					config.setLastProjectDir(fileChooser.getSelectedFile().getParent());
				}
			}
		});

		JLabel lbSubtitleFile = new JLabel("Subtitle file:");
		tfProjectFile = new JTextField();
		JButton btSubtitleFile = new JButton("...");
		btSubtitleFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				statusLabel.setText(null);
				
				fileChooser.resetChoosableFileFilters();
				fileChooser.addChoosableFileFilter(new SsaFileFilter());
				fileChooser.addChoosableFileFilter(new SubFileFilter());
				// No starting directory is set, so this chooser opens in whatever folder the
				// shared chooser last showed.
				boolean approved = fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION;
				File currentFile = fileChooser.getSelectedFile();
				if(approved && currentFile != null) {
					String path = currentFile.getAbsolutePath();
					tfSubtitleFile.setText(path);
					
					autoFillOutputFile(path);
				}
			}
	
		});

		JLabel lbOutputFile = new JLabel("Output file:");
		tfOutputFile = new JTextField();
		JButton btOutputFile = new JButton("...");
		btOutputFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				statusLabel.setText(null);
				
				fileChooser.resetChoosableFileFilters();
				fileChooser.addChoosableFileFilter(new SsaFileFilter());
				fileChooser.addChoosableFileFilter(new SubFileFilter());
				boolean approved = fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION;
				File currentFile = fileChooser.getSelectedFile();
				if(approved && currentFile != null) {
					tfOutputFile.setText(currentFile.getAbsolutePath());
				}
			}
	
		});
		
		// Each label sits on its own row above its text field; fields take 0.9 of the spare width
		// and the buttons in the second column take 0.1.
		topPanel.add(lbProjectFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
		
		topPanel.add(tfProjectFile, new GridBagConstraints(0, 1, 1, 1, 0.9, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
		
		topPanel.add(btProjectFile, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0)); //$NON-NLS-1$
		
		topPanel.add(lbSubtitleFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
	
		topPanel.add(tfSubtitleFile, new GridBagConstraints(0, 3, 1, 1, 0.9, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
	
		topPanel.add(btSubtitleFile, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0)); //$NON-NLS-1$
		
		topPanel.add(lbOutputFile, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
	
		topPanel.add(tfOutputFile, new GridBagConstraints(0, 5, 1, 1, 0.9, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0)); //$NON-NLS-1$
	
		topPanel.add(btOutputFile, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0)); //$NON-NLS-1$
		
		JButton btStart = new JButton("Start");
		btStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String projectFile = tfProjectFile.getText();
				String subFile = tfSubtitleFile.getText();
				String outputFile = tfOutputFile.getText();
				
				// With any field empty the click does nothing and shows no message.
				if(projectFile.length() > 0 && subFile.length() > 0 && outputFile.length() > 0) {
					statusLabel.setText("Working...");
					
					Talrilia talrilia = new Talrilia(tfProjectFile.getText(), tfSubtitleFile.getText(), tfOutputFile.getText());
					// start runs inside the listener on the event dispatch thread, so the window
					// does not respond until it returns.
					talrilia.start();
					
					statusLabel.setText("Done!");
				}
			}
		});
		
		JPanel southPanel = new JPanel(new BorderLayout());
		
		// The single space gives the label a line of height when the window is first laid out.
		statusLabel = new JLabel(" ");
		
		JPanel statusPanel = new JPanel(new FlowLayout (FlowLayout.LEFT));
		statusPanel.add(statusLabel);
		southPanel.add(statusPanel, BorderLayout.CENTER);
		
		JPanel startPanel = new JPanel(new FlowLayout (FlowLayout.LEFT));
		startPanel.add(btStart);
		southPanel.add(startPanel, BorderLayout.EAST);
		
		mainPanel.add(topPanel, BorderLayout.CENTER);
		
		frame.add(mainPanel, BorderLayout.CENTER);
		
		frame.add(southPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Returns the first entry in the project file's folder whose name starts with the project name
	 * up to its first dot and ends in .sub, .ssa or .ass, or null if none does. For
	 * "movie.project" the prefix is "movie", so "movie.ssa" matches and so would "movie2.sub".
	 * File.list has no fixed order, so with several matches any one may be returned. A project
	 * name without a dot makes indexOf return -1 and substring throw.
	 */
	private String findSubtitleFile(File projectFile) {
		File parentFolder = projectFile.getParentFile();
		String fileName = projectFile.getName();
		
		for(String element : parentFolder.list()) {
			if(element.startsWith(fileName.substring(0, fileName.indexOf(".")))
					&& (element.endsWith(".sub") || element.endsWith(".ssa") || element.endsWith(".ass"))) {
				return parentFolder.getAbsolutePath()+File.separatorChar+element;
			}
		}
		
		return null;
	}
	
	/**
	 * Inserts "_" before the last dot, so "/films/movie.de.ssa" becomes "/films/movie.de_.ssa". A
	 * path without a dot makes lastIndexOf return -1 and substring throw.
	 */
	private void autoFillOutputFile(String fileName) {
		// insert "_" before the file extension
		int indexOfDot = fileName.lastIndexOf(".");
		
		String outputPath = fileName.substring(0, indexOfDot) + "_" + fileName.substring(indexOfDot);
		
		tfOutputFile.setText(outputPath);
	}
	
	/**
	 * The constructor builds and shows the window, and the program ends through EXIT_ON_CLOSE when
	 * it is closed.
	 */
	public final static void main(String[] args) {
		new TalriliaFrame();
	}
}
