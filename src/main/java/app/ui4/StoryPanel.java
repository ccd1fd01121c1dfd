/*
 * Shows the current title in one of two cards: a title card holding an image or text, or a
 * navigation card with page arrows and a table-of-contents button. applyTheme picks the card from
 * the skin's top style. setContent stops any animation and places the module's image or text.
 * Scrolling text runs three timer phases in turn: slideTimer grows the title holder, typeTimer
 * reveals the text, then slideTimer shrinks the holder again. Flashing text changes color on
 * blinkTimer, and resizes re-pad centred text through onResize.
 */
package app.ui4;

import ipas.AppConstants;
import ui.ToggleButton;
import ui.beans.LayeredLabel;
import app.PlaybackController;
import app.SkinDecorator;
import activity.TitleModule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Shows the current title as text or as an image,
 * or page navigation buttons instead, depending on
 * the skin's top style (kept in "pageNumber").
 */
public class StoryPanel extends JPanel {
  private int pageNumber = 1;   //1: outlined title; 2: navigation buttons
  private JPanel textHolder = new JPanel();
  private JPanel titleHolder = new JPanel();
  private BorderLayout holderLayout = new BorderLayout();
  private Border holderBorder;
  private PlaybackController context;
  private TitleModule currentItem = null;
  /**
   * Width in pixels of the title holder during a slide, kept within 0 to 10 by slideStep.
   */
  private int slideWidth = 0;
  /**
   * Direction of the slide: true grows the holder before typing, false shrinks it after typing
   * ends.
   */
  private boolean revealing = false;
  /**
   * Start index of the suffix of fullText shown next; it counts down from the last character to
   * -1.
   */
  private int typeIndex = 0;
  /**
   * The title text already padded with leading spaces by centerText when typing starts.
   */
  private String fullText;
  private JPanel contentHolder = new JPanel();
  private LayeredLabel textLabel = new LayeredLabel();
  private BorderLayout contentLayout = new BorderLayout();
  private JLabel imageLabel = new JLabel();
  private Color themeColor = AppConstants.accentColor;
  private Color borderColor = themeColor;
  private Color textColor = AppConstants.accentColor.brighter();
  private JPanel cardPanel = new JPanel();
  private BorderLayout cardPanelLayout = new BorderLayout();
  private CardLayout cardLayout = new CardLayout();
  private JPanel ipas2Panel = new JPanel();
  private BorderLayout ipas2Layout = new BorderLayout();
  private ToggleButton leftArrowButton = null;
  private ToggleButton rightArrowButton = null;
  private JPanel leftArrowHolder = new JPanel();
  private JPanel rightArrowHolder = new JPanel();
  private BorderLayout leftArrowLayout = new BorderLayout();
  private BorderLayout rightArrowLayout = new BorderLayout();
  private ToggleButton tocButton;
  /**
   * The two 25 ms timers never run together, because each stops before it starts the other.
   */
  private Timer typeTimer = new Timer(25, new StoryTickListener(this));
  private Timer blinkTimer = new Timer(500, new BlinkListener(this));
  private Timer slideTimer = new Timer(25, new SlideListener(this));

  JPanel tocHolder = new JPanel();

