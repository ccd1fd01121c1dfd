/*
 * Shows a 3x3 keypad of image keys with a progress meter under it, and lights keys according to a
 * zone bitmask. Its centre cell is a card stack: two half-width keys in march mode, or one key in
 * number mode. jbInit builds the layout once. setMode picks the centre card and calls loadIcons,
 * which fills three parallel icon sets (normal, lit, bad) from the skin folder and resets every
 * key to its normal icon. setLitKeys and setBadKeys then swap in icons for the zones set in a
 * mask. setProgress eases the meter toward a score and colours it by band.
 */
package app.perspective;

import app.PlaybackController;
import app.SkinDecorator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import ui.beans.JbcProgressBar;
import ui.beans.BookCoverPanel;

/**
 * Eleven keys fill nine grid cells, because the centre cell holds either two keys or one,
 * depending on mode.
 */
public class KeypadPanel
   extends JPanel {

   public static int MARCH_MODE = 0;      // initial mode of march pad
   public static int NUM_MODE   = 1;      // number pad mode

   private SkinDecorator skin;
   /**
    * Keys in a fixed order that all three icon arrays share: index i of each icon array belongs to
    * keyButtons[i].
    */
   private BookCoverPanel[] keyButtons = new BookCoverPanel[11];
   /**
    * Resting icons, reloaded for the current mode by loadIcons and restored when a caller asks for
    * a clear.
    */
   private ImageIcon[] normalIcons = new ImageIcon[11];
   private ImageIcon[] lightIcons = new ImageIcon[11];
   private ImageIcon[] badIcons = new ImageIcon[11];
   /**
    * Holds MARCH_MODE or NUM_MODE; loadIcons reads it to choose the file set, so it must be set
    * before loadIcons runs.
    */
   private int mode;
   private BookCoverPanel upLeftKey = new BookCoverPanel();
   private BookCoverPanel upKey = new BookCoverPanel();
   private BookCoverPanel upRightKey = new BookCoverPanel();
   private BookCoverPanel leftKey = new BookCoverPanel();
   private BookCoverPanel lowerRightKey = new BookCoverPanel();
   private BookCoverPanel rightKey = new BookCoverPanel();
   private BookCoverPanel lowerLeftKey = new BookCoverPanel();
   private BookCoverPanel downKey = new BookCoverPanel();

   // center zone is special case
   private BookCoverPanel centerLeftKey = new BookCoverPanel();
   /**
    * Left and right halves of the centre cell, used only in march mode.
    */
   private BookCoverPanel centerRightKey = new BookCoverPanel();
   /**
    * Whole centre key, used only in number mode.
    */
   private BookCoverPanel centerKey = new BookCoverPanel();

   private GridLayout buttonGridLayout = new GridLayout();
   private JPanel padPanel = new JPanel();

   /**
    * Centre grid cell; its CardLayout shows either the single-key card or the two-key card.
    */
   private JPanel centerCards = new JPanel();
   private BorderLayout rootLayout = new BorderLayout();

   // progress meter controls
   private JPanel progressPanel = new JPanel();
   /**
    * Meter on a 0 to 1000 scale whose colour band follows the value: below 250 red, below 500
    * yellow, otherwise green.
    */
   private JbcProgressBar progressBar = new JbcProgressBar();
   private BorderLayout progressLayout = new BorderLayout();
   private Border progressBorder = BorderFactory.createEmptyBorder(5, 0, 5, 0);

   // dual action center pad controls
   private JPanel dualCellPanel = new JPanel();
   private JPanel singleCellPanel = new JPanel();
   private GridLayout dualGridLayout = new GridLayout();
   private BorderLayout singleLayout = new BorderLayout();
   private CardLayout cardLayout = new CardLayout();

   /**
    * Reads the skin from the controller, builds the layout, then sets march mode, which loads the
    * icons again.
    */
   public KeypadPanel(PlaybackController controller) {
      try {
         this.skin = controller.getMainPanel();
         jbInit();
         this.enableInputMethods(true);
         loadIcons();
         setMode(MARCH_MODE);
      } catch(Exception ex) {
         // Any setup exception is only printed, so the constructor still returns a panel that may
         // be only partly built.
         ex.printStackTrace();
      }
   }

   /**
    * Grid cells fill left to right, top to bottom, so the order of the padPanel.add calls decides
    * where each key appears.
    */
   private void jbInit() {
      padPanel.setLayout(buttonGridLayout);
      padPanel.setBackground(Color.darkGray);
      padPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      padPanel.setPreferredSize(new Dimension(120, 120));
      buttonGridLayout.setColumns(3);
      buttonGridLayout.setRows(3);
      progressPanel.setLayout(progressLayout);
      progressPanel.setBorder(progressBorder);
      progressPanel.setOpaque(false);
      // The meter starts at the midpoint, the same value resetProgress restores.
      progressBar.setValue(500);
      progressBar.setMaximum(1000);
      centerCards.setLayout(cardLayout);
      centerCards.setOpaque(false);
      dualCellPanel.setLayout(dualGridLayout);
      dualGridLayout.setColumns(2);
      singleCellPanel.setLayout(singleLayout);
      singleCellPanel.setOpaque(false);
      dualCellPanel.setOpaque(false);
      progressPanel.add(progressBar, BorderLayout.CENTER);
      dualCellPanel.add(centerLeftKey, null);
      dualCellPanel.add(centerRightKey, null);
      singleCellPanel.add(centerKey, BorderLayout.CENTER);
      // These card names are the keys that setMode passes to cardLayout.show.
      centerCards.add(singleCellPanel, "singleCenterCell");
      centerCards.add(dualCellPanel, "dualCenterCell");
      // Row 1: upper-left, up, upper-right. Row 2: left, centre cards, right. Row 3: lower-left,
      // down, lower-right.
      padPanel.add(upLeftKey, null);
      padPanel.add(upKey, null);
      padPanel.add(upRightKey, null);
      padPanel.add(leftKey, null);
      padPanel.add(centerCards, null);
      padPanel.add(rightKey, null);
      padPanel.add(lowerLeftKey,null);
      padPanel.add(downKey, null);
      padPanel.add(lowerRightKey, null);
      this.setLayout(rootLayout);
      this.setOpaque(false);
      this.add(padPanel, BorderLayout.CENTER);
      this.add(progressPanel, BorderLayout.SOUTH);
   }

   /**
    * Refreshes the key-to-slot mapping, loads the three icon sets for the current mode, and shows
    * the normal set on every key.
    */
   private void loadIcons() {

      // Slots 0 to 7 go round the ring starting at down and moving clockwise (down, lower-left,
      // left, upper-left, up, upper-right, right, lower-right); slots 8 to 10 are the centre keys.
      keyButtons[0] = downKey;
      keyButtons[1] = lowerLeftKey;
      keyButtons[2] = leftKey;
      keyButtons[3] = upLeftKey;
      keyButtons[4] = upKey;
      keyButtons[5] = upRightKey;
      keyButtons[6] = rightKey;
      keyButtons[7] = lowerRightKey;
      keyButtons[8] = centerLeftKey;
      keyButtons[9] = centerRightKey;
      keyButtons[10] = centerKey;

      // Each file name is built by joining the skin root and the icon name directly, so the root
      // must already end with a path separator.
      if (mode == MARCH_MODE) {
         normalIcons[0] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon down.png");
         normalIcons[1] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrleft.png");
         normalIcons[2] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon left.png");
         normalIcons[3] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprLeft.png");
         normalIcons[4] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon up.png");
         normalIcons[5] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprright.png");
         normalIcons[6] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon right.png");
         normalIcons[7] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrright.png");
         normalIcons[8] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrleft.png");
         normalIcons[9] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrright.png");
         normalIcons[9] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrright.png");
         // Slot 10 (the single centre key) has no icon in march mode; its card is hidden then.
         normalIcons[10] = null;
         lightIcons[0] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon down light.png");
         lightIcons[1] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrleft light.png");
         lightIcons[2] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon left light.png");
         lightIcons[3] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprLeft light.png");
         lightIcons[4] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon up light.png");
         lightIcons[5] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprright light.png");
         lightIcons[6] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon right light.png");
         lightIcons[7] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrright light.png");
         lightIcons[8] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrleft light.png");
         lightIcons[9] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrright light.png");
         lightIcons[10] = null;
         badIcons[0] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon down light bad.png");
         badIcons[1] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrleft light bad.png");
         badIcons[2] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon left light bad.png");
         badIcons[3] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprLeft light bad.png");
         badIcons[4] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon up light bad.png");
         badIcons[5] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon uprright light bad.png");
         badIcons[6] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon right light bad.png");
         badIcons[7] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon lwrright light bad.png");
         badIcons[8] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrleft light bad.png");
         badIcons[9] = new ImageIcon(skin.getSkinRoot() + "March Pad Icon ctrright light bad.png");
         badIcons[10] = null;
      } else {
         // In number mode the ring shows digits laid out like a numeric keypad: down is 2,
         // lower-left is 1, up is 8 and so on, with 5 in the centre.
         normalIcons[0] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 2.png");
         normalIcons[1] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 1.png");
         normalIcons[2] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 4.png");
         normalIcons[3] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 7.png");
         normalIcons[4] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 8.png");
         normalIcons[5] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 9.png");
         normalIcons[6] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 6.png");
         normalIcons[7] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 3.png");
         // The half-width centre keys get no icons here, since the single-key card hides them in
         // this mode.
         normalIcons[8] = null;
         normalIcons[9] = null;
         normalIcons[10] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 5.png");

         lightIcons[0] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 2 light.png");
         lightIcons[1] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 1 light.png");
         lightIcons[2] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 4 light.png");
         lightIcons[3] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 7 light.png");
         lightIcons[4] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 8 light.png");
         lightIcons[5] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 9 light.png");
         lightIcons[6] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 6 light.png");
         lightIcons[7] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 3 light.png");
         lightIcons[8] = null;
         lightIcons[9] = null;
         lightIcons[10] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 5 light.png");

         badIcons[0] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 2 light bad.png");
         badIcons[1] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 1 light bad.png");
         badIcons[2] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 4 light bad.png");
         badIcons[3] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 7 light bad.png");
         badIcons[4] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 8 light bad.png");
         badIcons[5] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 9 light bad.png");
         badIcons[6] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 6 light bad.png");
         badIcons[7] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 3 light bad.png");
         badIcons[8] = null;
         badIcons[9] = null;
         badIcons[10] = new ImageIcon(skin.getSkinRoot() + "Num Pad Icon 5 light bad.png");
      }
      // Every key falls back to its normal icon, so any lit or bad state is cleared after a
      // reload.
      for (int i=0; i<keyButtons.length; i++) {
         keyButtons[i].setIcon(normalIcons[i]);
      }
   }

   /**
    * With clear set, every key is first reset to normal; without it, keys outside the mask keep
    * whatever icon they had, so lit states add up. Example: a mask with only ZoneTracker.fifthZone
    * set changes only slot 2 (left) to targetIcons[2].
    */
   public void setKeyIcons(int frameZoneMask, boolean clear, ImageIcon[] targetIcons) {
      if (clear) { // turn off all of the lights
         for (int i=0; i<keyButtons.length; i++) {
            keyButtons[i].setIcon(normalIcons[i]);
         }
      }
      
      // Each ZoneTracker zone bit maps to one slot: third to fifth go to slots 0 to 2, sixth to
      // tenth go to slots 3 to 7, eleventh and twelfth go to the centre halves 8 and 9.
      if ((ZoneTracker.thirdZone & frameZoneMask) > 0) {
         keyButtons[0].setIcon(targetIcons[0]);
      }
      if ((ZoneTracker.fourthZone & frameZoneMask) > 0) {
         keyButtons[1].setIcon(targetIcons[1]);
      }
      if ((ZoneTracker.fifthZone & frameZoneMask) > 0) {
         keyButtons[2].setIcon(targetIcons[2]);
      }
      if ((ZoneTracker.sixthZone & frameZoneMask) > 0) {
         keyButtons[3].setIcon(targetIcons[3]);
      }
      if ((ZoneTracker.seventhZone & frameZoneMask) > 0) {
         keyButtons[4].setIcon(targetIcons[4]);
      }
      if ((ZoneTracker.eighthZone & frameZoneMask) > 0) {
         keyButtons[5].setIcon(targetIcons[5]);
      }
      if ((ZoneTracker.ninthZone & frameZoneMask) > 0) {
         keyButtons[6].setIcon(targetIcons[6]);
      }
      if ((ZoneTracker.tenthZone & frameZoneMask) > 0) {
         keyButtons[7].setIcon(targetIcons[7]);
      }
      if ((ZoneTracker.eleventhZone & frameZoneMask) > 0) {
         keyButtons[8].setIcon(targetIcons[8]);
      }
      if ((ZoneTracker.twelfthZone & frameZoneMask) > 0) {
         keyButtons[9].setIcon(targetIcons[9]);
      }
      // secondZone lights the single centre key, slot 10.
      if ((ZoneTracker.secondZone & frameZoneMask) > 0) {
         keyButtons[10].setIcon(targetIcons[10]);
      }
   }

   /**
    * Lights the masked keys with the lit icon set.
    */
   public void setLitKeys(int frameZoneMask, boolean clear) {
      setKeyIcons(frameZoneMask, clear, lightIcons);
   }

   /**
    * Marks the masked keys with the bad icon set.
    */
   public void setBadKeys(int frameZoneMask, boolean clear) {
      setKeyIcons(frameZoneMask, clear, badIcons);
   }

   /**
    * Moves the meter one eighth of the way toward score on each call, so it settles over several
    * calls and does not jump.
    */
   public void setProgress(int score) {
      int current = progressBar.getValue();
      // Example: current 500 and score 900 give 500 + 400/8 = 550. Integer division cuts toward
      // zero, so a gap of less than 8 in either direction leaves the value unchanged.
      int newValue = current + ((score - current) / 8);
      progressBar.setValue(newValue);
      // A value of exactly 250 is yellow and exactly 500 is green, since both tests use strict
      // less-than.
      if (newValue < 250) { // red zone
         progressBar.setForeground(Color.red);
      } else if (newValue < 500) { // yellow zone
         progressBar.setForeground(Color.yellow);
      } else {
         progressBar.setForeground(Color.green);
      }
   }

   /**
    * Returns the meter to the midpoint; 500 is in the green band, so the colour is set to match.
    */
   public void resetProgress() {
      progressBar.setValue(500);
      progressBar.setForeground(Color.green);
   }

   /**
    * Hides or shows the whole meter strip, border included.
    */
   public void setProgressVisible(boolean visibile) {
      progressPanel.setVisible(visibile);
   }

   /**
    * Shows the two-key centre card in march mode; any other value gets the single-key card and the
    * number-pad icons.
    */
   public void setMode(int mode) {
      this.mode = mode;
      if (mode == MARCH_MODE) {
         cardLayout.show(centerCards,"dualCenterCell");
      } else {
         cardLayout.show(centerCards,"singleCenterCell");
      }
      // Icons are reloaded after the mode changes because loadIcons picks its file set from
      // this.mode.
      loadIcons();
   }

   /**
    * Derives the meter background from the skin's colour scheme, a brighter shade of it.
    */
   public void applySkinColor() {
      progressBar.setBackground(skin.colorScheme.brighter());
   }
}
