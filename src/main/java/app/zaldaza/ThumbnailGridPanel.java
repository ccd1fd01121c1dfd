/*
 * Arranges ChartInfoPanel cards in a white two-column grid with 30-pixel gaps. PrintPanel fills
 * one instance per printed page and passes it to the panel printer.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Collects many ChartInfoPanel(s) thus printing many per page.
 */
public class ThumbnailGridPanel extends JPanel{

	//************************************************************************

	private BorderLayout mainLayout = new BorderLayout();

	private JPanel gridPanel = new JPanel();

	private GridLayout gridLayout = new GridLayout();

	//************************************************************************
	// Constructor

	public ThumbnailGridPanel() {
		try {
			buildUi();
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	void buildUi() {

		this.setLayout(mainLayout);

		gridPanel.setLayout(gridLayout);

		gridLayout.setColumns(2);
		gridLayout.setHgap(30);
		// With rows at 0 the column count sets the shape, so 4 cards make a 2 by 2 grid and 5
		// cards make three rows, the last holding one.
		gridLayout.setRows(0);   // dynamic
		gridLayout.setVgap(30);

		gridPanel.setBackground(Color.white);

		add(gridPanel, BorderLayout.CENTER);

	}

	//************************************************************************
	// ChartInfoPanel(s)

	public void addChartInfo(ChartInfoPanel panel) {
		gridPanel.add(panel);
	}



	//************************************************************************
}
