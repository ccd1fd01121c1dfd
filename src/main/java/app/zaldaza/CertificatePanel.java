/*
 * Builds a fixed 420 by 420 white certificate with a 2-pixel frame. It stacks a column of centered
 * labels over a header that holds a watermark image supplied by the skin. The constructor lays out
 * every label with placeholder text. populate must then replace the drill, time, count, name and
 * score placeholders with values read from a results table.
 */
package app.zaldaza;

import app.SkinDecorator;
import app.ranking.ResultEntry;
import app.ranking.ResultsTable;

import layout.AlignedFlowLayout;
import layout.PanelLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Visually styled panel that displays the ranking of a user.  Used to provide
 * a present able certificate for showing results.
 * */
public class CertificatePanel extends JPanel {
	/**
	 * Full date with short time, used in populate to render the table's last-update timestamp.
	 */
	private DateFormat dateFormat=
		DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.SHORT);
	private ImageIcon watermarkIcon;
	private PanelLayout certLayout = new PanelLayout();
	private JLabel iconLabel = new JLabel();
	private JPanel headerPanel = new JPanel();
	private BorderLayout headerLayout = new BorderLayout();
	private JPanel textPanel = new JPanel();
	private AlignedFlowLayout textLayout = new AlignedFlowLayout();
	private JLabel titleLabel = new JLabel();
	private JLabel subtitleLabel = new JLabel();
	private JLabel drillLabel = new JLabel();
	private JLabel onLabel = new JLabel();
	private JLabel timeLabel = new JLabel();
	private JLabel countLabel = new JLabel();
	private Border frameBorder =
			BorderFactory.createLineBorder(SystemColor.controlText,2);
	private JLabel nameLabel = new JLabel();
	private JLabel scoreLabel = new JLabel();
	
	public CertificatePanel(SkinDecorator skin) {
		try {
			// Any failure here or in buildUi is only printed, so the panel can be left without its
			// icon or only partly laid out.
			watermarkIcon=new ImageIcon(skin.resolveSkinFile("WatermarkSim.png"));
			buildUi();
			}
		catch(Exception ex) {
			ex.printStackTrace();
			}
		}
	private void buildUi() {
		// Sets the actual bounds to 420 by 420, so the panel has a size even before a container
		// lays it out.
		this.setSize(new Dimension(420,420));
		this.setLayout(certLayout);
		iconLabel.setText("");
		headerPanel.setLayout(headerLayout);
		headerPanel.setBorder(null);
		headerPanel.setOpaque(false);
		this.setBackground(Color.white);
		this.setBorder(frameBorder);
		textPanel.setOpaque(false);
		textPanel.setLayout(textLayout);
		// In the fonts set below, style 1 is bold, 2 is italic and 0 is plain.
		titleLabel.setFont(new java.awt.Font("Serif", 1, 42));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Congratulations!");
		subtitleLabel.setFont(new java.awt.Font("Serif", 1, 18));
		subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		subtitleLabel.setText("You are at the top of the Leader Board for");
		textLayout.setAlignment(1);
		textLayout.setVgap(8);
		drillLabel.setFont(new java.awt.Font("Dialog", 2, 18));
		drillLabel.setHorizontalAlignment(SwingConstants.CENTER);
		drillLabel.setText("<drill name>");
		onLabel.setFont(new java.awt.Font("Serif", 0, 18));
		onLabel.setToolTipText("");
		onLabel.setHorizontalAlignment(SwingConstants.CENTER);
		onLabel.setText("on");
		timeLabel.setFont(new java.awt.Font("Dialog", 0, 18));
		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		timeLabel.setText("<time>");
		countLabel.setFont(new java.awt.Font("Serif", 0, 18));
		countLabel.setHorizontalAlignment(SwingConstants.CENTER);
		countLabel.setText("with X out Y performers scores submitted.");
		nameLabel.setFont(new java.awt.Font("Serif", 1, 18));
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		nameLabel.setText("<name>");
		scoreLabel.setFont(new java.awt.Font("Dialog", 0, 18));
		scoreLabel.setHorizontalAlignment(SwingConstants.CENTER);
		scoreLabel.setText("<score>");
		// The add order sets the reading order of the certificate: title, name, subtitle, drill,
		// "on", time, count, score.
		textPanel.add(titleLabel);
		textPanel.add(nameLabel);
		textPanel.add(subtitleLabel);
		textPanel.add(drillLabel);
		textPanel.add(onLabel);
		textPanel.add(timeLabel);
		textPanel.add(countLabel);
		textPanel.add(scoreLabel);
		headerPanel.add(iconLabel,BorderLayout.NORTH);
		this.add(textPanel);
		this.add(headerPanel);
		iconLabel.setIcon(watermarkIcon);
		}
	public void populate(String drill,ResultsTable table,String me,
							int count,int total) {
		drillLabel.setText(drill);
		// getLastUpdated is taken as milliseconds since the epoch, as the Date constructor
		// expects.
		timeLabel.setText(dateFormat.format(new Date(table.getLastUpdated())));
		// total is printed first and count second: with count 10 and total 4 the line reads "with
		// 4 out of 10 performer's scores submitted."
		countLabel.setText("with "+total+" out of "+count+
				" performer's scores submitted.");
		// The name shown is the one on the best entry, not the me argument used to look that entry
		// up.
		ResultEntry entry=table.getBest(me);
		nameLabel.setText(entry.getName());
		scoreLabel.setText("Your score "+entry.getScore());
		}
	}
