package lansaRo;

import app.util.FileUtil;
import app.widgets.NumericField;
import layout.AlignedFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessController;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import sun.security.action.GetPropertyAction;

/**
 * Window that writes a file of numbered license codes; the Runnable body is the file-writing
 * worker.
 */
public class LicenseGeneratorFrame extends JFrame implements Runnable {
    private static String version = "1.1";

    private Thread worker;

    private JPanel contentPane;
    private final JPanel codePanel = new JPanel();
    private final AlignedFlowLayout codeLayout = new AlignedFlowLayout();
    private final JPanel prefixPanel = new JPanel();
    private final JLabel prefixLabel = new JLabel();
    private final JTextField prefixField = new JTextField();
    private final JPanel countPanel = new JPanel();
    private final JLabel startLabel = new JLabel();
    private final NumericField startField = new NumericField();

    private final JPanel numberPanel = new JPanel();
    private final JLabel numberLabel = new JLabel();
    private final NumericField numberField = new NumericField();
    private final JPanel filePanel = new JPanel();
    private final JLabel sampleTitle = new JLabel();
    private final JLabel sampleCode = new JLabel();
    private final JPanel buttonPanel = new JPanel();
    private final JButton generateButton = new JButton();
    private final JPanel savePanel = new JPanel();
    private final JLabel saveLabel = new JLabel();
    private final JTextField saveField = new JTextField();
    private final JButton browseButton = new JButton();
    private final JPanel spacerPanel = new JPanel();
    private final JPanel progressPanel = new JPanel();
    private final JProgressBar progressBar = new JProgressBar();
    private final JPanel suffixPanel = new JPanel();
    private final JLabel suffixLabel = new JLabel();
    private final JTextField suffixField = new JTextField();
    private final JPanel extraPanel = new JPanel();
    private final JLabel prefixHint = new JLabel();
    private final JLabel suffixHint = new JLabel();
    private final JLabel endCountLabel = new JLabel();
    private final JPanel futurePanel = new JPanel();
    private final JTabbedPane tabs = new JTabbedPane();
    private final BorderLayout frameLayout = new BorderLayout();
    private final JPanel footerPanel = new JPanel();
    private final JLabel copyrightLabel = new JLabel();
    private final BorderLayout footerLayout = new BorderLayout();
    private final JLabel versionLabel = new JLabel();
    private final JPanel lifeExtensionPanel = new JPanel();
    private final JCheckBox lifeExtensionBox = new JCheckBox();

    public LicenseGeneratorFrame() {
        		try {
                setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                buildUi();
    		}
    		catch(Exception e) { e.printStackTrace(); }
    	}

    private void buildUi() {
        contentPane = (JPanel) this.getContentPane();
        setSize(new Dimension(550, 550));
        setTitle("Sample Media Suite Utilities (v." + version+")");

        codePanel.setLayout(codeLayout);

        prefixLabel.setText("Product Prefix: ");
        prefixField.setPreferredSize(new Dimension(50, 22));
        // Every edit to an input field calls refresh, which updates the sample code and the button
        // state.
        prefixField.addKeyListener(new PrefixKeyListener(this));
        startLabel.setText("Starting Count: ");
        startField.setPreferredSize(new Dimension(70, 22));
        startField.setText("0");
        startField.addKeyListener(new StartCountKeyListener(this));
        numberLabel.setText("Number of codes: ");
        numberField.setPreferredSize(new Dimension(70, 22));
        numberField.setText("0");
        numberField.addKeyListener(new CountKeyListener(this));
        sampleTitle.setText("Sample User License Code:   ");
        sampleCode.setFont(new Font("Tahoma", 1, 14));
        sampleCode.setText("x-y-z");
        // Stays disabled until refresh finds a 4-character prefix, a save path and a count above
        // 0.
        generateButton.setEnabled(false);
        generateButton.setText("Make File");
        generateButton.addActionListener(new GenerateActionListener(this));
        saveLabel.setText("Save to file: ");
        saveField.setPreferredSize(new Dimension(350, 22));
        browseButton.setText("Browse");
        browseButton.addActionListener(new BrowseActionListener(this));
        spacerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        spacerPanel.setPreferredSize(new Dimension(12, 1));
        codeLayout.setAlignment(FlowLayout.CENTER);
        suffixLabel.setText("Product Suffix");
        suffixField.setPreferredSize(new Dimension(50, 22));
        suffixField.setToolTipText("");
        suffixField.addKeyListener(new SuffixKeyListener(this));
        prefixHint.setText(" (4 char)");
        suffixHint.setText("(3 char)");
        endCountLabel.setText("    (ending count = ?)");
        contentPane.setLayout(frameLayout);
        copyrightLabel.setText("(c) Copyright 2010-2012 by Example Software");
        footerPanel.setLayout(footerLayout);
        versionLabel.setText("Version " +version);
        savePanel.add(saveLabel); savePanel.add(saveField); savePanel.add(browseButton);
        filePanel.add(sampleTitle); filePanel.add(sampleCode);
        buttonPanel.add(generateButton);
        progressPanel.add(progressBar);
        codePanel.add(extraPanel);
        suffixPanel.add(suffixLabel); suffixPanel.add(suffixField); suffixPanel.add(suffixHint);
        numberPanel.add(numberLabel); numberPanel.add(numberField);
        lifeExtensionPanel.add(lifeExtensionBox);
        lifeExtensionBox.addActionListener(new LifeExtensionListener(this));
        lifeExtensionBox.setText("Product Life Extension Code");
        countPanel.add(startLabel); countPanel.add(startField); countPanel.add(endCountLabel);
        prefixPanel.add(prefixLabel); prefixPanel.add(prefixField); prefixPanel.add(prefixHint);
        tabs.add(codePanel, "User License Code Generator");
        tabs.add(futurePanel, "Future");
        contentPane.add(tabs, BorderLayout.CENTER);
        contentPane.add(footerPanel, BorderLayout.SOUTH);
        footerPanel.add(copyrightLabel, BorderLayout.CENTER);
        footerPanel.add(versionLabel, BorderLayout.EAST);
        codePanel.add(prefixPanel);
        codePanel.add(suffixPanel);
        codePanel.add(countPanel);
        codePanel.add(numberPanel);
        codePanel.add(lifeExtensionPanel);
        codePanel.add(savePanel);
        codePanel.add(spacerPanel);
        codePanel.add(filePanel);
        codePanel.add(buttonPanel);
        codePanel.add(progressPanel);
    }