  /**
   * Empty constructor for design-time support.
   */
  public StoryPanel() {
    try {
      buildUi();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Construct with a context for full function.
   * @param context_
   */
  public StoryPanel(PlaybackController context_) {
    try {
      context = context_;
      leftArrowButton = new ToggleButton(context_, "leftArrow",
                                         "Page left");
      rightArrowButton = new ToggleButton(context_, "rightArrow",
                                         "Page right");
      tocButton = new ToggleButton(context_, "tocButton",
                                   "Show the Table of Contents");
      tocButton.setText("Untitled");
      buildUi();
      titleHolder.setVisible(false);

      context_.addListenerLogged(new StoryPageListener(this), "TitlePanel");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void buildUi() {
    holderBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                                   Color.blue, Color.blue,
                                                   new Color(0, 0, 124),
                                                   new Color(0, 0, 178)); //medium blue
    // The card layout shows the first card added, the navigation card, until applyTheme picks one.
    this.setLayout(cardLayout);
    textHolder.setMinimumSize(new Dimension(10, 10));
    textHolder.setOpaque(false);
    textHolder.setPreferredSize(new Dimension(20, 10));
    textHolder.setLayout(holderLayout);
    titleHolder.setBackground(Color.blue);
    titleHolder.setBorder(holderBorder);
    titleHolder.setMinimumSize(new Dimension(0, 0));
    titleHolder.setPreferredSize(new Dimension(10, 10));
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(10, 50));
    this.addComponentListener(new ResizeListener(this));
    textLabel.setBackground(Color.white);
    textLabel.setForeground(textColor);
    textLabel.setPreferredSize(new Dimension(280, 45));
    textLabel.setText("");
    textLabel.setAlignment(2);
    contentHolder.setOpaque(false);
    contentHolder.setLayout(contentLayout);
    cardPanel.setLayout(cardPanelLayout);
    cardPanel.setOpaque(false);
    ipas2Panel.setOpaque(false);
    ipas2Panel.setLayout(ipas2Layout);
    leftArrowHolder.setOpaque(false);
    leftArrowHolder.setPreferredSize(new Dimension(100, 10));
    leftArrowHolder.setLayout(leftArrowLayout);
    rightArrowHolder.setOpaque(false);
    rightArrowHolder.setPreferredSize(new Dimension(100, 10));
    rightArrowHolder.setLayout(rightArrowLayout);
    tocButton.setFont(new java.awt.Font("Tahoma", 1, 18));
    tocButton.setForeground(Color.white);
    tocButton.setHorizontalAlignment(SwingConstants.CENTER);
    tocHolder.setOpaque(false);
    cardPanel.add(contentHolder, BorderLayout.CENTER);
    contentHolder.add(textLabel, BorderLayout.CENTER);
    cardPanel.add(textHolder, BorderLayout.WEST);
    textHolder.add(titleHolder, BorderLayout.EAST);
    this.add(ipas2Panel, "iPas2Title");
    this.add(cardPanel, "iPas1Title");
    ipas2Panel.add(rightArrowHolder, BorderLayout.EAST);
    ipas2Panel.add(leftArrowHolder, BorderLayout.WEST);
    ipas2Panel.add(rightArrowHolder, BorderLayout.EAST);
    leftArrowHolder.add(leftArrowButton, BorderLayout.CENTER);
    tocHolder.add(tocButton);
    rightArrowHolder.add(rightArrowButton, BorderLayout.CENTER);
    this.ipas2Panel.add(tocHolder, BorderLayout.CENTER);
  }

  /**
   * Ignores resizes until content is set. Centred and flashing text is re-padded. Scrolling text
   * restarts its whole slide and type sequence if either timer is running, and is otherwise simply
   * re-padded.
   */
  void onResize(ComponentEvent e) {
    if (currentItem == null) {
      return;
    }
    if (currentItem.isCentered() | currentItem.isFlashing()) {
      textLabel.setText(centerText(currentItem.getText()));
    }
    if (currentItem.isScrolling()) {
      //restart a running animation so it fits the new width
      if (typeTimer.isRunning() | slideTimer.isRunning()) {
        reset();
        startTyping();
      } else {
        textLabel.setText(centerText(currentItem.getText()));
      }
    }
  }

  /**
   * Prepends enough spaces to fill half the free width. A 300-pixel label, 200-pixel text and
   * 5-pixel spaces give (300 - 200) / 5 / 2 = 10 spaces. Text wider than the label, or a label not
   * yet laid out at width 0, gives a negative count and no padding; null text gives an empty
   * string.
   */
  private String centerText(String text) {
    if (text == null) {
      return "";
    }
    FontMetrics metrics = textLabel.getFontMetrics(textLabel.getFont());
    int pad = (Math.max(textLabel.getWidth(), 0) - metrics.stringWidth(text)) / 
        metrics.charWidth(' ') / 2;
    StringBuffer charPad = new StringBuffer(text);
    for (int i = 0; i < pad; i++) {
      charPad.insert(0, ' ');
    }
    return charPad.toString();
  }

  /**
   * Each tick moves the holder width by one pixel, so a slide takes ten 25 ms ticks. Growing, it
   * plays POP_OUT at width 0, shows the holder at width 1 and hands over to the type timer at
   * width 10. Shrinking, it plays POP_IN at width 10 and stops and hides the holder at width 0.
   */
  final void slideStep() {
    slideWidth = Math.min(slideWidth, 10);
    slideWidth = Math.max(slideWidth, 0);
    //slide forward
    if (revealing) {
      if (slideWidth == 10) {
        slideTimer.stop();
        typeTimer.start();
      } else {
        //play pop out only on first one
        if (slideWidth == 0) {
          context.speak("POP_OUT");
        }
        titleHolder.setPreferredSize(new Dimension(++slideWidth,
                                                   titleHolder.getHeight()));
        if (slideWidth == 1) {
          titleHolder.setVisible(true);
        }
      }
    } else { //slide backward then stop
      if (slideWidth == 0) {
        slideTimer.stop();
        titleHolder.setVisible(false);
      } else {
        //play pop in only on last one
        if (slideWidth == 10) {
          context.speak("POP_IN");
        }
        titleHolder.setPreferredSize(new Dimension(--slideWidth,
                                                   titleHolder.getHeight()));
      }
    }
    titleHolder.revalidate();
  }
  
  /**
   * Shows ever longer suffixes of fullText. For "Hi" the ticks show "i", then "Hi", and the third
   * tick finds typeIndex at -1, stops typing and starts the slide back.
   */
  final void typeNextChar() {
    if (typeIndex < 0) {
      typeTimer.stop();
      revealing = false;
      slideTimer.start();
    } else {
      textLabel.setText(fullText.substring(typeIndex--));
    }    
  }
  
  /**
   * Compares by reference with Color.red, which holds because this method sets that same constant.
   */
  final void toggleHighlight() {
    if (textLabel.getForeground() == Color.red) {
      textLabel.setForeground(textColor);
    } else {
      textLabel.setForeground(Color.red);
    }
  }

  /**
   * Stops all three timers and restores the text color, so a title left red by blinking or half
   * slid does not carry over to new content.
   */
  public void reset() {
    slideTimer.stop();
    typeTimer.stop();
    blinkTimer.stop();
    slideWidth = 0;
    titleHolder.setVisible(false);
    textLabel.setForeground(textColor);
  }
  
  /**
   * Typing begins only after the holder has slid open, so this just primes the text and index and
   * starts the slide timer.
   */
  private void startTyping() {
    fullText = centerText(currentItem.getText());
    typeIndex = fullText.length() - 1;
    textLabel.setText("");
    revealing = true;
    slideTimer.start();
  }

  /**
   * Setting the item and resetting come first, so a running animation cannot touch the new
   * content. An image replaces the text entirely, and a missing module font falls back to plain
   * 28-point Dialog. Text then takes the first matching mode in order: inactive, centred,
   * scrolling, flashing, or else shown as given.
   */
  public void setContent(TitleModule module) {
    currentItem = module;
    reset();
    contentHolder.remove(imageLabel);
    contentHolder.remove(textLabel);
    if (module == null) {
      return;
    }
    if (module.getImage() != null) {
      imageLabel.setIcon(module.getImage());
      imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
      contentHolder.add(imageLabel, BorderLayout.CENTER);
      contentHolder.repaint();
      return;
    }
    contentHolder.add(textLabel, BorderLayout.CENTER);
    contentHolder.repaint();
    Font moduleFont = module.getFont();
    if (moduleFont == null) {
      textLabel.setFont(new Font("Dialog", Font.PLAIN, 28));
    } else {
      textLabel.setFont(moduleFont);
    }
    if (!module.isActive2()) {
      textLabel.setText("");
    } else if (module.isCentered()) {
      textLabel.setText(centerText(module.getText()));
    } else if (module.isScrolling()) {
      startTyping();
    } else if (module.isFlashing()) {
      textLabel.setText(centerText(module.getText()));
      blinkTimer.start();
    } else {
      textLabel.setText(module.getText());
    }
  }

  /**
   * Top style 1 shows the title card with a bevel in the brighter skin color, shaded by the darker
   * one. Style 2 re-skins the buttons and shows the navigation card. Any other value keeps the
   * current card, though the stored colors still change.
   */
  public void applyTheme(SkinDecorator r_) {
    themeColor = r_.colorScheme;
    textColor = themeColor.brighter();
    pageNumber = r_.theaterTopStyle;
    //show outlined title
    if (pageNumber == 1) {
      textLabel.setForeground(textColor);
      borderColor = themeColor.brighter();
      Color emboss = themeColor.darker();
      holderBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
          borderColor, borderColor, emboss, emboss);
      titleHolder.setBorder(holderBorder);
      titleHolder.setBackground(borderColor);
      cardLayout.show(this, "iPas1Title");
    }
    //show navigation instead of outline
    if (pageNumber == 2) {
      leftArrowButton.applyTheme(r_);
      rightArrowButton.applyTheme(r_);
      tocButton.applyTheme(r_);
      cardLayout.show(this, "iPas2Title");
    }
  }


  /**
   * Enable all buttons or disable all of them.
   * @param isEnabled
   */
  public void setNavEnabled(boolean isEnabled) {
    leftArrowButton.setEnabled(isEnabled);
    rightArrowButton.setEnabled(isEnabled);
    tocButton.setEnabled(isEnabled);
  }
  
  
  /**
   * Just enable or disable the page right button.
   * @param isEnabled
   */
  public void setTocEnabled(boolean isEnabled) {
    rightArrowButton.setEnabled(isEnabled);
  }
}
