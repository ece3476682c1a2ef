/*
 * Small popup badge showing the current text input mode, such as "ABC" or "123", plus an optional
 * hint code. Both setters store their value and call updateLabel. It rebuilds the label and, once
 * the parent has a screen, creates the Popup the first time, sizes it to the label and attaches it
 * to the parent. If mode and hint are both null after the popup exists, the popup is closed
 * instead.
 */
package unnamed;

public final class TextInputField extends Component implements TextInputListener {
  private Popup innerPanel;
  private Component parent;
  private boolean centered;
  private LocaleTag hint;
  private String label = "";
  private InputMode inputMode;

  public final void setInputMode(InputMode inputMode) {
    this.inputMode = inputMode;
    updateLabel();
  }

  public final void setHint(LocaleTag hint) {
    this.hint = hint;
    updateLabel();
  }

  private void updateLabel() {
    // The else branch runs only when mode and hint are both null and the popup exists; with no
    // popup yet, the label is recomputed to "".
    if ((this.inputMode != null) || (this.hint != null) || (this.innerPanel == null)) {
      if (this.inputMode == InputMode.UPPERCASE) {
        this.label = "ABC";
      }
      else if (this.inputMode == InputMode.LOWERCASE) {
        this.label = "abc";
      }
      else if (this.inputMode == InputMode.CAPITALIZED) {
        this.label = "Abc";
      }
      else if (this.inputMode == InputMode.NUMERIC) {
        this.label = "123";
      }
      else if (this.inputMode == InputMode.NATIVE) {
        this.label = Strings.get("nativeTextInputLabel");
      }
      else {
        this.label = "";
      }

      // Native mode takes its label from Strings and shows no hint; for example UPPERCASE with
      // hint code "en" gives "ABC en".
      if ((this.hint != null) && (this.inputMode != InputMode.NATIVE)) {
        this.label += " " + this.hint.getCode();
      }

      // With no screen, only the label text changes, and placing the popup waits for a later call.
      if (this.parent.getScreen() != null) {
        if (this.innerPanel == null) {
          this.innerPanel = new Popup(false);
          this.innerPanel.setPosition(0, 0);
          this.innerPanel.setFrame(7, 16777215);
          this.innerPanel.prepare();
          this.innerPanel.add(this);
          this.innerPanel.setDecoration(new PopupDecoration());
        }

        // Sized for the widest glyph so the popup fits any label of this length
        String sizingText = "";
        for (int index = 0; index < this.label.length(); index++) {
          sizingText += "W";
        }

        // For example, a 6-character label like "ABC en" gets the width of "WWWWWW" plus 10.
        int popupWidth = this.getFont().stringWidth(sizingText) + 10;
        setSize(popupWidth, this.getFont().getHeight() + 2);
        // When centered, the offset is 25 on every platform except -1; platform 4 puts the popup
        // near the left edge, all others near the right.
        int offset = (centered) && (Platform.getPlatform() != -1) ? 25 : 0;
        if (centered) {
          if (Platform.getPlatform() != 4) {
            this.innerPanel.attach(parent.getScreen(), this.parent,
                    this.parent.getWidth() - (popupWidth + 2 + offset), 2, popupWidth, false);
          }
          else {
            this.innerPanel.attach(parent.getScreen(), this.parent, 2 + offset, 2, popupWidth, false);
          }
        }
        else {
          // When not centered, the popup is right-aligned and placed above the parent, at a y of
          // minus the font height minus 4.
          this.innerPanel.attach(parent.getScreen(), this.parent, this.parent.getWidth() - (popupWidth + 2),
                  -(this.getFont().getHeight() + 4), popupWidth, false);
        }
      }
    }
    else {
      this.innerPanel.close();
    }
  }

  protected final void drawLabel(Graphics2 graphics) {
    this.font.drawString(graphics, this.label,
            this.width / 2, this.height - 1, 33);
  }

  protected final void drawBackground(Graphics2 graphics) {
    TextRenderer.fillGradient(graphics, 0, this.width,
            0, this.height, 16777215, 14805746);
  }

  public TextInputField(Component parent, boolean centered) {
    this.parent = parent;
    this.centered = centered;
    this.setStyle(6, 0);
    this.mode = 1;
    this.refresh();
  }
}