    /**
     * Runs on the worker thread and writes one "count,code" record per line, with counts from
     * start to start+number-1.
     */
    public void run() {
		  try {
	      BufferedWriter ostream = new BufferedWriter(new FileWriter(saveField.getText()));

	      int genNum = numberField.getIntValue();
	      int baseNum = startField.getIntValue();

	      int percdone = 0;
          int cper;
	      // The line separator is looked up but not used; every record ends with a carriage return.
	      if (suffixField.getText().length() == 0) {
	          String lineSeparator = (String) AccessController.doPrivileged(new GetPropertyAction("line.separator"));
	      }

	      // One progress step per 100 codes; for example, 5000 codes give a maximum of 50.
	      progressBar.setMaximum(genNum / 100);

	      for (int i = 0; i < genNum; i++) {
	          String s = Integer.toString(i + baseNum) + "," + buildCode(i + baseNum) + "\r";
	          ostream.write(s);

	          // The bar is updated only when i crosses a multiple of 100, not on every record.
	          cper = i / 100;
	          if (cper != percdone) {
	              progressBar.setValue(cper);
	              percdone = cper;
	          }
	      }
	      ostream.close();
	      progressBar.setValue(progressBar.getMaximum());
		  }
		  catch (IOException e) {
		      // On a write failure the bar is reset to 0; the button is enabled again either way.
		      progressBar.setValue(0);
		      e.printStackTrace();
		  }
		  generateButton.setEnabled(true);
    }

    /**
     * Lower-case hex, left-padded with zeros to 7 digits; 255 gives "00000ff". Values needing more
     * than 7 digits are not cut.
     */
    private String toPaddedHex(int num) {
            String nstr = Integer.toHexString(num);
            for (int i = nstr.length(); i < 7; i++) {
                nstr = '0' + nstr;
            }
            return nstr;
    }

    /**
     * Adds the char codes of the hex digits, the prefix and the suffix, and returns the last hex
     * digit of the total. A total of 444 (0x1bc) gives 'c'.
     */
    private char checksumChar(String code) {
        // The checksum covers prefix and suffix too, so changing either one changes the code.
        String s = code + getPrefix()+suffixCode();
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            n += s.charAt(i);
        s = Integer.toHexString(n);
        return s.charAt(s.length()-1);
    }

    private String formatCode(int num) {
        String nstr = toPaddedHex(num);
        // Checksum is taken on the lower-case digits before upper-casing, and becomes the 8th
        // character.
        nstr = (nstr + checksumChar(nstr)).toUpperCase();
        StringBuffer sb = new StringBuffer(nstr);
        // Dash after the 4th character: "00000ff" plus 'c' gives "0000-0FFC".
        sb.insert(4, '-');
        return sb.toString();
    }

    private String getPrefix() {
        return prefixField.getText().trim().toUpperCase();
    }

    private String suffixCode() {
        // The last suffix character is 1, or 2 when the life-extension box is ticked.
        String code = "1";
        if (this.lifeExtensionBox.isSelected())
            code = "2";
        return suffixField.getText().trim().toUpperCase()+code;
    }

    private String buildCode(int num) {
        // Layout is PREFIX-XXXX-XXXC-SUFFIX1 or PREFIX-XXXX-XXXC-SUFFIX2.
        return getPrefix() + '-' + formatCode(num) + '-' + suffixCode();
    }

    final void refresh() {
        sampleCode.setText(buildCode(startField.getIntValue()));
        generateButton.setEnabled(
            getPrefix().length() == 4 &&
            saveField.getText().length() > 0 &&
            numberField.getIntValue() > 0);
        progressBar.setValue(0);
        // Ending count is start+number-1; the label is left as it was when number is 0.
        if (numberField.getIntValue() > 0) {
            endCountLabel.setText("  (Ending Count = " + (startField.getIntValue() + numberField.getIntValue() - 1) +")");
        }
    }

    void chooseFile(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.showSaveDialog(this);
        File f = chooser.getSelectedFile();
        // A cancelled dialog clears the path, which disables the button.
        if (f == null) {
            saveField.setText("");
        }
        else {
            saveField.setText(FileUtil.withExtension(f.getPath(), "txt"));
        }
        refresh();
    }

    void startGeneration(ActionEvent e) {
        // Disabled first so a second click cannot start another worker while one is running.
        generateButton.setEnabled(false);
        worker = new Thread(this);
        worker.start();
    }

}
